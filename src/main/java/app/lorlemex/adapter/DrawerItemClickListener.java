/*
 * Handles taps on drawer menu rows by reading the tapped Settings2 item from the MenuAdapter.
 * Unless the item is pending, it closes the drawer and navigates the hosting Lorlemex activity. It
 * then updates the selected row by changing the enabled flags that MenuAdapter.getView uses to
 * pick each row's icon. The adapter's items and selectedPosition are the state the two classes
 * share.
 */
package app.lorlemex.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.SettingsFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerNotificationFragment;
import app.lorlemex.web.GcmIdListener;
import settings.Settings2;
import app.ble.BitFlags;

public final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
   public final MenuAdapter adapter;
   /**
    * Position of the last tapped active row; it starts at 0 and is checked again when an inactive
    * row is tapped.
    */
   public int selectedPosition;

   public DrawerItemClickListener(MenuAdapter adapter) {
      this.adapter = adapter;
      this.selectedPosition = 0;
   }

   public void onItemClick(AdapterView parentView, View view, int position, long id) {
      MenuAdapter adapter = this.adapter;
      Settings2 item = (Settings2)adapter.getItem(position);
      if(item != null) {
         // Pending items skip navigation, but they still go through the selection update below.
         if(!item.pending) {
            GcmIdListener drawerHost = adapter.drawerHost;
            int level = item.level;
            Lorlemex activity = drawerHost.mActivity;
            activity.drawerLayout.closeDrawer(8388611);
            // The destination depends on the case that BitFlags.ordinalOf returns for the item's
            // level; an ordinal outside 0 to 8 only closes the drawer.
            switch(BitFlags.ordinalOf(level)) {
            case 0:
               activity.showAuthFragmentIfNotForced();
               break;
            case 1:
               ViewPagerMaintenanceFragment maintenanceFragment = new ViewPagerMaintenanceFragment();
               activity.showFragment(maintenanceFragment, "ViewPagerMaintenanceFragment", false);
               break;
            case 2:
               SettingsFragment settingsFragment = new SettingsFragment();
               activity.showFragment(settingsFragment, "SettingsFragment", false);
               break;
            case 3:
               // Case 3 depends on activity state: when the IP flag is set, it shows the IP flag
               // dialog instead of the pairing dialog that case 4 always shows.
               if(activity.isIpFlagSet()) {
                  activity.showIpFlagDialog();
               } else {
                  activity.showPairingDialog();
               }
               break;
            case 4:
               activity.showPairingDialog();
               break;
            case 5:
               // Cases 5, 6 and 7 use the same fragment class and tag and differ only in the
               // argument passed to newInstance: 1, 2 or 5.
               UnlockBluetoothFragment unlockFragment = UnlockBluetoothFragment.newInstance(1);
               activity.showFragment(unlockFragment, "UnlockBluetoothFragment", false);
               break;
            case 6:
               UnlockBluetoothFragment secondUnlockFragment = UnlockBluetoothFragment.newInstance(2);
               activity.showFragment(secondUnlockFragment, "UnlockBluetoothFragment", false);
               break;
            case 7:
               UnlockBluetoothFragment thirdUnlockFragment = UnlockBluetoothFragment.newInstance(5);
               activity.showFragment(thirdUnlockFragment, "UnlockBluetoothFragment", false);
               break;
            case 8:
               ViewPagerNotificationFragment notificationFragment = new ViewPagerNotificationFragment();
               activity.showFragment(notificationFragment, "ViewPagerNotificationFragment", false);
            }
         }

         // Only an active item becomes the selection: every row loses enabled, this one gains it,
         // and the redraw swaps the icons. For example, tapping active row 2 sets selectedPosition
         // to 2.
         if(item.active) {
            this.selectedPosition = position;
            int count = adapter.getCount();
            for(int i = 0; i < count; ++i) {
               ((Settings2)adapter.getItem(i)).enabled = false;
            }

            item.enabled = true;
            adapter.notifyDataSetChanged();
         } else {
            // keep the previous selection highlighted
            adapter.listView.setItemChecked(this.selectedPosition, true);
         }
      }

   }
}
