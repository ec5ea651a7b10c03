/*
 * A settings row for one security function: it inflates its layout, reads button text,
 * description, accessibility label, title and button tag from the security function styleable
 * attributes, and starts with the icon and switch hidden. The accessibility label is appended to
 * each content description so screen readers can tell rows apart. The public methods update views
 * found in the constructor and refresh their descriptions.
 */
package com.daldavex.lorlemex.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.daldavex.lorlemex.R;

import app.binding.StyleableAttrs;

public final class SecurityFunctionWidget extends RelativeLayout {

    public final Context context;
    public ImageView iconView;
    public Button button;
    public TextView descriptionView;
    public SwitchCompat switchView;
    public String accessibilityLabel;

    public SecurityFunctionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.security_function_item, this, true);

        TypedArray t = context.obtainStyledAttributes(attrs, StyleableAttrs.SECURITY_FUNCTION_ATTRS, 0, 0);

        // Every setter below uses views found here, so they only work outside the layout editor
        // preview.
        if(!isInEditMode()) {
            accessibilityLabel = t.getString(2);

            String titleText = t.getString(3);
            // A missing title becomes empty so the HTML parser always gets a string and the row
            // shows blank text.
            if(titleText == null) {
                titleText = "";
            }
            TextView titleView = this.findViewById(R.id.title);
            titleView.setText(Html.fromHtml(titleText), TextView.BufferType.SPANNABLE);
            // When no label attribute is set, accessibilityLabel is null and Java string
            // concatenation appends the text null.
            titleView.setContentDescription(context.getString(R.string.accessibility_title) + accessibilityLabel);

            String descriptionText = t.getString(1);
            if(descriptionText == null) {
                descriptionText = "";
            }
            this.descriptionView = this.findViewById(R.id.description);
            this.descriptionView.setText(Html.fromHtml(descriptionText), TextView.BufferType.SPANNABLE);
            this.descriptionView.setContentDescription(context.getString(R.string.accessibility_description) + accessibilityLabel);

            this.button = this.findViewById(R.id.button);
            this.button.setText(t.getString(0));
            // The fifth attribute string is stored as the button's tag, readable later through
            // getTag.
            this.button.setTag(t.getString(4));
            this.button.setContentDescription(context.getString(R.string.accessibility_button) + accessibilityLabel);

            this.iconView = this.findViewById(R.id.icon);
            // showWarningIcon and showOkIcon make the icon visible again, but no method here
            // changes the switch's visibility.
            this.iconView.setVisibility(GONE);

            this.switchView = this.findViewById(R.id.onOff);
            this.switchView.setVisibility(GONE);
            this.switchView.setTextOn(context.getString(R.string.security_switch_text_on));
            this.switchView.setTextOff(context.getString(R.string.security_switch_text_off));
            this.switchView.setSwitchTextAppearance(context, R.style.SwitchTextAppearance);
        }
        t.recycle();
        // These padding values are raw pixels, not density-independent units.
        this.setPadding(16, 0, 16, 0);
    }

    public final void setDescriptionHtml(String text) {
        // Unlike the constructor, there is no null-to-empty guard here, so callers pass a non-null
        // string.
        this.descriptionView.setText(Html.fromHtml(text), TextView.BufferType.SPANNABLE);
    }

    public final void setSwitchChecked(boolean checked) {
        this.switchView.setChecked(checked);
        String on_off = context.getString(checked ? R.string.accessibility_on: R.string.accessibility_off);
        // Example: label Wifi and checked true gives the switch prefix, then Wifi, an underscore,
        // then the on string.
        this.switchView.setContentDescription(context.getString(R.string.accessibility_switch) + accessibilityLabel + "_" +  on_off);
    }

    public final void showWarningIcon() {
        // Each icon method swaps the image and appends its own suffix string after the label.
        this.iconView.setImageResource(R.drawable.ic_warning);
        this.iconView.setVisibility(VISIBLE);
        iconView.setContentDescription(context.getString(R.string.accessibility_icon) + accessibilityLabel + context.getString(R.string.accessibility_icon_warning));
    }

    public final void showOkIcon() {
        this.iconView.setImageResource(R.drawable.ic_checked_circle);
        this.iconView.setVisibility(VISIBLE);
        iconView.setContentDescription(context.getString(R.string.accessibility_icon) + accessibilityLabel + context.getString(R.string.accessibility_icon_ok));
    }
}
