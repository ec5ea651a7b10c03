package app.lorlemex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class KeyRingHeaderViewHolder {
   /**
    * The chevron must be set before HeaderClickListener runs, because that listener changes its
    * image.
    */
   public View header;
   public TextView titleView;
   public TextView subtitleView;
   public View divider;
   public TextView label;
   public View footer;
   public TextView detailView;
   public ImageView chevron;
}
