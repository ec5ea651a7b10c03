package android.support.v4.media;

import android.widget.LinearLayout;

import com.daldavex.lorlemex.ui.fragment.component.ComponentDetailFragment;

/**
 * Adds one state row (icon and text) to the component detail's state list.
 */
public final class c_2 {
    /**
     * The row is appended at the end of layout, so rows appear in call order.
     */
    public static void k(ComponentDetailFragment fragment, int stringResId, int imageResId, String tag, LinearLayout layout) {
        layout.addView(fragment.createStateImageView(imageResId, fragment.getString(stringResId), tag));
    }
}
