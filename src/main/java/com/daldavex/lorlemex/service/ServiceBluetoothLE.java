/*
 * Keeps an in-memory map of nearby BLE components, keyed by Bluetooth address, and reports it to
 * the UI. The map is seeded in onCreate from the database cache and pruned by a repeating alarm
 * check. Results go out as local broadcasts on "INTENT_FILTER_BLE", and as system notifications
 * while the app is not in the foreground. Unlock connections start in connectComponent and are
 * tracked in proxyConnections by address. Proxy sessions start in connectProxy and are tracked in
 * proxies by session id. Both run a ConnectRunnable on connectExecutor, and onProxyResult and
 * showProxyError turn the outcomes into broadcasts, while compound reads and writes of the shared
 * components map lock on the map itself.
 */
package com.daldavex.lorlemex.service;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;

import androidx.camera.core.impl.b;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.support.AppUtils;
import app.lorlemex.support.AutoUnlockHandler;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.BleComponentCache;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.service.ble.CheckBleComponentReceiver;
import com.j256.ormlite.stmt.QueryBuilder;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.db.ComponentInfoLoader;

import ui.receiver.ActionBroadcastReceiver;

import app.ble.BitFlags;
import app.ble.BleSession;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.CardInfo;

import app.schedule.AlwaysTrueCondition;

import notification.NotificationHelper;

import jalnotor.AppSettings;

import format.AuthTypeFormatter;

import lifecycle.ServiceLifecycleHelper;

import app.util.ByteArrayUtils;

import bluetooth.BluetoothComponent;
import bluetooth.UnlockMessage;

import reader.ReaderType;

import app.protocol.BluetoothBinder;
import app.protocol.ConnectRunnable;
import app.protocol.ProxyThread;
import app.protocol.UnlockFilterReceiver;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background service that keeps track of nearby BLE components, connects to them for unlocking
 * or proxy synchronisation and reports the results through local broadcasts and notifications.
 */

public class ServiceBluetoothLE extends ServiceBluetoothCore {

    /**
     * connectProxy compares these four bytes with bytes 2 to 5 of a decoded device name and
     * rejects the name when they are equal.
     */
    public static final byte[] wildcardBytes = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    public static final ExecutorService cachedExecutor = Executors.newCachedThreadPool();
    /**
     * A single thread runs the ConnectRunnable for each component list passed to
     * onComponentsChanged, so successive lists are processed one at a time, in the order they
     * arrive.
     */
    public static final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * A cached pool reuses idle threads and creates new ones as needed, so concurrent connection
     * attempts from connectProxy and connectComponent do not queue behind each other.
     */
    public static final ExecutorService connectExecutor = Executors.newCachedThreadPool();

    /**
     * Keyed by Bluetooth address. The wrapper guards single calls only, so iteration and
     * check-then-act steps also synchronize on this map, as removeExpiredComponents,
     * getVisibleComponents, connectComponent and removeComponent do.
     */
    public final Map<String, BluetoothComponent> components;
    public final ActionBroadcastReceiver authorizationReceiver;

    /**
     * Holds unlock sessions created by connectComponent, keyed by component address. onProxyResult
     * removes an entry when the result matches flag 1.
     */
    public final Map<String, BleSession> proxyConnections;
    /**
     * Holds sessions created by connectProxy, keyed by their session id. getProxy reads it, and
     * onProxyResult removes a session by component.sessionId on an error result.
     */
    public final Map<String, BleSession> proxies;
    public final Map<String, BluetoothComponent> syncedComponents;
    /**
     * Passed to bindService and unbindService for CachingService, so it is the ServiceConnection
     * that those calls match on.
     */
    public final transient ProxyThread cachingConnection;
    /**
     * Registered in onCreate for the "EXTRA_CHECK_COMPONENTS" action, which is the action the
     * alarm set in removeExpiredComponents broadcasts. It is unregistered in onDestroy.
     */
    public final CheckBleComponentReceiver checkComponentReceiver;
    /**
     * Registered in onCreate for the notification unlock filter action and USER_PRESENT, and
     * unregistered in onDestroy.
     */
    public final UnlockFilterReceiver unlockReceiver;
    /**
     * Binder handed to clients of this service.
     */
    public final BluetoothBinder binder;
    public CachingService cachingService;
    /**
     * The expiration time for received components.
     */
    public long refreshInterval = 12550L;
    /**
     * This flag indicates if this service is bound to the {@link CachingService} service.
     */
    public boolean bound;
    public long lastUpdate;

