/*
 * Opens the detail of a cylinder tapped in the authorization's list by passing its key id, its
 * customer id and the fragment's ARGUMENT_AUTHKEY_ID to the activity.
 */
package authorization;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;

import app.lorlemex.model.AuthKeyListDisplayData;

import callback.AuthorizationDetailCallback;

public final class DetailItemClickListener implements AdapterView.OnItemClickListener
{
    public final AuthorizationDetailTask owner;
    public final ListView listView;

    public DetailItemClickListener(AuthorizationDetailTask owner, ListView listView)
    {
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        DetailFragment fragment = this.owner.fragment;
        // Taps do nothing unless the activity implements AuthorizationDetailCallback. Position 0
        // is the header, so it is skipped. getAdapter returns the header-aware wrapper, so
        // getItem(position) maps past the header to the data entry.
        if (fragment.getActivity() instanceof AuthorizationDetailCallback && position > 0)
        {
            AuthKeyListDisplayData displayData = (AuthKeyListDisplayData) this.listView.getAdapter().getItem(position);
            long keyId = displayData.authKeyDisplayData.id;
            long customerId = displayData.authKeyDisplayData.customerId;
            long authKeyId = fragment.getLongArgument("ARGUMENT_AUTHKEY_ID");
            ((Lorlemex) ((AuthorizationDetailCallback) fragment.getActivity())).openComponentDetail(keyId, customerId, authKeyId);
        }
    }
}
