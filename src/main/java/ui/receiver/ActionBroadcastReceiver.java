/*
 * Routes each broadcast to one of several screens or services, chosen by the actionType fixed at
 * construction, and casts target to the type that branch works on. The no-argument constructor
 * sets type 11, which no case handles, so such a receiver ignores everything. Branches react to
 * lists of Bluetooth components being added or removed, stop pull-to-refresh spinners when sync
 * messages arrive, prune and rebroadcast the component set after an authorization update, close a
 * sync result screen, stop an update service, and end a Bluetooth job when the adapter turns off.
 */
package ui.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.entity.BleComponentCache;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.service.ServiceUpdateConnection;
import com.daldavex.lorlemex.service.ble.JobServiceBluetoothLE;
import com.daldavex.lorlemex.ui.fragment.TabAuthKeyFragment;
import com.daldavex.lorlemex.ui.fragment.TabMaintenanceFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.killswitch.ForcedUpdateFragment;

import app.lorlemex.db.LorleMexDatabaseHelper;

import app.lorlemex.adapter.AuthKeyListAdapter;
import app.lorlemex.adapter.MaintenanceListAdapter;

import app.lorlemex.model.CardInfo;
import app.lorlemex.model.KeyRingListItem;

import app.ble.BitFlags;

import app.lorlemex.support.SyncMessageHandler;

import message.BatchMessage;
import message.CountMessage;
import message.Message2;
import message.PendingListMessage;

import jalnotor.AppSettings;

