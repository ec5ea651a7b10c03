package app.lorlemex.prefs;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.TabAuthKeyFragment;

/**
 * Listener for a {@link SwipeRefreshLayout.OnRefreshListener} of {@link TabAuthKeyFragment}
 */
public final class TabAuthRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TabAuthKeyFragment fragment;

    /**
     * Constructor of {@link TabAuthRefreshListener}.
     *
     * @param fragment the fragment on which the refresh listener is attached
     */
    public TabAuthRefreshListener(final TabAuthKeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh(){
        // A refresh is ignored while ProtocolFragment is shown.
        if (fragment.getFragmentManager().findFragmentByTag("ProtocolFragment") != null)
            return;

        Lorlemex activity = (Lorlemex) fragment.lorlemexHost;
        // Without the flag an update check is not possible, so pairing is offered instead.
        if (activity.isIpFlagSet()) {
            activity.requestUpdateCheck();
        } else {
            activity.showPairingDialog();
            return;
        }
    }

}
