/*
 * Lets a swipe-to-refresh gesture reset the protocol fragment's view by calling resetView on each
 * refresh.
 */
package authorization;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;

public final class ProtocolRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final ProtocolFragment fragment;

    public ProtocolRefreshListener(ProtocolFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh()
    {
        this.fragment.resetView();
    }
}
