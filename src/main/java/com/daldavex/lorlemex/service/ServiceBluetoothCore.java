/*
 * Abstract base service that runs BLE scans and can promote itself to a foreground service with a
 * notification. onCreate sets up the Bluetooth manager and handler and registers the adapter-state
 * and stop receivers, so it must run before any scan call. startScan2 starts a scan only when
 * permission, adapter state and foreground state allow it; otherwise it calls shutdown. Each scan
 * schedules a timeout task on the shared handler, and stopScan2 either cancels all pending handler
 * work or schedules a follow-up task. Subclasses supply the disabled-adapter, results and pre-stop
 * hooks.
 */
package com.daldavex.lorlemex.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;

import java.util.ArrayList;
import java.util.List;

import app.protocol.ScanCallbackImpl;
import app.protocol.ScanTimeoutTask;
import app.protocol.StopReceiverCallback;

/**
 * Base service that runs BLE scans and can keep itself in the foreground while scanning.
 */
public abstract class ServiceBluetoothCore extends Service {

    // Whether this service currently runs in the foreground
    public boolean foregroundActive = false;

    /**
     * Passed unchanged as the filter list to every startScan call in startScan2.
     */
    public ArrayList scanFilters;
    /**
     * Assigned in onCreate; while null, isBluetoothEnabled returns false, so startScan2 shuts down
     * and stopScan2 leaves the scanner alone.
     */
    public BluetoothManager bluetoothManager;
    /**
     * Created in onCreate and used to post ScanTimeoutTask runs; stopScan2(false) removes every
     * callback and message queued on it.
     */
    public Handler handler;

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    /**
     * Receives the BLE scan results.
     */
    public final ScanCallbackImpl scanCallback = new ScanCallbackImpl(this);


    /**
     * Receives Bluetooth adapter state changes.
     */
    public final StopReceiverCallback bluetoothStateReceiver = new StopReceiverCallback(this, 1);


