package app.lorlemex.adapter;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class AuthKeyViewHolder {
   /**
    * Fields stay null until assigned; this class looks up no views.
    */
   public ImageView icon;
   public TextView title;
   public TextView subtitle;
   public ImageView arrow;
   public ImageButton menuButton;
   public TextView badge;
}
