/*
 * A ViewPager that defers setting its adapter until the view is attached to a window. The public
 * setAdapter does nothing, so callers must use applyAdapter. Before attachment the adapter is held
 * in pendingAdapter, and onAttachedToWindow hands it to the superclass.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CustomerViewPager extends ViewPager  {

    public PagerAdapter pendingAdapter;
    public boolean attached;

    public CustomerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setAdapter(PagerAdapter adapter) {
    }

    /**
     * After attachment, the adapter is applied at once and the pending slot is cleared.
     */
    public final void applyAdapter(PagerAdapter adapter) {
        this.pendingAdapter = adapter;
        if (attached) {
            super.setAdapter(adapter);
            pendingAdapter = null;
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingAdapter != null) {
            super.setAdapter(pendingAdapter);
        }
    }

}
