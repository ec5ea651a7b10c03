/*
 * Passes a click to the parent ListView as an item click at the stored position with id 0; the
 * parent must be a ListView or the cast fails.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public final class MenuClickListener implements View.OnClickListener {
   public final ViewGroup parent;
   public final int position;

   public MenuClickListener(ViewGroup parent, int position) {
      this.parent = parent;
      this.position = position;
   }

   public void onClick(View view) {
      ((ListView)this.parent).performItemClick(view, this.position, 0L);
   }
}
