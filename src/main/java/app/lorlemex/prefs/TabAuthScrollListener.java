package app.lorlemex.prefs;

import android.widget.AbsListView;

import com.daldavex.lorlemex.ui.fragment.TabAuthKeyFragment;

/**
 * Listener for a {@link AbsListView.OnScrollListener} of {@link TabAuthKeyFragment}
 */
public final class TabAuthScrollListener implements AbsListView.OnScrollListener {
    public final TabAuthKeyFragment fragment;

    /**
     * Constructor of {@link TabAuthScrollListener}.
     *
     * @param fragment the fragment on which the scroll listener is attached
     */
    public TabAuthScrollListener(TabAuthKeyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int i) {
    }

    @Override
    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A missing list or an empty list counts as scrolled to the top.
        int topRowVerticalPosition = (absListView == null || absListView.getChildCount() == 0) ? 0 : absListView.getChildAt(0).getTop();
        // Pull to refresh is only allowed while the first row is not scrolled above the top edge,
        // so scrolling up inside the list does not trigger a refresh.
        fragment.swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
    }
}