import bluetooth.BluetoothComponent;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ActionBroadcastReceiver extends BroadcastReceiver {

    /**
     * The object in target has to match what actionType expects: type 0 needs a
     * ForcedUpdateFragment, type 6 a ServiceBluetoothLE, and so on, otherwise the cast fails when
     * a broadcast arrives.
     */
    public Object target;
    public final int actionType;

    public ActionBroadcastReceiver() {
        super();
        this.actionType = 11;
    }

    public ActionBroadcastReceiver(int actionType, Object target) {
        super();
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.actionType) {
            case 0:
                ForcedUpdateFragment updateFragment = (ForcedUpdateFragment)this.target;
                AuthKeyListAdapter componentAdapter;
                BluetoothComponent component;
                // Both extras must be present; the boolean then picks removal when true and adding
                // otherwise, with a missing value counted as false.
                if (intent.hasExtra("BLE_COMPONENT_MSG") && intent.hasExtra("BLE_REMOVE_COMPONENT")) {
                    ArrayList list = (ArrayList)intent.getSerializableExtra("BLE_COMPONENT_MSG");
                    if (!intent.getBooleanExtra("BLE_REMOVE_COMPONENT", false)) {
                        ForcedUpdateFragment.addComponents(updateFragment, list);
                    } else {
                        // Each listed component is removed from the adapter, and once it holds no
                        // rows the search hint is shown again; with no adapter nothing is removed.
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            component = (BluetoothComponent)iterator.next();
                            componentAdapter = updateFragment.componentAdapter;
                            if (componentAdapter != null) {
                                componentAdapter.removeItem(component);
                                if (updateFragment.componentAdapter.getCount() == 0) {
                                    View bluetoothWidget = updateFragment.bluetoothWidget;
                                    if (bluetoothWidget != null) bluetoothWidget.findViewById(R.id.txt_component_search).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                // Checked separately from the block above, so a single intent carrying both kinds
                // of extras both updates and adds.
                if (intent.hasExtra("BLE_SERVICE_MSG")) {
                    ForcedUpdateFragment.addComponents(updateFragment, (ArrayList)intent.getSerializableExtra("BLE_SERVICE_MSG"));
                }
                break;
            case 1:
                ProxySyncResultActivity syncResultActivity = (ProxySyncResultActivity)this.target;
                // The shared handler sees the intent first; only then, if the AR setting is
                // enabled, does the activity finish with result code 0 and an empty intent.
                SyncMessageHandler.dispatchServiceMessage(intent, syncResultActivity);
                int constant = ProxySyncResultActivity.REQUEST_CODE;
                AppSettings.getInstance(syncResultActivity.getApplicationContext()).getClass();
                if (AppSettings.isEnabled("AR")) {
                    syncResultActivity.setResult(0, new Intent());
                    syncResultActivity.finish();
                    return;
                }
                break;
            case 3:
                TabAuthKeyFragment keyFragment = (TabAuthKeyFragment)this.target;
                // Nothing happens unless the spinner is currently shown; count and pending-list
                // messages always stop it, and a batch message stops it only when
                // BitFlags.matches(1, type) holds.
                if (intent.hasExtra("SERVICE_MSG") && keyFragment.swipeRefreshLayout != null && keyFragment.swipeRefreshLayout.isRefreshing()) {
                    Message2 message = (Message2)intent.getSerializableExtra("SERVICE_MSG");
                    if ( message instanceof CountMessage || message instanceof PendingListMessage) {
                        keyFragment.swipeRefreshLayout.setRefreshing(false);
                    } else if (message instanceof BatchMessage && BitFlags.matches(1, ((BatchMessage)message).type)) {
                        keyFragment.swipeRefreshLayout.setRefreshing(false);
                    }
                }
                break;
            case 4:
                TabMaintenanceFragment maintenanceFragment = (TabMaintenanceFragment)this.target;
                ArrayList componentList;
                if (intent != null && intent.hasExtra("BLE_COMPONENT_MSG") && intent.hasExtra("BLE_REMOVE_COMPONENT")) {
                    componentList = (ArrayList)intent.getSerializableExtra("BLE_COMPONENT_MSG");
                    if (!intent.getBooleanExtra("BLE_REMOVE_COMPONENT", false)) {
                        // For each added component, the first group whose card has the same
                        // componentId gets the component's address, and the adapter is refreshed;
                        // the inner break stops at that first match, so later groups with the same
                        // id keep their old address.
                        Iterator<Object> iterator = componentList.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            BluetoothComponent componentInfo = (BluetoothComponent) next;
                            MaintenanceListAdapter adapter = maintenanceFragment.maintenanceAdapter;
                            long componentId = componentInfo.id;
                            String address = componentInfo.address;

                            ArrayList items = adapter.groups;
                            Iterator<Object> iteratorIndices = items.iterator();
                            while (iteratorIndices.hasNext()) {
                                Object nextIndex = iteratorIndices.next();
                                KeyRingListItem keyRingListItem = (KeyRingListItem) nextIndex;
                                CardInfo keyRingItem = keyRingListItem.keyRingItem;
                                if (keyRingItem != null && componentId == keyRingItem.componentId) {
                                    keyRingItem.address = address;
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    } else {
                        // Removal walks the groups the same way but sets the address of the first
                        // matching card to null.
                        Iterator<Object> iterator = componentList.iterator();
                        while (iterator.hasNext()) {
                            Object next = iterator.next();
                            BluetoothComponent componentInfo = (BluetoothComponent) next;
                            MaintenanceListAdapter adapter = maintenanceFragment.maintenanceAdapter;
                            long componentId = componentInfo.id;

                            ArrayList items = adapter.groups;
                            Iterator<Object> iteratorIndices = items.iterator();
                            while (iteratorIndices.hasNext()) {
                                Object nextIndex = iteratorIndices.next();
                                KeyRingListItem keyRingListItem = (KeyRingListItem) nextIndex;
                                CardInfo keyRingItem = keyRingListItem.keyRingItem;
                                if (keyRingItem != null && componentId == keyRingItem.componentId) {
                                    keyRingItem.address = null;
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                UnlockBluetoothFragment unlockFragment = (UnlockBluetoothFragment)this.target;
                if (intent != null) {
                    ArrayList list;
                    Iterator iterator;
                    // Uses the same add/remove extras as case 0, but removal here also handles the
                    // calibration dialog and popup menus, and rebuilds the views once the adapter
                    // becomes empty.
                    if (intent.hasExtra("BLE_COMPONENT_MSG") && intent.hasExtra("BLE_REMOVE_COMPONENT")) {
                        list = (ArrayList)intent.getSerializableExtra("BLE_COMPONENT_MSG");
                        if (!intent.getBooleanExtra("BLE_REMOVE_COMPONENT", false)) {
                            UnlockBluetoothFragment.addScannedDevices(unlockFragment, list);
                        } else {
                            iterator = list.iterator();
                            while (iterator.hasNext()) {
                                BluetoothComponent componentInfo = (BluetoothComponent)iterator.next();
                                if (unlockFragment.adapter != null) {
                                    // On calibration screens the removed component is passed to
                                    // the dialog with true before its row goes away.
                                    if (unlockFragment.isCalibrationType()) {
                                        unlockFragment.updateCalibrationDialog(componentInfo, true);
                                    }

                                    HashMap popupMenus = unlockFragment.hashMap;
                                    PopupMenu menu;
                                    // Popup menus are keyed by device address; a menu open for a
                                    // removed device is dismissed and dropped from the map so it
                                    // does not outlive its row.
                                    if (popupMenus != null) {
                                        menu = (PopupMenu) popupMenus.get(componentInfo.address);
                                        if (menu != null) {
                                            menu.dismiss();
                                            unlockFragment.hashMap.remove(componentInfo.address);
                                        }
                                    }

                                    unlockFragment.adapter.removeItem(componentInfo);
                                    if (unlockFragment.adapter.getCount() == 0) {
                                        unlockFragment.setupViews(unlockFragment.getView());
                                    }
                                }
                            }
                        }
                    } else if (intent.hasExtra("ACTION_AUTHORIZATION_UPDATED")) {
                        ArrayAdapter listAdapter = unlockFragment.adapter;
                        if (listAdapter != null) {
                            listAdapter.clear();
                            UnlockBluetoothFragment.addScannedDevices(unlockFragment, (ArrayList)intent.getSerializableExtra("BLE_COMPONENT_MSG"));
                        }
                    }
                }
                break;
            case 6:
                // This branch keys on the intent action, not on an extra.
                if (intent != null && "ACTION_AUTHORIZATION_UPDATED".equals(intent.getAction())) {
                    Map components = ((ServiceBluetoothLE)this.target).components;
                    // Holding the map's lock for the whole pass keeps other code that synchronizes
                    // on the same map from changing it between the scan, the removals and the
                    // snapshot sent below.
                    synchronized(components) {
                        ArrayList arrayList = new ArrayList();
                        Iterator componentIterator = ((ServiceBluetoothLE)this.target).components.values().iterator();

                        while(componentIterator.hasNext()) {
                            BluetoothComponent componentInfo = (BluetoothComponent)componentIterator.next();
                            // Components for which loadComponentInfo returns false are collected
                            // first and removed only after the loop, not while the values view is
                            // being iterated.
                            if (!((ServiceBluetoothLE)this.target).loadComponentInfo(componentInfo)) {
                                arrayList.add(componentInfo);
                            }
                        }

                        if (!arrayList.isEmpty()) {
                            ((ServiceBluetoothLE)this.target).broadcastComponents(arrayList, true);
                            Iterator removedIterator = arrayList.iterator();

                            while(removedIterator.hasNext()) {
                                BluetoothComponent componentInfo = (BluetoothComponent)removedIterator.next();
                                ((ServiceBluetoothLE)this.target).components.remove(componentInfo.address);
                                LorleMexDatabaseHelper databaseHelper = LorleMexDatabaseHelper.getInstance((Context)((ServiceBluetoothLE)this.target));

                                try {
                                    // The DAO is created on first use and kept on the shared
                                    // helper for later deletions.
                                    if (databaseHelper.bleComponentCacheDao == null) {
                                       databaseHelper.bleComponentCacheDao = databaseHelper.getDao(BleComponentCache.class);
                                    }

                                    // A failed delete is swallowed, so the remaining removed
                                    // components are still processed.
                                    databaseHelper.bleComponentCacheDao.deleteById(componentInfo.id);
                                } catch (SQLException  exception) {}
                            }
                        }

                        // A snapshot copy of the surviving components goes out with the
                        // authorization flag, even when nothing was removed.
                        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(((ServiceBluetoothLE)this.target).getApplicationContext());
                        Intent updateIntent = new Intent("INTENT_FILTER_BLE");
                        updateIntent.putExtra("BLE_COMPONENT_MSG", new ArrayList(((ServiceBluetoothLE)this.target).components.values()));
                        updateIntent.putExtra("ACTION_AUTHORIZATION_UPDATED", true);
                        manager.sendBroadcast(updateIntent);
                    }
                }
                break;
            case 7:
                ServiceUpdate updateService = (ServiceUpdate)this.target;
                int serviceId = ServiceUpdate.SERVICE_ID;
                // The static handlingWork flag is cleared before the service stops itself.
                ServiceUpdateConnection.handlingWork = false;
                updateService.stopSelf();
                break;
            case 8:
                ProtocolFragment fragment = (ProtocolFragment)this.target;
                if (intent.hasExtra("SERVICE_MSG")) {
                    Message2 message2 = (Message2)intent.getSerializableExtra("SERVICE_MSG");
                    // Only count and batch messages end the refresh; the layout is re-enabled and
                    // its spinner stopped, and only if it was refreshing.
                    if(message2 instanceof CountMessage || message2 instanceof BatchMessage) {
                        SwipeRefreshLayout layout = fragment.swipeRefreshLayout;
                        if (layout != null && layout.isRefreshing()) {
                            fragment.swipeRefreshLayout.setEnabled(true);
                            fragment.swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                break;
            case 9:
                JobServiceBluetoothLE bluetoothLE = (JobServiceBluetoothLE)this.target;
                // Only a change to STATE_OFF ends the job; the MIN_VALUE default stops an intent
                // that lacks the state extra from matching.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) &&
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF) {
                    Handler handler = bluetoothLE.delayHandler;
                    if (handler != null) {
                        // A null token removes every pending callback and message, so no delayed
                        // work runs after the job is reported done.
                        handler.removeCallbacksAndMessages(null);
                    }

                    // Passing false reports the job finished without asking the system to
                    // reschedule it.
                    bluetoothLE.jobFinished(bluetoothLE.jobParameters, false);
                }

                break;
        }

    }
}
