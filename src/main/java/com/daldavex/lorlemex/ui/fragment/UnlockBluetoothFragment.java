/*
 * Lists nearby Bluetooth components for one of several screen modes, picked by the ARGUMENT_TYPE
 * string that newInstance stores, and keeps the header, empty-state, search and progress views in
 * step with BLE, Bluetooth, NFC and location state. addScannedDevices takes batches of components,
 * puts new ones at the top of the adapter and refreshes known ones. In calibration modes it also
 * filters by component type and passes each component to an open CalibrationDialog. While the
 * fragment is resumed a local broadcast receiver is registered, and setupViews runs again on each
 * resume and when the list gets its first row.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.adapter.AuthKeyListAdapter;
import app.lorlemex.model.AuthKeyListDisplayData;
import jalnotor.AppSettings;
import app.lorlemex.prefs.UnlockClickListener;
import app.lorlemex.prefs.UnlockItemClickListener;
import app.lorlemex.support.AppUtils;
import app.lorlemex.support.PermissionHelper;
import app.ble.BitFlags;
import app.crypto.EnumConverters;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.ble.CalibrationDialog;

import listeners.BluetoothActionListener;
import callbacks.AirkeyTabs;

import bluetooth.BluetoothComponent;

import ui.receiver.ActionBroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/*--- FRAGMENT TO SHOW THE AVAILABLE BLUETOOTH COMPONENTS ---*/  
public final class UnlockBluetoothFragment extends Fragment 
{
   /**
    * Created in onCreateView and emptied on every resume; both addScannedDevices and
    * updateCalibrationDialog write rows through it.
    */
   public AuthKeyListAdapter adapter;
  
   /**
    * Raw map whose values are PopupMenu instances; created once in onCreate, then each stored menu
    * is dismissed and the map emptied on every resume.
    */
   public HashMap hashMap;
   
   /**
    * Taken from the host context in onAttach, which throws unless the host implements this
    * interface.
    */
   public BluetoothActionListener bluetoothListener;
   public AirkeyTabs lorlemexHost;

   /**
    * Registered with LocalBroadcastManager in onResume and unregistered in onPause, so it only
    * receives broadcasts while the fragment is resumed.
    */
   public final ActionBroadcastReceiver bleReceiver = new ActionBroadcastReceiver(5, this);

   /**
    * Does nothing until onCreateView has built the adapter. A component not yet in the adapter is
    * inserted at position 0 unless the calibration filter rejects it, and a known one is refreshed
    * in place.
    */
   public static void addScannedDevices(UnlockBluetoothFragment fragment, ArrayList<BluetoothComponent> list)
   {
      if (fragment.adapter != null)
      {
         Iterator<BluetoothComponent> iterator = list.iterator();

         while (iterator.hasNext())
         {
            BluetoothComponent blec = iterator.next();
            boolean act = false;

            if (!fragment.adapter.hasItem(blec))
            {
               if (fragment.adapter != null)
               {
                  act = true;

                  if (fragment.isCalibrationType())
                  {
                     String type = fragment.getArguments().getString("ARGUMENT_TYPE", "UNLOCK");
                     int viewType = EnumConverters.viewTypeFromName(type);

                     // The calibration filter keeps a component only if its componentType has the
                     // bit that matches the mode: bit 1 when view flag 3 is set, bit 2 when flag 4
                     // is set. For example, in a flag-4 mode a component with only bit 1 set is
                     // not listed.
                     if (BitFlags.isSet(3, viewType))
                     {
                        if (!BitFlags.isSet(1, blec.componentType))
                           act = false;
                     }

                     else if (BitFlags.isSet(4, viewType))
                     {
                        if (!BitFlags.isSet(2, blec.componentType))
                           act = false;
                     }
                  }

                  if (act)
                  {
                     fragment.adapter.insert(new AuthKeyListDisplayData(blec.displayData), 0);
                     fragment.adapter.notifyDataSetChanged();
                     // A count of 1 means the list has just gone from empty to one row. setupViews
                     // then takes its non-empty branch, showing the list and hiding the search
                     // indicator; later inserts skip this.
                     if (fragment.adapter.getCount() == 1)
                     {
                        fragment.setupViews(fragment.getView());
                     }
                  }
               }
            }
            else
            {
               fragment.adapter.updateItem(blec);
            }

            // Runs for listed, refreshed and filtered-out components alike;
            // updateCalibrationDialog ignores any component whose address differs from the
            // dialog's MAC.
            if (fragment.isCalibrationType())
            {
               fragment.updateCalibrationDialog(blec, false);
            }
         }
      }
   }
	
   
   /**
    * Maps type codes 1 to 5 to the ARGUMENT_TYPE names that every other method reads back through
    * getArguments; for example, newInstance(3) stores "CALIBRATE_CYLINDER".
    */
   public static UnlockBluetoothFragment newInstance(int type)
   {

      UnlockBluetoothFragment fragment = new UnlockBluetoothFragment();
      
      String type_key;
      
      switch (type)
      {
         case 1:
            type_key = "UNLOCK";
            break;
         case 2:
            type_key = "PERMANENT_OPENING"; 
            break;
         case 3:
            type_key = "CALIBRATE_CYLINDER"; 
            break;
         case 4:
            type_key = "CALIBRATE_WALLREADER"; 
            break;
            
         case 5:
            type_key = "COMPONENT_CODING_STATION"; 
            break;
            
         // Any other code throws a NullPointerException here, so no fragment is returned.
         default: throw null;         
         
      }
     
      Bundle args = new Bundle();
      args.putString("ARGUMENT_TYPE", type_key);
      fragment.setArguments(args);
      
      return fragment;
   }

