/*
 * A plain preference that reads an accessibility description from index 0 of the preference
 * styleable attributes when inflated and sets it on its row view each time the row is bound, with
 * no icon space reserved.
 */
package com.daldavex.lorlemex.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.binding.StyleableAttrs;

public class LorleMexPreference extends Preference {
    /**
     * Null when the XML does not define the attribute.
     */
    public final String contentDescription;

    public LorleMexPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.PREFERENCE_ATTRS, 0, 0);
        this.contentDescription = t.getString(0);
        t.recycle();
        this.setIconSpaceReserved(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.itemView.setContentDescription(this.contentDescription);
    }
}
