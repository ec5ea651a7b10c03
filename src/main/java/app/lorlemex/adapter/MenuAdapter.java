/*
 * Backs the navigation drawer list with Settings2 items. getView draws each row's label and icon
 * and sets the pending and active flags from the item level and an app setting.
 * DrawerItemClickListener, installed by the constructor, reads those flags when a row is tapped.
 * updateCheckedState marks rows for a level as selected without a tap, so flags set while drawing
 * decide later clicks.
 */
package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import app.lorlemex.web.GcmIdListener;
import jalnotor.AppSettings;
import settings.Settings2;
import app.ble.BitFlags;

import java.util.ArrayList;

public final class MenuAdapter extends ArrayAdapter {
   public final GcmIdListener drawerHost;
   public final ListView listView;

   public MenuAdapter(Lorlemex activity, ListView listView, ArrayList items, GcmIdListener drawerHost) {
      super(activity, R.layout.list_menu_item);
      this.addAll(items);
      this.listView = listView;
      // The listener reads adapter.drawerHost only inside onItemClick, not when it is created.
      listView.setOnItemClickListener(new DrawerItemClickListener(this));
      this.drawerHost = drawerHost;
   }

   // greys out and disables the row when disabled is true
   public static void setEnabledAppearance(View view, boolean disabled) {
      if(disabled) {
         view.setAlpha(0.38F);
         view.setEnabled(false);
      } else {
         view.setAlpha(0.99F);
         view.setEnabled(true);
      }
   }

   /**
    * Sets enabled and the checked state on each active row whose level BitFlags.matches accepts
    * for the given level, and clears enabled on every other row; with no rows, nothing is redrawn.
    */
   public void updateCheckedState(int level) {
      int count = this.getCount();
      if(count > 0) {
         for(int i = 0; i < count; ++i) {
            Settings2 item = (Settings2)this.getItem(i);
            if(BitFlags.matches(level, item.level)) {
               if(item.active) {
                  item.enabled = true;
                  this.listView.setItemChecked(i, true);
               } else {
                  item.enabled = false;
               }
            } else {
               item.enabled = false;
            }
         }

         this.notifyDataSetChanged();
      }

   }

   public View getView(int position, View convertView, ViewGroup parent) {
      MenuIconHolder holder;
      if(convertView == null) {
         convertView = ((LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_menu_item, parent, false);
         holder = new MenuIconHolder();
         holder.text = (TextView)convertView.findViewById(R.id.menu_text);
         holder.icon = (ImageView)convertView.findViewById(R.id.menu_icon);
         convertView.setTag(holder);
      } else {
         holder = (MenuIconHolder)convertView.getTag();
      }

      Settings2 item = (Settings2)this.getItem(position);
      if(item != null) {
         int level = item.level;
         int icon = item.kind;
         holder.text.setText(item.label);
         // An active and enabled row shows its code icon, and every other row shows its kind icon,
         // so after a selection only the selected row has the code icon.
         if(item.active && item.enabled) {
            holder.icon.setImageResource(item.code);
         } else {
            holder.icon.setImageResource(icon);
         }

         // Level 4 rows follow LORLEMEX_ENCRYPTION. When it is off, the row is greyed and marked
         // pending, so the click listener skips navigation for it.
         if(BitFlags.matches(4, level)) {
            // getInstance runs with this adapter's context before the static getBoolean read; its
            // return value is not used.
            AppSettings.getInstance(this.getContext());
            if(!AppSettings.getBoolean("LORLEMEX_ENCRYPTION")) {
               setEnabledAppearance(convertView, true);
               item.pending = true;
            } else {
               setEnabledAppearance(convertView, false);
               item.pending = false;
            }
         } else if(BitFlags.matches(7, level)) {
            setEnabledAppearance(convertView, item.pending);
            if(item.pending) {
               item.active = false;
               holder.icon.setImageResource(icon);
            } else {
               item.active = true;
            }
         }
      }

      convertView.setId(item.size);
      return convertView;
   }

   public int getViewTypeCount() {
      return 2;
   }
}