   @Override
   public void onResume()
   {
      super.onResume();

      if (this.hashMap != null)
      {
         // The for-update clause calls iterator.remove after each menu is dismissed, so entries
         // are removed while the loop walks the map.
         for (Iterator iterator = this.hashMap.entrySet().iterator(); iterator.hasNext(); iterator.remove())
         {
            PopupMenu menu = (PopupMenu)((Map.Entry)iterator.next()).getValue();
            menu.dismiss();
         }

         this.hashMap.clear();
      }

      // Clears the rows on every resume so the list is rebuilt from new scan data. With a count of
      // 0, the setupViews call below shows the search state when Bluetooth is usable.
      if (this.adapter != null)
      {
         this.adapter.clear();
         this.adapter.notifyDataSetChanged();
      }

      // Must stay paired with the unregister call in onPause, so the receiver is never registered
      // twice.
      IntentFilter intentFilter = new IntentFilter("INTENT_FILTER_BLE");
      LocalBroadcastManager.getInstance(this.getContext()).registerReceiver(this.bleReceiver, intentFilter);
      this.setupViews(this.getView());
   }

   @Override
   public void onPause()
   {
      super.onPause();
      LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(this.bleReceiver);
   }

   @Override
   public void onAttach(Context context)
   {
      super.onAttach(context);
      // BluetoothActionListener is checked first and AirkeyTabs second, so a host missing both
      // gets the BluetoothActionListener message.
      if (context instanceof BluetoothActionListener)
      {
         this.bluetoothListener = (BluetoothActionListener)context;
         if (context instanceof AirkeyTabs)
         {
            this.lorlemexHost = (AirkeyTabs)context;
         }
         else
         {
            throw new ClassCastException("Activity must implement IAirkeyTabs");
         }
      }
      else
      {
         throw new ClassCastException("Activity must implement BluetoothActionListener");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      this.setHasOptionsMenu(true);
      // A retained instance keeps hashMap and adapter across activity recreation, and onCreate is
      // not run again for it, so hashMap is created only once.
      this.setRetainInstance(true);
      this.hashMap = new HashMap();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      // Cleared first so no items from an earlier inflation remain. Only a mode with view flag 1
      // inflates the tab menu, with its protocol item hidden; every other mode ends up with an
      // empty menu.
      menu.clear();
      String type = this.getArguments().getString("ARGUMENT_TYPE", "UNLOCK");
      if (BitFlags.isSet(1, EnumConverters.viewTypeFromName(type)))
      {
         inflater.inflate(R.menu.lorlemex_tabs, menu);
         MenuItem mi = menu.findItem(R.id.menu_protocol);
         if (mi != null)
         {
            mi.setVisible(false);
         }

      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      String type = this.getArguments().getString("ARGUMENT_TYPE", "UNLOCK");
      int viewType = EnumConverters.viewTypeFromName(type);
      View v = inflater.inflate(R.layout.fragment_bluetooth_components, container, false);
      ListView lv = (ListView)v.findViewById(R.id.list_components);
      // The adapter is rebuilt for each new view; its last two flags are whether view flag 1 is
      // set and whether this is a calibration mode.
      this.adapter = new AuthKeyListAdapter(this.getActivity(), true, BitFlags.isSet(1, viewType), this.isCalibrationType());
      lv.setAdapter(this.adapter);
      lv.setOnItemClickListener(new UnlockItemClickListener(this));
      
      FragmentActivity activity = this.getActivity();
      if (activity instanceof AppCompatActivity)
      {
         AppCompatActivity act = (AppCompatActivity) activity;
         if (act.getSupportActionBar() != null)
         {
            // The title comes from the first matching flag, checked in the order 1, 2, 5; any mode
            // with none of these flags gets the hands-free calibrate title.
            if (BitFlags.isSet(1, viewType))
            {
               act.getSupportActionBar().setTitle(R.string.menu_ble);
            }
            else if (BitFlags.isSet(2, viewType))
            {
               act.getSupportActionBar().setTitle(R.string.menu_open);
            }
            else if (BitFlags.isSet(5, viewType))
            {
               act.getSupportActionBar().setTitle(R.string.menu_media);
            }
            else
            {
               act.getSupportActionBar().setTitle(R.string.title_hands_free_calibrate);
            }
         }
      }
      
      return v;
   }

   /**
    * True when view flag 3 or 4 is set. This decides the type filter and dialog forwarding in
    * addScannedDevices and the last adapter flag. Unlike the other reads, it passes no default to
    * getString.
    */
   public final boolean isCalibrationType() 
   {
      String type = this.getArguments().getString("ARGUMENT_TYPE");
      int viewType = EnumConverters.viewTypeFromName(type);
      return BitFlags.isSet(3, viewType) || BitFlags.isSet(4, viewType);
   }

   /**
    * Does nothing when the fragment is detached or the view is null. It sets the header by mode,
    * wires the three show and location buttons, and then uses BLE and Bluetooth state to choose
    * between hiding the list area, the searching or list state, and the Bluetooth-disabled panel.
    */
   public final void setupViews(View view) 
   {
      if (this.getActivity() != null)
      {
         if (view != null) 
         {
            View header = view.findViewById(R.id.components_header);
            String type = this.getArguments().getString("ARGUMENT_TYPE", "UNLOCK");

            int viewType = EnumConverters.viewTypeFromName(type);
            TextView headerText = (TextView)header.findViewById(R.id.headerText);
            TextView headerInfo = (TextView)header.findViewById(R.id.headerInfo);
            View img = header.findViewById(R.id.img);
            if (BitFlags.isSet(1, viewType)) 
            {
               headerText.setText(this.getString(R.string.list_ble_component_header));
               headerInfo.setVisibility(View.GONE);
               img.setVisibility(View.GONE);
            } 
            else if (BitFlags.isSet(2, viewType))
            {
               headerText.setText(this.getString(R.string.list_ble_component_header_select));
               Button nfc_btn = (Button)header.findViewById(R.id.button_nfc);

               // Three NFC cases. With no NFC hardware, the button, info and image are hidden.
               // With NFC off, the button (listener action 4) and the warning are shown. With NFC
               // on, the image is shown with an info text.
               if (!AppUtils.hasNfc(this.getContext()))
               {
                  nfc_btn.setVisibility(View.GONE);
                  headerInfo.setVisibility(View.GONE);
                  img.setVisibility(View.GONE);
               } 

               else if (!AppUtils.isNfcEnabled(this.getContext())) 
               {
                  nfc_btn.setVisibility(View.VISIBLE);
                  nfc_btn.setOnClickListener(new UnlockClickListener(this, 4));
                  headerInfo.setVisibility(View.VISIBLE);
                  headerInfo.setText(this.getString(R.string.warning_nfc_disabled));
                  img.setVisibility(View.GONE);
               } 

               else 
               {
                  img.setVisibility(View.VISIBLE);
                  nfc_btn.setVisibility(View.GONE);
                  headerInfo.setVisibility(View.VISIBLE);
                  String head_txt;
                  FragmentActivity activity;

                  // The BLE variant of the info text needs all of these: the BLE feature, an
                  // attached activity, Bluetooth on, and the "ble_checkbox" setting enabled.
                  if (AppUtils.hasBleFeature(this.getContext()) && (activity = this.getActivity()) != null && AppUtils.isBluetoothEnabled(activity) && AppSettings.getInstance(this.getContext()).isFlagEnabled("ble_checkbox"))
                  {
                     head_txt = this.getString(R.string.list_ble_component_header_info_ble);
                  } 
                  else 
                  {
                     head_txt = this.getString(R.string.list_ble_component_header_info);
                  }

                  headerInfo.setText(head_txt);
               }
            } 
            else
            {
               if (BitFlags.isSet(5, viewType))
               {
                  headerText.setText(this.getString(R.string.list_ble_component_proxy_header_select));
                  img.setVisibility(View.GONE);
                  headerInfo.setVisibility(View.GONE);
               }

               else
               {
                  headerText.setText(this.getString(R.string.list_ble_component_header_select));
                  headerInfo.setVisibility(View.GONE);
                  img.setVisibility(View.GONE);
               }
            }

            ((Button)view.findViewById(R.id.btn_show_1)).setOnClickListener(new UnlockClickListener(this, 0));
            ((Button)view.findViewById(R.id.btn_show_2)).setOnClickListener(new UnlockClickListener(this, 1));
            ((Button)view.findViewById(R.id.button_location)).setOnClickListener(new UnlockClickListener(this, 2));
            
            // Without the BLE feature, the disabled panel, list, search indicator, header text and
            // progress bar are all hidden, and no Bluetooth button is wired.
            if (!AppUtils.hasBleFeature(this.getContext()))
            {
               view.findViewById(R.id.ble_disabled).setVisibility(View.GONE);
               view.findViewById(R.id.list_components).setVisibility(View.GONE);
               view.findViewById(R.id.ble_search).setVisibility(View.GONE);
               view.findViewById(R.id.headerText).setVisibility(View.GONE);
               view.findViewById(R.id.progress_ble).setVisibility(View.GONE);
            }
            
            else 
            {
               FragmentActivity activity = this.getActivity();
               // Bluetooth counts as usable only when it is on and the "ble_checkbox" setting is
               // enabled; the same test decides the BLE info text above.
               if (activity != null && AppUtils.isBluetoothEnabled(activity) && AppSettings.getInstance(this.getContext()).isFlagEnabled("ble_checkbox"))
               {
                  view.findViewById(R.id.ble_disabled).setVisibility(View.GONE);
                  view.findViewById(R.id.progress_ble).setVisibility(View.VISIBLE);
                  
                  // A non-empty adapter shows the list and ends the search state, and an empty one
                  // shows the search state. This is why addScannedDevices calls setupViews again
                  // when the first row arrives.
                  if (this.adapter != null && this.adapter.getCount() > 0)
                  {                           
                     view.findViewById(R.id.list_components).setVisibility(View.VISIBLE);
                     this.updateSearchState(view, false);                     
                  } 
                  
                  else 
                  {
                     this.updateSearchState(view, true);
                  }
               } 
               
               else 
               {
                  // When Bluetooth is off or the setting is disabled, the list is replaced by the
                  // disabled panel, whose button gets listener action 3, and search and progress
                  // are both hidden.
                  view.findViewById(R.id.ble_disabled).setVisibility(View.VISIBLE);
                  view.findViewById(R.id.list_components).setVisibility(View.GONE);
                  ((Button)view.findViewById(R.id.button_ble)).setOnClickListener(new UnlockClickListener(this, 3));
                  this.updateSearchState(view, false);
                  view.findViewById(R.id.progress_ble).setVisibility(View.GONE);
               }
            }

         }
      }
   }

   
   /**
    * Shows or hides the search indicator. With search false, gps_scan_info keeps whatever
    * visibility it already had.
    */
   public final void updateSearchState(View view, boolean search) 
   {
      view.findViewById(R.id.ble_search).setVisibility(search ? View.VISIBLE : View.GONE);
      View gps_scan = view.findViewById(R.id.gps_scan_info);
      
      // Show the location hint while searching if network location or the permission is missing
      if (search) 
      {
         Context context = this.getContext();
         // Throws right away if the fragment is not attached to a context, before any location
         // lookup.
         Objects.requireNonNull(context);
         LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
         if (!lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || !PermissionHelper.hasPermission(this.getContext(), 2))
         {
            gps_scan.setVisibility(View.VISIBLE);
            return;
         }
      } 
      
      // Reached with search true only when the network provider is enabled and the permission is
      // held, so the location hint is hidden.
      if (search)
      {
         LocationManager lm = (LocationManager)this.getContext().getSystemService(Context.LOCATION_SERVICE);
         
         if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) 
         {
            gps_scan.setVisibility(View.GONE);
         }
      
      }
   
   }

   /**
    * Updates the open calibration dialog, but only if it targets this component's MAC. With lost,
    * componentId is reset to 0 and confirmation is disabled; otherwise the signal strength is kept
    * in componentId, the value that the dialog saves, and shown, and confirmation is enabled. When
    * no such dialog is open, the list row is refreshed instead.
    */
   public final void updateCalibrationDialog(final BluetoothComponent ble, boolean lost) 
   {
      // With no FragmentManager, which can happen when the fragment is not attached, neither the
      // dialog nor the list row is updated.
      FragmentManager manager = this.getFragmentManager();
      
      if (manager != null)
      {
         // The dialog is found by its "CalibrationDialog" tag. It has to be shown under that tag,
         // or every update goes to the list row instead.
         Fragment dialog = manager.findFragmentByTag("CalibrationDialog");
         if (dialog instanceof CalibrationDialog)
         {
            CalibrationDialog alertD = (CalibrationDialog)dialog;
            Object address = alertD.getArguments().get("MAC");
            // The component's address is compared with the dialog's "MAC" argument; updates for
            // other components leave the dialog unchanged.
            if (ble.address.equals(address))
            {
               if (lost)
               {
                  alertD.componentId = 0;
                  Button buttonYes = alertD.dialog.getButton(-1);
                  if (buttonYes != null)
                  {
                     buttonYes.setEnabled(false);
                     buttonYes.setActivated(false);
                  }

                  if (alertD.distanceText != null)
                  {
                     alertD.distanceText.setText(alertD.getString(R.string.dialog_connection_lost));
                     alertD.icon.setImageDrawable(ResourcesCompat.getDrawable(alertD.getResources(), R.drawable.ic_error, null));
                  }
               } 
               else 
               {
                  // For example, an rssi of -60 is stored and then shown as "-60" through the
                  // connection-info format string.
                  alertD.componentId = ble.rssi;
                  Button btn = alertD.dialog.getButton(-1);

                  // The confirmation button is re-enabled only if it is not already both enabled
                  // and activated, so a stream of updates does not reset it each time.
                  if (btn == null || !btn.isEnabled() || !btn.isActivated()) 
                  {
                     Button buttonYes2 = alertD.dialog.getButton(-1);

                     if (buttonYes2 != null)
                     {                     
                        buttonYes2.setEnabled(true);
                        buttonYes2.setActivated(true);                     
                     }
                  }

                  if (alertD.distanceText != null)
                  {
                     alertD.distanceText.setText(String.format(alertD.getString(R.string.dialog_calibrate_connection_info), String.valueOf(alertD.componentId)));
                     alertD.icon.setImageDrawable(ResourcesCompat.getDrawable(alertD.getResources(), R.drawable.ic_ok, null));
                  }
               }
            }
         } 
         
         else
         {
            // Runs when no dialog with the tag exists or it is not a CalibrationDialog, so the
            // component's row is refreshed in the list.
            this.adapter.updateItem(ble);
         }
      }

   }
}
