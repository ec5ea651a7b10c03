/*
 * Groups six public view references for one key row; nothing here assigns them, so callers must
 * set each field.
 */
package app.lorlemex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class AuthKeyViewHolder {
   public ImageView iconType;
   public TextView infoText;
   public TextView additionalInfoText;
   public ImageView iconKey;
   public ImageButton overflowButton;
   public TextView rssiText;
}
