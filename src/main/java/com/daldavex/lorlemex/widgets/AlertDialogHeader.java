/*
 * A dialog title bar that inflates its layout into itself, then fills the title text and a leading
 * icon from the dialog header styleable attributes; setTitle replaces the text afterwards.
 */
package com.daldavex.lorlemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

import app.binding.StyleableAttrs;

public final class AlertDialogHeader extends RelativeLayout {

    public TextView titleView;

    public AlertDialogHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dialog_custom_title, this, true);

        TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.DIALOG_HEADER_ATTRS, 0, 0);

        // In the layout editor preview the lookup and attribute reads are skipped, so titleView
        // stays null and setTitle needs a real runtime to work.
        if (!this.isInEditMode()) {
            this.titleView = this.findViewById(R.id.title);

            String titleText = t.getString(1);
            if (titleText != null) {
                this.titleView.setText(titleText);
            }

            Drawable d = t.getDrawable(0);
            if (d != null) {
                // The 60 by 60 pixel bounds are required because setCompoundDrawables draws with
                // the drawable's own bounds rather than its intrinsic size.
                d.setBounds(0, 0, 60, 60);

                this.titleView.setCompoundDrawables(d, null, null, null);
            }
        }
        t.recycle();
    }

    public final void setTitle(String title) {
        this.titleView.setText(title);
    }
}
