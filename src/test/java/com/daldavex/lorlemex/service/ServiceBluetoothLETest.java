/*
 * Runs ServiceBluetoothLE under Robolectric against a seeded database and preferences, feeding it
 * built BLE advertisements and system broadcasts, then checking its component map, proxy
 * connections, notifications, alarms and local broadcasts. setUp clears the AppSettings and
 * database singletons, grants Bluetooth and location permissions, enables the adapter and stores
 * one customer, one key ring and one permanent authorization for locking system 0x01020304. It
 * also registers a receiver that appends every matching local broadcast to a list shared by all
 * tests. A test must call startService before scan or scanner, since the scan callback only exists
 * once the service runs. The tests idle the main looper after each action so that posted work and
 * broadcasts are handled before the assertions.
 */
package com.daldavex.lorlemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.protocol.LocalBinder;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.UpdateAlarmReceiver;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AutoLockingCache;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.service.ble.JobServiceBluetoothLE;
import com.daldavex.lorlemex.ui.fragment.dialogs.ble.CalibrationDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jalnotor.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import bluetooth.BluetoothComponent;

/**
 * The Bluetooth service as it runs: components come into range through its
 * scan and leave after their expiry, hands-free unlock starts at the signal threshold, the scan
 * runs in rounds, Bluetooth off stops the service, notification unlock keeps it scanning in the
 * background and on a locked device waits for the user, the calibration dialog takes a signal, and
 * boot arms the keep-alive job (the unlock over GATT: app.ble.BleSessionTest).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBluetoothLETest {
    /**
     * Device address of the advertised component, and also its key in service.components and
     * service.proxyConnections.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /** 0xC5, cylinder, locking system 0x01020304. */
    private static final byte[] IDENTIFIER = {(byte) 0xC5, 1, 1, 2, 3, 4};

    private Context context;
    /**
     * Every local broadcast the receiver gets, in arrival order; lastBroadcastWith reads it from
     * the newest end.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            broadcasts.add(intent);
        }
    };
    /**
     * Kept so tearDown can destroy the service; it stays null in tests that never call
     * startService, such as the boot test.
     */
    private ServiceController<ServiceBluetoothLE> started;

    @Before
    public void setUp() throws Exception {
        // Runs before AppSettings or the database helper is created in this setup.
        KeyStoreStandIn.install();
        // Clearing both singletons makes the getInstance calls below build fresh objects instead
        // of reusing the previous test's.
        AppSettings.instance = null;
        LorleMexDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
        // Location and the scan and connect permissions are granted up front, so a missing
        // permission cannot stop the service from scanning.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // The service needs the LE feature and an enabled adapter before the scan can run.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppSettings.getInstance(context);
        AppSettings.putFlag("IP", true);
        // commit writes synchronously, so these two switches are stored before any service or
        // screen reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ble_checkbox", true)
                .putBoolean("hands_free_mode", true).commit();

        LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
        // The key ring refers to customer 7 and the authorization to key ring 3, so rows are
        // created in that order.
        helper.getCustomerInfoDao().create(new CustomerInfo(7L));
        helper.getKeyRingInfoDao().create(new KeyRingInfo(3L, new Date(), new Date(), new CustomerInfo(7L), "Ann", "Lee", "al", null,
                true, true, false, "M-1", false, false, false));
        // Locking system 0x01020304 matches IDENTIFIER, which makes this the only door an
        // advertisement can resolve to.
        AuthorizationKeyInfo door = new AuthorizationKeyInfo(1L, 1L, 0x01020304L, 7L, "Main door", "", "C-1");
        door.setKeyRingInfo(helper.getKeyRingInfo(3L));
        door.setType(AuthorizationKeyInfo.Type.PERMANENT);
        helper.getAuthorizationKeyInfoDao().create(door);

        // One receiver covers both the component updates and the shutdown action, so the list
        // keeps their relative order.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter("INTENT_FILTER_BLE", "ACTION_SHUTDOWN_BLE_SERVICE"));
    }

    /** The local broadcasts outlive a test, so the service and the receiver leave with it. */
    @After
    public void tearDown() {
        // Destroying the service stops its scan and receivers, so they do not carry into the next
        // test.
        if (started != null) {
            started.destroy();
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        // Closing and clearing the helper lets the next setUp start from an empty database.
        LorleMexDatabaseHelper.getInstance(context).close();
        LorleMexDatabaseHelper.instance = null;
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /** The service as the app starts it, bound to the caching service; the main screen binds it. */
    private ServiceBluetoothLE startService() {
        // The caching service is created first and registered, so the service's bind to it gets a
        // LocalBinder around this exact instance.
        CachingService caching = Robolectric.buildService(CachingService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        // Only onCreate runs here; the controller is stored in started for tearDown.
        started = Robolectric.buildService(ServiceBluetoothLE.class).create();
        // Registers the service's own binder, so anything binding with this intent, such as the
        // main screen, gets this running instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(context, ServiceBluetoothLE.class),
                new ComponentName(context, ServiceBluetoothLE.class), started.get().onBind(null));
        // Idling delivers the queued bind callbacks, which sets service.bound before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    /** The main screen with the settings from its drawer. */
    private static Lorlemex settings(ActivityController<Lorlemex> screen) {
        ((ListView) screen.setup().get().findViewById(R.id.drawer_list)).performItemClick(null, 2, 2);
        // Idling runs the fragment transaction the drawer click started, so the settings fragment
        // can be found afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get();
    }

    private static ShadowBluetoothLeScanner scanner() {
        // This is the scanner on which the service registers its callback.
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /** An advertisement carrying the given identifier as its Base64 device name. */
    private static ScanResult advertisement(String address, byte[] identifier, int rssi) {
        // With the six-byte IDENTIFIER the Base64 name is 8 characters, so the record is 10 bytes
        // and record[0] is 9.
        byte[] name = Base64.encodeToString(identifier, Base64.NO_WRAP).getBytes();
        byte[] record = new byte[name.length + 2];
        // The length byte counts the type byte plus the name bytes.
        record[0] = (byte) (name.length + 1);
        // 0x09 is the complete-local-name AD type, which is where the service reads the identifier
        // from.
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), ScanRecord.parseFromBytes(record), rssi, 0L);
    }

    /** Hands the results to the service's scan and waits for its worker to take them. */
    private static void scan(ServiceBluetoothLE service, ScanResult... results) throws Exception {
        // Takes the first registered callback, so a scan round must be active when this is called.
        ScanCallback callback = scanner().getScanCallbacks().iterator().next();
        callback.onBatchScanResults(Arrays.asList(results));
        // An empty task queued behind the results is awaited for up to 5 s; a TimeoutException
        // fails the test if the executor does not reach it.
        ServiceBluetoothLE.singleExecutor.submit(() -> { }).get(5, TimeUnit.SECONDS);
        // Work the executor posted back to the main thread, such as the list broadcast, runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the newest recorded broadcast carrying the extra, or null when none does.
     */
    private Intent lastBroadcastWith(String extra) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (broadcasts.get(i).hasExtra(extra)) {
                return broadcasts.get(i);
            }
        }
        return null;
    }

    @Test
    public void componentComesIntoRangeThroughTheScanAndExpires() throws Exception {
        ServiceBluetoothLE service = startService();
        assertTrue(service.bound);

        // The copy differs only in its first byte and comes from another address with a stronger
        // -50 signal, so signal strength cannot explain why it is dropped.
        byte[] foreign = IDENTIFIER.clone();
        foreign[0] = 0x11;
        scan(service, advertisement(ADDRESS, IDENTIFIER, -60), advertisement("00:11:22:33:44:66", foreign, -50));

        // Only the advertisement that decodes to a known locking system is taken.
        assertEquals(Collections.singleton(ADDRESS), service.components.keySet());
        BluetoothComponent component = service.components.get(ADDRESS);
        assertEquals("Main door", component.getDisplayName());
        assertEquals(-60, component.rssi);
        // The component list travels as a serializable ArrayList of BluetoothComponent in the
        // BLE_COMPONENT_MSG extra.
        ArrayList listed = (ArrayList) lastBroadcastWith("BLE_COMPONENT_MSG").getSerializableExtra("BLE_COMPONENT_MSG");
        assertEquals(ADDRESS, ((BluetoothComponent) listed.get(0)).address);

        // Unseen for longer than the foreground expiry, it leaves with the next check.
        component.lastSeen = System.currentTimeMillis() - 13_000L;
        // setPackage makes the broadcast explicit, so it reaches the receiver the service
        // registered for this check.
        context.sendBroadcast(new Intent("com.daldavex.lorlemex.service.EXTRA_CHECK_COMPONENTS").setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.components.isEmpty());
        assertTrue(lastBroadcastWith("BLE_COMPONENT_MSG").getBooleanExtra("BLE_REMOVE_COMPONENT", false));
        // The check leaves an alarm scheduled for the next one.
        assertNotNull(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void handsFreeUnlockStartsOnceTheSignalReachesTheThreshold() throws Exception {
        LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
        // The cache row and the door's hands-free switch are stored before startService, so the
        // running service sees both.
        helper.getAutoLockingCacheDao().create(new AutoLockingCache(0x01020304L, -1L));
        AuthorizationKeyInfo door = helper.getAuthorizationKeysForKey(0x01020304L).get(0);
        door.setHandsFreeModeEnabled(true);
        helper.getAuthorizationKeyInfoDao().update(door);
        ServiceBluetoothLE service = startService();

        // Weaker than the cylinder's default of -78 dBm: listed, not unlocked.
        scan(service, advertisement(ADDRESS, IDENTIFIER, -85));
        // -85 dBm is below -78, so the first scan only lists the component.
        assertFalse(service.components.get(ADDRESS).unlockTriggered);
        assertTrue(service.proxyConnections.isEmpty());

        // The same address at -70 dBm reaches -78, which sets unlockTriggered and opens a proxy
        // connection keyed by the address.
        scan(service, advertisement(ADDRESS, IDENTIFIER, -70));
        assertTrue(service.components.get(ADDRESS).unlockTriggered);
        assertTrue(service.proxyConnections.containsKey(ADDRESS));
    }

    /** Settings, Calibrate, the cylinder's distance: the door's row in the list opens the calibration dialog. */
    @Test
    public void calibrationIsSavedFromTheDialogAndResetInTheSettings() throws Exception {
        // Set before the activity is built, which reads it at startup.
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        ServiceBluetoothLE service = startService();
        // Position 2 in the drawer list is the settings entry.
        Lorlemex activity = settings(Robolectric.buildActivity(Lorlemex.class));
        ((PreferenceFragmentCompat) activity.findFragment("SettingsFragment")).findPreference("calibrate").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row count is recorded now so that, after returning from the dialog, the screen can
        // be shown to hold the same rows.
        final int rows = ((PreferenceFragmentCompat) activity.findFragment("CalibrateFragment")).getPreferenceScreen().getPreferenceCount();
        ((PreferenceFragmentCompat) activity.findFragment("CalibrateFragment")).findPreference("distance_cylinder").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The scan puts the door into the component list that the calibration screen shows.
        scan(service, advertisement(ADDRESS, IDENTIFIER, -60));
        ListView list = activity.findViewById(R.id.list_components);
        // Clicks the first row after any header views, which is the door's row.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the signal strength that the dialog shows last
        scan(service, advertisement(ADDRESS, IDENTIFIER, -90));
        ((CalibrationDialog) activity.findFragment("CalibrationDialog")).dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button stores the last value the dialog showed, -90, not the earlier -60.
        assertEquals(-90, AppSettings.getInt("BLE_CALIBRATE_CYLINDER"));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // back on the calibration screen, its rows and divider are there once
        assertEquals(rows, ((PreferenceFragmentCompat) activity.findFragment("CalibrateFragment")).getPreferenceScreen().getPreferenceCount());
        ((PreferenceFragmentCompat) activity.findFragment("CalibrateFragment")).findPreference("reset_distance").performClick();
        // Reset sets the stored cylinder calibration back to 0.
        assertEquals(0, AppSettings.getInt("BLE_CALIBRATE_CYLINDER"));
    }

    @Test
    public void scanRunsInRoundsAndBluetoothOffStopsTheService() {
        ServiceBluetoothLE service = startService();
        // Exactly one callback after start shows a single scan round is running.
        assertEquals(1, scanner().getScanCallbacks().size());

        // A round ends after 30 s; the next starts 1.5 s later.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(scanner().getScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(1, scanner().getScanCallbacks().size());

        // The adapter is switched off before the state broadcast, so the service sees both agree.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(lastBroadcastWith("BLE_DISABLED"));
        // The shutdown action is the last broadcast, sent after the BLE_DISABLED one.
        assertEquals("ACTION_SHUTDOWN_BLE_SERVICE", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Notification unlock alone, switched on in the settings while the service runs, keeps the
     * scan going in the background; on a locked device its unlock waits for the user.
     */
    @Test
    public void notificationUnlockKeepsScanningInTheBackgroundAndWaitsForTheUserOnALockedDevice() throws Exception {
        // With hands-free off, notification unlock is the only reason left for the service to act
        // on a component.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("hands_free_mode", false).commit();
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        ServiceBluetoothLE service = startService();
        ActivityController<Lorlemex> screen = Robolectric.buildActivity(Lorlemex.class);
        ((PreferenceFragmentCompat) settings(screen).findFragment("SettingsFragment")).findPreference("ble_notification_unlock").performClick();
        // Pausing and stopping the screen moves the app out of the foreground.
        screen.pause().stop();
        // In the background, after a scan round, the component in range gets a notification.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // 32 s covers the 30 s round end and the 1.5 s pause, so a new round, with a new callback,
        // is active for the scan below.
        shadowOf(Looper.getMainLooper()).idleFor(32, TimeUnit.SECONDS);
        scan(service, advertisement(ADDRESS, IDENTIFIER, -60));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the component's hashCode as its id.
        assertNotNull(shadowOf(notifications).getNotification(service.components.get(ADDRESS).hashCode()));

        // While the keyguard reports the device locked, the unlock request from the notification
        // opens no connection.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(true);
        // The extras carry the component address and its locking system.
        context.sendBroadcast(new Intent("com.daldavex.lorlemex.NOTIFICATION_BLE_UNLOCK_FILTER").setPackage(context.getPackageName())
                .putExtra("BLE_UNLOCK_FROM_NOTIFICATION", ADDRESS).putExtra("com.daldavex.lorlemex.BLUETOOTH_COMPONENT", 0x01020304L));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.proxyConnections.containsKey(ADDRESS));

        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceLocked(false);
        // ACTION_USER_PRESENT is what lets the held unlock go ahead once the device reports
        // unlocked.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.proxyConnections.containsKey(ADDRESS));
    }

    @Test
    public void bootArmsTheKeepAliveJobWhichStartsTheService() {
        // A boot broadcast delivered straight to the receiver schedules the job.
        new UpdateAlarmReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job runs JobServiceBluetoothLE.
        assertEquals(new ComponentName(context, JobServiceBluetoothLE.class), scheduler.getAllPendingJobs().get(0).getService());

        JobServiceBluetoothLE job = Robolectric.buildService(JobServiceBluetoothLE.class).create().get();
        // Creating the job service already starts ServiceBluetoothLE.
        assertEquals(ServiceBluetoothLE.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // true means the job keeps running after onStartJob returns.
        assertTrue(job.onStartJob(null));
        // After 4 s of looper time the job has started the service again and marked itself
        // finished.
        shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        assertEquals(ServiceBluetoothLE.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(job).getIsJobFinished());
    }
}
