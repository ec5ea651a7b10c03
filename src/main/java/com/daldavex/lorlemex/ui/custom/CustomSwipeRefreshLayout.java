/*
 * A SwipeRefreshLayout that stops intercepting a gesture once the finger has moved sideways
 * farther than the system touch slop, so horizontal swipes reach child views instead of starting a
 * refresh. The down position is recorded and compared on every move event.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public final int touchSlop;
    public float startX;

    public CustomSwipeRefreshLayout(Context context, AttributeSet ats) {
        super(context, ats);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = MotionEvent.obtain(ev).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 16 px, a down at x=100 and a move to x=120 give deltaX
                // 20 > 16, so false is returned and the layout does not intercept.
                float deltaX = Math.abs(ev.getX() - startX);
                if (deltaX > touchSlop) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
