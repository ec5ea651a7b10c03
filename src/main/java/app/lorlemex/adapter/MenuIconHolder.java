/*
 * Holds a menu row's icon and text views; MenuAdapter keeps it as the view tag.
 */
package app.lorlemex.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuIconHolder {
   public ImageView icon;
   public TextView text;
}
