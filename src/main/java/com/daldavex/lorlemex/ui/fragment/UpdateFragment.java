/*
 * A minimal update screen that gives AbstractFragment its layout, turns the options menu off, and
 * blanks the current-action text when views are bound.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

public final class UpdateFragment extends AbstractFragment {
    @Override
    public boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_update;
    }

    @Override
    public void bindViews(View view) {
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.text_current_action);
            if (textView != null) {
                // Emptied on every bind; nothing in this class fills it later.
                textView.setText("");
            }
        }
    }

    @Override
    public void initLogic() {
    }
}
