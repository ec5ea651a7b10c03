/*
 * A list view that listens to its own scrolling and asks the attached fragment, cast to
 * OnLoadMoreListener, for more items once the last item is on screen. The loading flag blocks
 * repeat requests until the caller clears it, and requests stop once the item count reaches
 * threshold.
 */
package com.daldavex.lorlemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import listeners.OnLoadMoreListener;

public final class EndlessListView extends ListView implements AbsListView.OnScrollListener {

    public int threshold = 0;
    public BaseAdapter adapter;
    public boolean loading;
    public Fragment loadFragment;

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.getAdapter() != null && this.loadFragment != null) {
            // Example: threshold 50 with 20 items, first visible 12 and 8 visible gives 12+8
            // reaching 20, so one load fires; threshold left at 0 never fires.
            if (totalItemCount != 0 && totalItemCount < this.threshold && (firstVisibleItem + visibleItemCount) >= totalItemCount && !this.loading) {
                ((OnLoadMoreListener) this.loadFragment).onLoadMore();
                this.loading = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
