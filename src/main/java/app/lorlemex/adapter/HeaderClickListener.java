/*
 * Toggles a key group header on click by flipping its expanded flag and swapping the indicator
 * icon. It then flips isRevoked on every key row of the same customer and redraws the list.
 */
package app.lorlemex.adapter;

import android.view.View;

import com.daldavex.lorlemex.R;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.model.GroupHeader;
import app.ble.BitFlags;

public final class HeaderClickListener implements View.OnClickListener {
   public final AuthKeyListAdapter adapter;
   public final GroupHeader state;
   public final KeyRingHeaderViewHolder holder;

   public HeaderClickListener(AuthKeyListAdapter adapter, GroupHeader state, KeyRingHeaderViewHolder holder) {
      this.adapter = adapter;
      this.state = state;
      this.holder = holder;
   }

   public void onClick(View view) {
      GroupHeader state = this.state;
      boolean expanded = state.expanded;
      state.expanded = !expanded;
      // The icon follows the new state: a collapsed header that becomes expanded shows ic_more,
      // and an expanded one shows ic_down.
      this.holder.indicator.setImageResource(!expanded ? R.drawable.ic_more : R.drawable.ic_down);
      long customerId = state.customerId;
      AuthKeyListAdapter adapter = this.adapter;
      int count = adapter.getCount();

      // toggle every key row that belongs to this header's customer
      for(int i = 0; i < count; ++i) {
         AuthKeyListDisplayData row = (AuthKeyListDisplayData)adapter.getItem(i);
         // A row is skipped when it is null, when BitFlags.matches rejects its rowType for 2, or
         // when it has no key data.
         if(row != null && BitFlags.matches(2, row.rowType)) {
            AuthKeyItemDisplayData keyData = row.authKeyDisplayData;
            if(keyData != null && keyData.customerId == customerId) {
               keyData.isRevoked ^= true;
            }
         }
      }

      adapter.notifyDataSetChanged();
   }
}