    /**
     * Sets or removes this service as a foreground service.
     *
     * @param foreground the mode (false -> background mode, true -> foreground mode)
     */
    public final void updateForeground(boolean foreground) {
        // Check if the service is marked foreground but its notification is not visible anymore.
        if (foregroundActive) {
            // The flag can be stale if notification 9812 is no longer shown; resetting it lets a
            // later foreground request post the notification again.
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            StatusBarNotification[] notifications = manager.getActiveNotifications();

            boolean visible = false;
            if (notifications != null && notifications.length > 0) {
                for (StatusBarNotification notification : notifications) {
                    // Same id as the one passed to startForeground below.
                    if (notification.getId() == 9812) {
                        visible = true;
                        break;
                    }
                }
            }

            if (!visible) {
                foregroundActive = false;
            }
        }

        // Only a change from background to foreground does work, so repeated true calls while the
        // notification is visible do nothing.
        if (foreground && !foregroundActive) {
            foregroundActive = true;

            Intent notificationIntent = new Intent(this, Lorlemex.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing Lorlemex instance instead of stacking a
            // new one, and the extra marks that the launch came from this notification.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra("NOTIFICATION_BLE_SETTINGS", true);

            // Notification for running this service in the foreground.
            Notification notification = new NotificationCompat.Builder(this, "LORLEMEX_FOREGROUND_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(getString(R.string.notification_service_title))
                    .setContentText(getString(R.string.notification_service_text))
                    .setVisibility(Notification.VISIBILITY_PUBLIC)
                    .setColor(0xFF565651)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_drawer_ble_unselected))
                    .setContentIntent(PendingIntent.getActivity(this, 99, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .build();

            // The channel id must equal the one given to the builder; creating a channel that
            // already exists only updates its name and description.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "LORLEMEX_FOREGROUND_CHANNEL_ID",
                    getString(R.string.notification_service_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
            );
            serviceChannel.setDescription(getString(R.string.notification_service_channel_description));
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.createNotificationChannel(serviceChannel);
            }

            // The notification is posted under id 9812, which the visibility check at the top of
            // this method looks for.
            startForeground(9812, notification);

            // request battery optimization bypass while the app is in the foreground
            if (AppUtils.isAppInForeground(getApplicationContext())) {
                Context applicationContext = getApplicationContext();
                Intent batteryIntent = new Intent();
                String packageName = applicationContext.getPackageName();
                PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
                if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
                    batteryIntent.setAction("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    batteryIntent.setData(Uri.parse("package:" + packageName));
                    // NEW_TASK is required because the settings screen is started from the
                    // application context, not from an activity.
                    batteryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applicationContext.startActivity(batteryIntent);
                }
            }
        } else if (!foreground && foregroundActive) {
            foregroundActive = false;
            // Passing true also removes the foreground notification, matching the reset flag.
            stopForeground(true);
        }
    }


    public final boolean isBluetoothEnabled() {
        // Each check short-circuits, so a missing manager or adapter yields false instead of a
        // null dereference.
        return bluetoothManager != null &&
                bluetoothManager.getAdapter() != null &&
                bluetoothManager.getAdapter().isEnabled();
    }

    public final void startScan2() {
        // BLUETOOTH_SCAN is checked only from API 31; below that the permission part passes. For
        // example, with the app closed and foregroundActive false, the third condition fails and
        // the service shuts down.
        if ((Build.VERSION.SDK_INT < 31 || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) &&
                isBluetoothEnabled() &&
                (foregroundActive || AppUtils.isAppInForeground(this))) {
            ScanSettings.Builder builder = new ScanSettings.Builder();

            // A visible app scans in low-latency mode; a foreground service with the app in the
            // background scans in balanced mode.
            builder.setScanMode( (AppUtils.isAppInForeground(this)) ? ScanSettings.SCAN_MODE_LOW_LATENCY : ScanSettings.SCAN_MODE_BALANCED);

            ScanSettings settings = builder.build();
            bluetoothManager.getAdapter().getBluetoothLeScanner().startScan(scanFilters, settings, scanCallback);
            // Each started scan queues a ScanTimeoutTask with false 30 000 ms later;
            // stopScan2(false) cancels it.
            handler.postDelayed(new ScanTimeoutTask(this, false), 30 * 1000);
        } else {
            shutdown(); // We are not allowed to scan anymore
        }
    }

    public final void shutdown() {
        // Stopping the scan first also clears pending handler tasks, so no timeout task runs after
        // stopSelf.
        stopScan2(false);
        onServiceStopping();

        // The local broadcast reaches only receivers registered in this app process.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_SHUTDOWN_BLE_SERVICE"));
        stopForeground(true);
        stopSelf();
    }

    /**
     * Stop scanning without stopping / destroying this service.
     */
    public final void stopScan2(boolean clear) {
        // Same permission and adapter checks as startScan2; when they fail the scanner is not
        // touched, but for clear false the handler queue is still emptied below.
        if ((Build.VERSION.SDK_INT < 31 || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED)) &&
                isBluetoothEnabled()) {
            bluetoothManager.getAdapter().getBluetoothLeScanner().stopScan(scanCallback);

            if (clear) {
                // With clear true, pending timeout tasks stay queued and a ScanTimeoutTask with
                // true runs 1500 ms later.
                handler.postDelayed(new ScanTimeoutTask(this, true), 1500);
            }
        }

        // The null check covers calls made before onCreate has created the handler.
        if (!clear && handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate.
        handler = new Handler();

        IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Both receivers registered here are unregistered in onDestroy.
        registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);

        // Register receiver for ordinary stop.
        IntentFilter stopFilter = new IntentFilter("ACTION_STOP_BLE_SERVICE");
        registerReceiver(stopReceiver, stopFilter, RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; ignoring it lets the rest of teardown run.
        try {
            unregisterReceiver(bluetoothStateReceiver);
        } catch (IllegalArgumentException ignored) {}

        // Stops the scan and drops all queued handler tasks before the stop receiver is removed.
        stopScan2(false);

        try {
            unregisterReceiver(stopReceiver);
        } catch (IllegalArgumentException ignored) {}
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; the start
        // intent itself is not read.
        return START_STICKY;
    }

    public abstract void onBluetoothDisabled();

    public abstract void onComponentsChanged(List results);

    /**
     * Does additional tasks needed before stopping the service.
     */
    public abstract void onServiceStopping();

    /**
     * Field initializers run in the constructor, so this receiver exists before onCreate registers
     * it for ACTION_STOP_BLE_SERVICE as not exported.
     */
    public final StopReceiverCallback stopReceiver = new StopReceiverCallback(this, 0);
}
