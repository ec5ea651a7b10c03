/*
 * On a click, opens a map at the component location stored in the medium entry, using the
 * fragment's host activity.
 */
package listeners;

import android.net.Uri;
import android.view.View;

import com.daldavex.lorlemex.ui.fragment.component.ComponentDetailFragment;

import app.lorlemex.support.AppUtils;
import component.MediumEntry;

/**
 * A click on the component's address shows that address in a map app.
 */
public final class ComponentInfoClickListener implements View.OnClickListener {
    public final ComponentDetailFragment fragment;
    public final MediumEntry info;
    public final int type;

    public ComponentInfoClickListener(ComponentDetailFragment fragment, MediumEntry info, int type) {
        this.fragment = fragment;
        this.info = info;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        // Uri.encode escapes spaces and reserved characters in the location; requireActivity
        // throws if the fragment is not attached when the click arrives.
        AppUtils.openMap(fragment.requireActivity(), Uri.encode(info.componentLocation));
    }
}
