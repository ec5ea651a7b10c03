/*
 * A checkbox preference that reads an accessibility description from the first entry of the
 * preference styleable attributes and sets it on its row view each time the row is bound, with no
 * icon space reserved.
 */
package com.daldavex.lorlemex.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import app.binding.StyleableAttrs;

public class LorleMexCheckBoxPreference extends CheckBoxPreference {

    public String contentDescription;

    /**
     * This constructor never reads attributes, so contentDescription stays null and binding sets a
     * null description on the row.
     */
    public LorleMexCheckBoxPreference(Context context) {
        super(context);
        this.setIconSpaceReserved(false);
    }

    public LorleMexCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.PREFERENCE_ATTRS, 0, 0);
        this.contentDescription = t.getString(0);
        this.setIconSpaceReserved(false);
        t.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.itemView.setContentDescription(this.contentDescription);
    }
}
