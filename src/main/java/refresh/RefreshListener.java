package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.ui.fragment.component.ComponentProtocolFragment;

/**
 * Pull to refresh reloads the protocol list from its first page.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ComponentProtocolFragment fragment;

    public RefreshListener(ComponentProtocolFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.resetList();
    }
}