    /**
     * Builds every shared map and every receiver or connection object once per instance, before
     * onCreate uses them. Each of these objects is given this service, so its callbacks can act on
     * these maps.
     */
    public ServiceBluetoothLE() {
        binder = new BluetoothBinder(this);
        components = Collections.synchronizedMap(new HashMap<>());
        proxyConnections = Collections.synchronizedMap(new HashMap<>());
        proxies = Collections.synchronizedMap(new HashMap<>());
        syncedComponents = Collections.synchronizedMap(new HashMap<>());

        authorizationReceiver = new ActionBroadcastReceiver(6, ServiceBluetoothLE.this);
        checkComponentReceiver = new CheckBleComponentReceiver(new b(16, this));
        unlockReceiver = new UnlockFilterReceiver(this);
        cachingConnection = new ProxyThread(this, 1);
    }

    /**
     * Starts a hands-free unlock once the signal strength reaches the calibrated threshold.
     */
    public static void tryHandsFreeUnlock(int rssi, ServiceBluetoothLE service, BluetoothComponent component) {
        Map<String, BluetoothComponent> knownComponents = service.components;
        AppSettings settings = AppSettings.getInstance(service);
        // Hands-free unlock is skipped entirely while the LORLEMEX_ENCRYPTION setting is on.
        if (!AppSettings.getBoolean("LORLEMEX_ENCRYPTION")) {
            // Continues only when credentials are stored or the keyguard reports the device as
            // unlocked.
            if (AppUtils.hasStoredCredentials(service.getApplicationContext()) || !((KeyguardManager) service.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked()) {
                LorleMexDatabaseHelper db = LorleMexDatabaseHelper.getInstance(service.getApplicationContext());
                // On a locked device, continues only if unlock from the lock screen is activated
                // for this component's locking system.
                if (!((KeyguardManager) service.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked() || db.isUnlockFromLockScreenActivated2(component.lockingSystemId)) {
                    long lockingSystemId = component.lockingSystemId;
                    String address = component.address;

                    boolean handsFreeKey = false;
                    try {
                        // Keys are checked only when the auto-locking cache has an enabled entry
                        // for this locking system. The first key with hands-free mode set ends the
                        // loop. A SQLException leaves handsFreeKey false, which means no unlock.
                        QueryBuilder builder = db.getAutoLockingCacheDao().queryBuilder();
                        builder.where().eq("AUTO_LOCKING_IDENTIFIER", lockingSystemId).and().eq("AUTO_LOCKING_ENABLED", true);
                        if (builder.countOf() > 0L) {
                            Iterator iterator = db.getAuthorizationKeysForKey(lockingSystemId).iterator();

                            while (iterator.hasNext()) {
                                AuthorizationKeyInfo keyInfo = (AuthorizationKeyInfo) iterator.next();
                                if (keyInfo.isHandsFreeModeEnabled()) {
                                    handsFreeKey = true;
                                    break;
                                }
                            }
                        }
                    } catch (SQLException e) {
                    }

                    boolean handsFreeEnabled = settings.isFlagEnabled("hands_free_mode");
                    // A factory-state component with a hands-free key leads to disabling
                    // auto-locking for its system instead of to an unlock attempt.
                    if (handsFreeKey && component.factoryState) {
                        db.disableAutoLocking(component.lockingSystemId, -1L);
                    } else if (!component.factoryState && handsFreeKey && handsFreeEnabled) {
                        // If the tracked entry for this address is null or has already triggered
                        // an unlock, nothing more happens, so later signal reports do not start a
                        // second unlock.
                        if (knownComponents.containsKey(address)) {
                            BluetoothComponent known = knownComponents.get(address);
                            if (known == null || known.unlockTriggered) {
                                return;
                            }
                        }

                        long threshold;
                        int calibration;
                        // Types matching flag 2 read the wall-reader calibration and all other
                        // types read the cylinder calibration. A stored 0 falls back to the
                        // default. For example, a cylinder with calibration 0 gets a threshold of
                        // -78: an rssi of -75 passes (-75 >= -78), and -80 does not.
                        if (BitFlags.matches(2, component.componentType)) {
                            AppSettings.getInstance(service.getApplicationContext());
                            calibration = AppSettings.getInt("BLE_CALIBRATE_WALLREADER");
                            if (calibration == 0) {
                                threshold = -83L;
                            } else {
                                threshold = calibration;
                            }
                        } else {
                            AppSettings.getInstance(service.getApplicationContext());
                            calibration = AppSettings.getInt("BLE_CALIBRATE_CYLINDER");
                            if (calibration == 0) {
                                threshold = -78L;
                            } else {
                                threshold = calibration;
                            }
                        }

                        if ((long) rssi >= threshold) {
                            // The flag is set before connecting, so that reports arriving while
                            // the connection runs find it already set. The connection is not
                            // manual and is marked as hands-free.
                            component.unlockTriggered = true;
                            AutoUnlockHandler.onAutoUnlock(service, component);
                            service.connectComponent(address, false, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the lost connection to the UI and cancels every notification from this manager. It
     * also empties the persisted component cache so that a later onCreate does not restore these
     * entries. A failed clear is ignored, and the in-memory map is left as it is.
     */
    @Override
    public final void onBluetoothDisabled() {
        broadcastMessage("BLE_DISABLED", null, getString(R.string.dialog_connection_lost));
        NotificationManager manager = NotificationHelper.getNotificationManager(this);
        if (manager != null) {
            manager.cancelAll();
        }

        try {
            LorleMexDatabaseHelper.getInstance(this).clearBleComponentCache();
        } catch (SQLException e) {
            ;
        }
    }

    /**
     * A null list is ignored. Any other list is processed off the calling thread, in order, on the
     * single-thread executor.
     */
    @Override
    public final void onComponentsChanged(List comps) {
        if (comps == null) {
            return;
        }
        final ConnectRunnable runnable = new ConnectRunnable(this, comps);
        singleExecutor.execute(runnable);
    }

    /**
     * Hands-free (or notification unlock) keeps this service in the foreground, so it scans on
     * while the app is in the background; otherwise it scans only while the app is visible.
     * Starts the expiry check and the scan anew in that mode.
     */
    public final void setHandsFree(boolean handsFree) {
        updateForeground(handsFree);
        // Passing true lets the check reschedule its alarm, but only while BLE unlock is enabled.
        removeExpiredComponents(true);
        stopScan2(false);
        startScan2();
    }

    /**
     * The bound flag is cleared before unbinding, so a second call does not unbind again.
     * unbindService throws IllegalArgumentException when the connection is not bound, and that is
     * ignored here.
     */
    @Override
    public final void onServiceStopping() {
        if (this.bound) {
            this.bound = false;

            try {
                unbindService(this.cachingConnection);
            } catch (IllegalArgumentException ex) {
                ;
            }
        }

        // Rebuilds a PendingIntent with the same request code, action and package as the one
        // removeExpiredComponents schedules, so that it matches the pending alarm. The alarm and
        // the PendingIntent itself are both cancelled.
        PendingIntent intent = PendingIntent.getBroadcast(this, 1, (new Intent("com.daldavex.lorlemex.service.EXTRA_CHECK_COMPONENTS")).setPackage(getApplicationContext().getPackageName()), 201326592);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(intent);
        }

        intent.cancel();
    }

    /**
     * Drops each component whose last sighting is older than refreshInterval milliseconds,
     * removing it both from the map and from the cache table. It then refreshes the notifications
     * and broadcasts the dropped components as removals. When repeat is set, it also schedules the
     * next check.
     */
    public final void removeExpiredComponents(boolean repeat) {
        long now = System.currentTimeMillis();
        ArrayList<BluetoothComponent> expired = new ArrayList<>();
        Map<String, BluetoothComponent> lock = components;
        synchronized (lock) {
            for (BluetoothComponent v : components.values()) {
                // With refreshInterval 12550: lastSeen = now - 13000 gives now - 450 < now, so the
                // component expires. lastSeen = now - 12000 gives now + 550, so it is kept.
                if (v.lastSeen + refreshInterval < now) {
                    expired.add(v);
                }
            }

            if (!expired.isEmpty()) {
                // Expired entries are collected first and removed afterwards, because removing
                // from the map while iterating its values view would throw
                // ConcurrentModificationException.
                for (BluetoothComponent v : expired) {
                    components.remove(v.address);
                    LorleMexDatabaseHelper db = LorleMexDatabaseHelper.getInstance(this);
                    try {
                        // The DAO is created lazily on first use. Any database failure is ignored,
                        // and the entry is still gone from the map.
                        if (db.bleComponentCacheDao == null) {
                            db.bleComponentCacheDao = db.getDao(BleComponentCache.class);
                        }
                        db.bleComponentCacheDao.deleteById(v.lockingSystemId);
                    } catch (SQLException e) {
                    }
                }

                // getVisibleComponents takes the same lock again, which is allowed because Java
                // monitors are reentrant. It returns a fresh list, which updateNotifications may
                // then change.
                updateNotifications(getVisibleComponents(components), expired);
                broadcastComponents(expired, true);
            }
        }
        // The interval chosen here, 12550 ms in the foreground or 30000 ms in the background, sets
        // both the delay of the next alarm and the expiry age used by the next check.
        if (repeat && AppUtils.isBleUnlockEnabled(this.getApplicationContext())) {
            if (AppUtils.isAppInForeground(this.getApplicationContext())) {
                this.refreshInterval = 12550;
            } else {
                this.refreshInterval = 30000;
            }
            AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                final Intent checkIntent = new Intent("com.daldavex.lorlemex.service.EXTRA_CHECK_COMPONENTS");
                final PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, checkIntent.setPackage(getApplicationContext().getPackageName()), PendingIntent.FLAG_IMMUTABLE);
                // An RTC_WAKEUP alarm set with setAndAllowWhileIdle can fire in idle mode and
                // wakes the device. It is one-shot, so the chain continues only if the next check
                // again passes repeat.
                manager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.refreshInterval, pendingIntent);
            }
        }
    }

    /**
     * Returns the session for the given id, or null if there is none. A null id returns the first
     * session the map's iterator yields, which HashMap order leaves unspecified, or null when the
     * map is empty.
     */
    public final BleSession getProxy(String sessionId) {
        BleSession proxy;


        if (sessionId != null) {
            proxy = (BleSession) this.proxies.get(sessionId);
        } else {
            Map proxyMap = this.proxies;
            if (proxyMap.isEmpty()) {
                proxy = null;
            } else {
                Iterator iterator = proxyMap.entrySet().iterator();
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                proxy = (BleSession) entry.getValue();
            }
        }

        return proxy;
    }

    /**
     * Locks on the components map whatever map is passed, and returns a new list that leaves out
     * maintenance-only components.
     */
    public final ArrayList<BluetoothComponent> getVisibleComponents(Map<String, BluetoothComponent> source) {
        ArrayList<BluetoothComponent> visible = new ArrayList<>();
        Map<String, BluetoothComponent> lock = components;
        synchronized (lock) {
            Iterator iterator = source.entrySet().iterator();

            while (iterator.hasNext()) {
                java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
                BluetoothComponent component = (BluetoothComponent) entry.getValue();
                if (!component.maintenanceOnly) {
                    visible.add(component);
                }
            }

            return visible;
        }
    }

    /**
     * Attaches display data to the component and reports whether any was found. There are three
     * paths: a factory-state component with a factory key ring, a normal component with cached key
     * data, and a normal component known only through a maintenance task. Every other case returns
     * false, including a factory-state component without a factory key ring.
     */
    public final boolean loadComponentInfo(BluetoothComponent component) {
        boolean hasMaintenanceTask = false;
        if (component.factoryState && LorleMexDatabaseHelper.getInstance(getApplicationContext()).hasFactoryStateKeyRing()) {
            // Uses the factory-state label as the title and the locking system id as the secondary
            // text.
            AuthKeyItemDisplayData authData = new AuthKeyItemDisplayData(1, component.lockingSystemId, 0l, getString(R.string.ble_factory_state), String.valueOf(component.lockingSystemId), "");
            authData.authType = new AlwaysTrueCondition();
            authData.note = component.address;
            // In each path, note holds the component's address and status holds its component
            // type.
            authData.status = component.componentType;
            component.displayData = authData;
            return true;
        }

        if (!component.factoryState) {
            AuthKeyItemDisplayData cachedData = ComponentInfoLoader.findDisplayData(getApplicationContext(), component.lockingSystemId);
            if (cachedData != null) {
                cachedData.note = component.address;
                cachedData.status = component.componentType;
                component.displayData = cachedData;
                LorleMexDatabaseHelper db1 = LorleMexDatabaseHelper.getInstance(this);
                long lid = component.lockingSystemId;
                try {
                    if (db1.maintenanceTaskInfoDao == null) {
                        db1.maintenanceTaskInfoDao = db1.getDao(MaintenanceTaskInfo.class);
                    }
                    QueryBuilder builder = db1.maintenanceTaskInfoDao.queryBuilder();
                    builder.where().eq("locking_system_id", lid);
                    // queryForFirst returns null when no task row exists, which leaves the flag
                    // false.
                    MaintenanceTaskInfo t = (MaintenanceTaskInfo) builder.queryForFirst();
                    if (t != null) {
                        hasMaintenanceTask = true;
                    }
                } catch (SQLException e) {
                }
                // In this path, isDefault records whether a maintenance task exists for the
                // locking system.
                cachedData.isDefault = hasMaintenanceTask;

                return true;
            } else {
                CardInfo cachedItem = null;
                LorleMexDatabaseHelper db2 = LorleMexDatabaseHelper.getInstance(this);
                long lid = component.lockingSystemId;

                try {

                    if (db2.maintenanceTaskInfoDao == null) {
                        db2.maintenanceTaskInfoDao = db2.getDao(MaintenanceTaskInfo.class);
                    }

                    QueryBuilder builder = db2.maintenanceTaskInfoDao.queryBuilder();
                    builder.where().eq("locking_system_id", lid);
                    MaintenanceTaskInfo t = (MaintenanceTaskInfo) builder.queryForFirst();
                    if (t != null) {
                        // Builds a card from the task's door name, additional info, locking system
                        // id and parsed component type. A SQLException or NullPointerException
                        // leaves cachedItem null, so the method returns false.
                        cachedItem = new CardInfo(t.getDoorName(), t.getDoorAdditionalInfo(), null, t.getLockingSystemId(), AuthTypeFormatter.parseComponentType(t.getComponentType()));
                    }
                } catch (SQLException e) {
                } catch (NullPointerException e) {
                }

                if (cachedItem != null) {
                    AuthKeyItemDisplayData authKeyItemDisplayData = new AuthKeyItemDisplayData(1, component.lockingSystemId, 0l, cachedItem.name, cachedItem.additionalInfo, "");
                    authKeyItemDisplayData.authType = new AlwaysTrueCondition();
                    authKeyItemDisplayData.note = component.address;
                    authKeyItemDisplayData.status = component.componentType;
                    component.displayData = authKeyItemDisplayData;
                    authKeyItemDisplayData.isDefault = true;
                    // Marking the component maintenance-only keeps it out of getVisibleComponents
                    // and therefore out of the notifications.
                    component.maintenanceOnly = true;
                    return true;
                }
            }

        }

        return false;
    }


    /**
     * Maps BitFlags.ordinal(err) to a message: 0 is timeout, 1 is lost, 3 is connection lost, 5 is
     * not supported, and every other value is unknown. Ordinal 1 also broadcasts
     * ACTION_STOP_UPDATE_SERVICE. The result is broadcast as BLE_COMPONENT_PROXY_ERROR with no
     * component.
     */
    public final void showProxyError(int err) {
        String str;
        StringBuilder message = new StringBuilder();
        switch (BitFlags.ordinal(err)) {
            case 0:
                message.append(this.getString(R.string.dialog_ble_component_proxy_error_timeout));
                break;
            case 1:
                LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(new Intent("ACTION_STOP_UPDATE_SERVICE"));
                message.append(this.getString(R.string.dialog_ble_component_proxy_error_lost));
                break;
            case 3:
                message.append(this.getString(R.string.dialog_connection_lost));
                break;
            case 5:
                message.append(this.getString(R.string.ble_component_proxy_not_supported));
                break;
            default:
                message.append(this.getString(R.string.dialog_ble_component_proxy_error_unknown));
                break;
        }

        str = "BLE_COMPONENT_PROXY_ERROR";
        broadcastMessage(str, null, message.toString());
    }

    /**
     * A result matching neither flag 3 nor flag 2 is handled only if it matches flag 1. In that
     * case, components of a type matching flag 1 leave the map, the unlock session is dropped, and
     * notify sends an UnlockMessage. A flag 2 or 3 result stops the update service and drops the
     * proxy session instead.
     */
    public final void onProxyResult(final int err, final BluetoothComponent component, int result, boolean notify) {
        if (!BitFlags.matches(3, result) && !BitFlags.matches(2, result)) {
            if (BitFlags.matches(1, result)) {
                if (BitFlags.matches(1, component.componentType)) {
                    removeComponent(component.address);
                }

                this.proxyConnections.remove(component.address);
                if (notify) {
                    notifyUnlock(new UnlockMessage(3, component));
                    return;
                }
            }
        } else {
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_STOP_UPDATE_SERVICE"));
            this.proxies.remove(component.sessionId);
            String key = "BLE_SYNC_PROXY_CONNECT_ERROR";
            // For any err other than 19 or 0, the error is broadcast with the component's name.
            // For example, err 7 with a result matching flag 3 sends BLE_COMPONENT_PROXY_ERROR. An
            // err of 19 or 0 sends a connection-lost message, and only when notify is set.
            if (err != 19 && err != 0) {
                if (BitFlags.matches(3, result)) {
                    key = "BLE_COMPONENT_PROXY_ERROR";
                }

                broadcastMessage(key, null, String.format(getString(R.string.ble_unlock_error_message), component.getDisplayName()));
                return;
            }

            if (notify) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, getString(R.string.dialog_connection_lost));
            }
        }
    }

    /**
     * Every client receives the same binder instance.
     */
    @Override
    public final IBinder onBind(Intent i) {
        return binder;
    }

    /**
     * Restores cached components, binds CachingService, and registers the three receivers. Only
     * then does it call setHandsFree, which starts the scan and the first expiry check. The check
     * receiver is therefore registered before that first alarm is scheduled.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        final ArrayList cachedComponents = new ArrayList();

        try {
            LorleMexDatabaseHelper db = LorleMexDatabaseHelper.getInstance(this);
            if (db.bleComponentCacheDao == null) {
                db.bleComponentCacheDao = db.getDao(BleComponentCache.class);
            }
            List<BleComponentCache> cache = db.bleComponentCacheDao.queryForAll();
            if (cache != null && !cache.isEmpty()) {
                for (BleComponentCache bleComponentCache : cache) {
                    long lockingSystemId = bleComponentCache.getLockingSystemId();
                    String address = bleComponentCache.getBluetoothComponent().address;
                    boolean unlockTriggered = bleComponentCache.getBluetoothComponent().unlockTriggered;
                    cachedComponents.add(bleComponentCache.getBluetoothComponent());
                }
            }
        } catch (SQLException ignored) {
        }

        for (Iterator iterator = cachedComponents.iterator(); iterator.hasNext(); ) {
            BluetoothComponent component = (BluetoothComponent) iterator.next();
            // An entry already in the map is kept, and the cached copy does not replace it.
            if (!components.containsKey(component.address)) {
                components.put(component.address, component);
            }
        }

        if (!this.bound) {
            final Intent intent = new Intent(this, CachingService.class);
            bindService(intent, this.cachingConnection, 1);
        }

        IntentFilter filter = new IntentFilter("ACTION_AUTHORIZATION_UPDATED");
        // Authorization updates arrive through LocalBroadcastManager, so they are delivered only
        // within this process.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.authorizationReceiver, filter);
        filter = new IntentFilter();
        filter.addAction("com.daldavex.lorlemex.NOTIFICATION_BLE_UNLOCK_FILTER");
        filter.addAction("android.intent.action.USER_PRESENT");
        // RECEIVER_NOT_EXPORTED, so only this app can deliver these broadcasts.
        registerReceiver(this.unlockReceiver, filter, RECEIVER_NOT_EXPORTED);
        filter = new IntentFilter("com.daldavex.lorlemex.service.EXTRA_CHECK_COMPONENTS");
        registerReceiver(this.checkComponentReceiver, filter, RECEIVER_NOT_EXPORTED);
        setHandsFree(AppUtils.isHandsFreeEnabled(this.getApplicationContext()));
    }

    /**
     * Reverses onCreate. unregisterReceiver throws IllegalArgumentException for a receiver that is
     * not registered, so this relies on onCreate having registered both receivers.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.bound) {
            this.bound = false;

            try {
                unbindService(this.cachingConnection);
            } catch (IllegalArgumentException ex) {
                ;
            }
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.authorizationReceiver);
        ServiceLifecycleHelper.shutdown();

        ServiceLifecycleHelper.cleanup(this.getApplicationContext());
        this.unregisterReceiver(this.unlockReceiver);
        this.unregisterReceiver(this.checkComponentReceiver);
    }

    /**
     * Uses the tracked component for a known address. For an unknown address it builds a component
     * from the device name. That name must be non-empty and at least 5 UTF-8 bytes long, and it
     * must be valid Base64 that decodes to exactly 6 bytes, with a first byte of 197 and bytes 2
     * to 5 differing from wildcardBytes. Any failure broadcasts BLE_SYNC_PROXY_CONNECT_ERROR with
     * a message built from callerId and type.
     */
    public final void connectProxy(String address, String callerId, ReaderType type, final int sessionType) {
        BluetoothComponent component = components.get(address);
        BluetoothDevice device = ProxyThread.getAdapter().getRemoteDevice(address);
        if (component == null) {
            if (device == null) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, AppUtils.buildErrorMessage(this, callerId, type));
                return;
            }

            component = new BluetoothComponent(System.currentTimeMillis(), device.getName(), device.getAddress());
            if (device.getName() == null || device.getName().isEmpty()) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, AppUtils.buildErrorMessage(this, callerId, type));
                return;
            }

            byte[] newId = device.getName().getBytes(StandardCharsets.UTF_8);
            if (newId.length < 5) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, AppUtils.buildErrorMessage(this, callerId, type));
                return;
            }

            try {
                // For example, an 8-character name without padding decodes to 6 bytes and passes
                // the size check, while a 4-character name decodes to 3 bytes and is rejected.
                newId = Base64.decode(newId, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, AppUtils.buildErrorMessage(this, callerId, type));
                return;
            }
            if (newId != null && newId.length > 0 && newId.length == 6 && newId[0] == (byte) 197 && !ByteArrayUtils.regionEquals(newId, 2, wildcardBytes, 0, 4)) {
                component.setIdentifier(newId);
                // The boolean result is ignored, so a component without display data still gets a
                // session.
                this.loadComponentInfo(component);
            } else {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, AppUtils.buildErrorMessage(this, callerId, type));
                return;
            }
        }

        if (device != null) {
            BleSession proxy = new BleSession(sessionType, this, component);
            // The session is stored under its own id before the connection starts, so getProxy and
            // onProxyResult can find it while it runs.
            this.proxies.put(proxy.sessionId, proxy);
            ConnectRunnable connectRunnable = new ConnectRunnable(proxy, device);
            connectExecutor.execute(connectRunnable);
        } else {
            broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, getString(R.string.dialog_connection_lost));
        }
    }


    /**
     * Sets the sync mode and the unlock flags under the map lock, on the shared component object
     * that the session is then given. A missing address broadcasts a connection-lost error.
     */
    public final void connectComponent(String address, boolean manualUnlock, boolean handsFreeUnlock) {
        BluetoothComponent component;

        synchronized (components) {
            component = components.get(address);
            if (component == null) {
                broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, getString(R.string.dialog_connection_lost));
                return;
            }

            component.syncMode = LorleMexDatabaseHelper.getInstance(this).getCylinderUnlockSyncMode(component.lockingSystemId);
            component.manualUnlock = manualUnlock;
            component.handsFreeUnlock = handsFreeUnlock;
        }

        BluetoothDevice device = ProxyThread.getAdapter().getRemoteDevice(component.address);
        if (device != null) {
            final BleSession proxy = new BleSession(1, this, component);
            // Stores a type 1 session under the address. A new call for the same address replaces
            // the earlier entry.
            this.proxyConnections.put(address, proxy);
            final ConnectRunnable connectRunnable = new ConnectRunnable(proxy, device);
            connectExecutor.execute(connectRunnable);
        } else {
            broadcastMessage("BLE_SYNC_PROXY_CONNECT_ERROR", null, getString(R.string.dialog_connection_lost));
        }
    }

    /**
     * Broadcasts a one-element removal list, and only when an entry was actually removed.
     */
    public final void removeComponent(String address) {

        synchronized (components) {
            if (components.containsKey(address)) {
                BluetoothComponent it = components.remove(address);
                if (it != null) {
                    ArrayList<BluetoothComponent> removed = new ArrayList<>(1);
                    removed.add(it);
                    broadcastComponents(removed, true);
                }
            }
        }
    }

    public final void broadcastComponents(ArrayList<BluetoothComponent> comps, boolean remove) {
        Intent intent = (new Intent("INTENT_FILTER_BLE")).putExtra("BLE_COMPONENT_MSG", comps).putExtra("BLE_REMOVE_COMPONENT", remove);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * The key is sent as a boolean extra marking the kind of message, and the text is optional. A
     * component adds its address, the proxy flag and the proxy type, plus its session id when it
     * has one. Reassigning key does not change the extra already added.
     */
    public final void broadcastMessage(String key, BluetoothComponent component, String message) {
        Intent intent = (new Intent("INTENT_FILTER_BLE")).putExtra(key, true);
        if (message != null) {
            intent.putExtra("BLE_PROXY_MESSAGE", message);
        }

        if (component != null) {
            intent.putExtra("KEY_BLE", component.address);
            intent.putExtra("KEY_COMPONENT_AS_PROXY", true);
            intent.putExtra("KEY_BLE_COMPONENT_PROXY_TYPE", AuthTypeFormatter.toProxyType(component.componentType));
            String sessionId = component.sessionId;
            if (sessionId != null) {
                key = "KEY_SESSION_BLE";
                intent.putExtra(key, sessionId);
            }
        }

        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * Broadcasts the visible and removed lists, then filters them by the key-visibility
     * preferences. When the app is in the background, it shows notifications from what remains.
     * Turning off pref_notification_show_key empties comps, so only the cancel-on-removal step can
     * still act.
     */
    public final void updateNotifications(final ArrayList<BluetoothComponent> comps, ArrayList<BluetoothComponent> removed) {
        AppSettings.getInstance(this);
        Intent intent = new Intent("INTENT_FILTER_BLE");
        intent.putExtra("BLE_SERVICE_MSG", comps);
        if (removed != null && !removed.isEmpty()) {
            intent.putExtra("BLE_REMOVE_COMPONENT", removed);
        }

        boolean showKeys = AppSettings.preferences.getBoolean("pref_notification_show_key", true);
        if (!showKeys) {
            comps.clear();
        } else {
            List<BluetoothComponent> hidden = new ArrayList<>();
            Iterator<BluetoothComponent> iterator = comps.iterator();

            BluetoothComponent component;
            while (iterator.hasNext()) {
                component = iterator.next();
                if (component.displayData != null) {
                    // A component is hidden when its "show_<displayData.id>" preference is false.
                    // Components without display data are always kept.
                    String key = "show_" + component.displayData.id;
                    if (!AppSettings.preferences.getBoolean(key, true)) {
                        hidden.add(component);
                    }
                }
            }


            // Hidden components are collected during the loop and removed afterwards, so the
            // iterator over comps is not invalidated.
            if (!hidden.isEmpty()) {
                iterator = hidden.iterator();

                while (iterator.hasNext()) {
                    component = iterator.next();
                    comps.remove(component);
                    if (removed != null) {
                        removed.remove(component);
                    }
                }
            }
        }

        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        if (!AppUtils.isAppInForeground(this.getApplicationContext())) {
            Context context = this.getApplicationContext();
            NotificationManager manager = NotificationHelper.getNotificationManager(context);
            if (manager != null) {
                // Any removal clears every notification, and the current components are then
                // posted again.
                if (removed != null && !removed.isEmpty()) {
                    manager.cancelAll();
                }

                if (!comps.isEmpty()) {
                    // Fewer than three components get one notification each, keyed by hashCode.
                    // For example, two components give two notifications, while three or more give
                    // a single summary with id 1 after clearing the others.
                    if (comps.size() < 3) {
                        Iterator<BluetoothComponent> componentIterator = comps.iterator();

                        while (componentIterator.hasNext()) {
                            BluetoothComponent component = componentIterator.next();
                            int notificationId = component.hashCode();
                            PendingIntent unlockIntent = NotificationHelper.createUnlockIntent(notificationId, component.address, context, component.lockingSystemId);
                            NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, "LORLEMEX_DEFAULT_CHANNEL_ID")).setContentTitle(context.getString(R.string.app_name)).setContentText(component.getDisplayName()).setSmallIcon(R.drawable.ic_notification).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_key)).setColor(-11119023).setDefaults(1);
                            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                            if (AppUtils.hasStoredCredentials(context)) {
                                boolean lockScreenUnlock = LorleMexDatabaseHelper.getInstance(context).isUnlockFromLockScreenActivated2(component.lockingSystemId);
                                // With stored credentials, an unlock action button is added when
                                // lock-screen unlock is on for the system, when the
                                // ble_notification_unlock flag is off, when the device is
                                // unlocked, or when the encryption setting is on. Otherwise, and
                                // whenever no credentials are stored, tapping the notification
                                // fires the unlock intent.
                                if (lockScreenUnlock || !AppSettings.getInstance(context).isFlagEnabled("ble_notification_unlock") || !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked() || AppSettings.getInstance(context).getBoolean("LORLEMEX_ENCRYPTION")) {
                                    NotificationCompat.Action action = (new NotificationCompat.Action.Builder(R.drawable.ic_notification_unlock_action, context.getString(R.string.ble_notification_unlock), unlockIntent)).build();
                                    builder.addAction(action);
                                } else {
                                    builder.setContentIntent(unlockIntent);
                                }
                            } else {
                                builder.setContentIntent(unlockIntent);
                            }

                            manager.notify(notificationId, builder.build());
                        }
                    } else {
                        manager.cancelAll();
                        NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, "LORLEMEX_DEFAULT_CHANNEL_ID")).setSmallIcon(R.drawable.ic_notification).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.list_ble_component_header)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_key)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setColor(-11119023);
                        final Intent showIntent = new Intent(context, Lorlemex.class);
                        showIntent.putExtra("BLE_SHOW_FROM_NOTIFICATION", true);
                        showIntent.setFlags(603979776);
                        int notificationId = 1;
                        PendingIntent contentIntent = NotificationHelper.createUnlockIntent(notificationId, null, context, 0);
                        builder.setContentIntent(contentIntent);
                        builder.setDefaults(1);
                        manager.notify(notificationId, builder.build());
                    }
                }
            }
        }
    }


    /**
     * Always broadcasts the unlock result. In the background it also posts a notification keyed by
     * the component's hashCode, the same id scheme updateNotifications uses. That notification
     * auto-cancels and times out after 120000 ms, two minutes. A battery warning is also shown
     * when AppUtils decides that the component's previous and new battery states call for one.
     */
    public final void notifyUnlock(UnlockMessage unlockMessage) {
        Intent intent = (new Intent("INTENT_FILTER_BLE")).putExtra("BLE_UNLOCK_MSG", unlockMessage);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast(intent);
        if (!AppUtils.isAppInForeground(this.getApplicationContext())) {
            Context cx = this.getApplicationContext();
            NotificationManager manager = NotificationHelper.getNotificationManager(cx);
            if (manager != null) {
                NotificationCompat.Builder builder = (new NotificationCompat.Builder(cx, "LORLEMEX_DEFAULT_CHANNEL_ID")).setSmallIcon(R.drawable.ic_notification).setContentTitle(cx.getString(R.string.app_name));
                String text = NotificationHelper.getUnlockMessage(unlockMessage, cx);
                BluetoothComponent component = unlockMessage.component;
                builder.setContentText(text).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setColor(-11119023).setLargeIcon(BitmapFactory.decodeResource(cx.getResources(), R.drawable.ic_key));
                final Intent activityIntent = new Intent(cx, Lorlemex.class);
                activityIntent.setFlags(603979776);
                PendingIntent contentIntent = PendingIntent.getActivity(cx, 0, activityIntent, 201326592);
                builder.setContentIntent(contentIntent);
                builder.setDefaults(1);
                builder.setTimeoutAfter(120000L);
                builder.setAutoCancel(true);
                manager.notify(component.hashCode(), builder.build());
                if (AppUtils.shouldShowBatteryWarning(cx, component.batteryState, unlockMessage.batteryState, component.batteryWarningTime)) {
                    String warning = cx.getString(R.string.battery_state_warning_info);
                    Object[] args = new Object[]{component.getDisplayName()};
                    warning = String.format(warning, args);
                    NotificationHelper.showBatteryWarning(cx, warning, component.lockingSystemId);
                }
            }
        }
    }
}
