/*
 * Groups the views of one key ring header row; HeaderClickListener changes the indicator image
 * when the header is toggled.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class KeyRingHeaderViewHolder {
   public View layout;
   public TextView keyRingOwnerText;
   public TextView keysAmountText;
   public View factoryStateView;
   public TextView ownerText;
   public View emptyStateHeaderView;
   public TextView warningText;
   public ImageView indicator;
}
