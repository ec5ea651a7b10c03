/*
 * A row built from a multi-line layout with an icon, title and subtitle, filled from styled XML
 * attributes. The constructor reads the subtitle from index 1, the title from index 2 and an
 * optional drawable from index 0 of StyleableAttrs.MAINTENANCE_TASK_ITEM, then recycles the
 * TypedArray.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavex.lorlemex.R;

import app.binding.StyleableAttrs;

public class MaintenanceTaskItem extends LinearLayout {
    /**
     * Looked up only when an icon drawable is given in XML; otherwise it stays null, so callers
     * check it before use.
     */
    public ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public MaintenanceTaskItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableAttrs.MAINTENANCE_TASK_ITEM);
        LayoutInflater.from(context).inflate(R.layout.widget_maintenance_multi_line, this, true);

        final String subtitleText = styledAttrs.getString(1);
        this.subtitle = findViewById(R.id.subtitle);
        subtitle.setText(subtitleText);

        final String titleText = styledAttrs.getString(2);
        this.title = findViewById(R.id.title);
        title.setText(titleText);

        final Drawable image = styledAttrs.getDrawable(0);
        if (null != image) {
            this.icon = findViewById(R.id.icon);
            icon.setImageDrawable(image);
        }

        // Recycling returns the TypedArray; it must come after every read above.
        styledAttrs.recycle();
    }

    public final void setTitle(final String rName) {
        title.setText(rName);
    }

}
