package com.daldavex.lorlemex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ServiceLorlemexTest.CylinderIsoDep;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.standin.BackendStandIn;
import com.daldavex.lorlemex.standin.CylinderStandIn;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.component.ComponentProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderDialog;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.ComponentType;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.LogEntryResponse;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import app.ble.BleSession;
import app.ble.BleSessionTest;
import app.protocol.LocalBinder;
import bluetooth.BluetoothComponent;
import jalnotor.AppSettings;
import result.MaintenanceTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNfcAdapter;

/**
 * Maintenance through the phone as proxy. The phone paired with a maintenance key ring
 * of customer 7; the backend stand-in keeps the cylinder, which the cylinder stand-in plays over
 * NFC, and the sync engine relays its APDUs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CylinderIsoDep.class, ScannerActivityTest.Work.class, BleSessionTest.CylinderGatt.class})
public class ProxySyncResultActivityTest {
    private static final long LOCK = 0x0A0B0C0DL;
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static final long CARD = 0x0C0A0D01L;
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;
    private BackendStandIn.KeyRing keyRing;
    private BackendStandIn.Component cylinder;
    /** The screens started, paused at the end so that no later test's broadcasts reach them. */
    private final ArrayList<ActivityController<?>> screens = new ArrayList<>();
    /** The Bluetooth sessions that came up. */
    private final ArrayList<BleSession> sessions = new ArrayList<>();

    @Before
    public void pairWithAMaintenanceKeyRing() throws Exception {
        // JobIntentService keeps the scheduler of the first test that enqueued work, shadowed without Work
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // and the broadcast manager the screens that earlier test classes left resumed
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        KeyStoreStandIn.install();
        AppSettings.instance = null;
        ScannerActivityTest.Work.items.clear();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AppSettings.getInstance(context);
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        AppSettings.putFlag("KEYSTORE_HW_ERROR_CONFIRMED", true);
        backend = new BackendStandIn(0);
        AppSettings.setInt(backend.server.getLocalPort(), "SOCKET_PORT");
        // with the cylinder's authorization, which asks for a sync after each unlock
        keyRing = backend.addKeyRing("210987654321", 1, KeyRingInfo.newBuilder().setKeyRingId(302).setCustomerId(7)
                .setCustomerName("Town hall").setFactoryStateKey(true).addAuthKeyInfo(KeyRingInfo.AuthKeyInfo.newBuilder().setCylinderId(LOCK)
                        .setCylinderDoorName("Main entrance").setPermanentOpeningAllowed(true).setUnlockSyncMode(CylinderUnlockSyncMode.ALWAYS)).build());
        cylinder = new BackendStandIn.Component(LOCK, ComponentType.CYLINDER, "1.0");
        backend.components.put(LOCK, cylinder);
        CylinderIsoDep.cylinder = new CylinderStandIn(LOCK, new long[0], 0, new ArrayList<>());
        final CachingService caching = Robolectric.setupService(CachingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(context)).setEnabled(true);
        ServiceUpdate.launch(context, new Intent(context, ServiceUpdate.class).putExtra("com.daldavex.lorlemex.PAIRING_CODE", "210987654321"));
        serve();
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        for (final ActivityController<?> screen : screens) {
            screen.pause();
        }
    }

    /** The sync stores the tasks in nested batches, which leaked a transaction before ORMLite 5.3. */
    @Test
    public void theMaintenanceTabListsTheKeyRingsTasks() throws Exception {
        cylinder.owner = keyRing;
        cylinder.name = "Main entrance";
        ServiceUpdate.launch(context, new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        serve();
        final Lorlemex main = start(Robolectric.buildActivity(Lorlemex.class));
        main.showFragment(new ViewPagerMaintenanceFragment(), "ViewPagerMaintenanceFragment", false);
        waitFor(() -> shows(main.getWindow().getDecorView(), "Main entrance"));
        assertTrue(shows(main.getWindow().getDecorView(), "Main entrance"));
    }

    @Test
    public void aCylinderHeldToThePhoneOnTheMaintenanceScreenShowsItsDetails() throws Exception {
        cylinder.owner = keyRing;
        cylinder.name = "Main entrance";
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        assertTrue(shows(result.getWindow().getDecorView(), "Main entrance"));
        assertEquals(View.VISIBLE, result.findViewById(R.id.task_firmware).getVisibility());
        assertEquals(View.VISIBLE, result.findViewById(R.id.task_remove).getVisibility());
    }

    /** A cylinder that the backend does not know (error 100) shows the failed read, and no result screen opens. */
    @Test
    public void aCylinderTheBackendDoesNotKnowShowsTheFailedRead() {
        CylinderIsoDep.cylinder = new CylinderStandIn(0x01020304L, new long[0], 0, new ArrayList<>());
        assertNull(readOnTheMaintenanceScreen());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Firmware failed"));
    }

    @Test
    public void removingTheCylinderPutsItBackIntoFactoryState() throws Exception {
        cylinder.owner = keyRing;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_remove).performClick();
        idle();
        ((AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("RemoveComponentDialog")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        hold(result);
        assertNull(cylinder.owner);
        assertTrue(result.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
        assertEquals("0A0B0C0D", shadowOf(result).getResultIntent().getStringExtra("RESULT_IDENTIFIER"));
    }

    /**
     * A removal that the backend refuses (the component left the customer meanwhile) reads as
     * failed: the cylinder's firmware steps, the card's key ring error.
     */
    @Test
    public void aRefusedRemovalShowsTheFailure() {
        for (final boolean isCard : new boolean[]{false, true}) {
            final BackendStandIn.Component component = isCard ? card() : cylinder;
            component.owner = keyRing;
            final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
            result.findViewById(R.id.task_remove).performClick();
            idle();
            dialog(result, "RemoveComponentDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            component.owner = null;
            hold(result);
            assertFalse(result.isFinishing());
            assertTrue(shows(dialog(result, isCard ? "KeyRingUpdateError" : "FirmwareUpdateProgress").getWindow().getDecorView(),
                    isCard ? "Key ring update" : "Firmware failed"));
            assertNull(result.getSupportFragmentManager().findFragmentByTag(isCard ? "FirmwareUpdateProgress" : "KeyRingUpdateError"));
        }
    }

    @Test
    public void aCylinderInFactoryStateIsAddedUnderANameTheCustomerDoesNotUseYet() throws Exception {
        final BackendStandIn.Component other = new BackendStandIn.Component(1, ComponentType.CYLINDER, "2.0");
        other.owner = keyRing;
        other.name = "Main entrance";
        backend.components.put(1L, other);
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_add).performClick();
        for (final String name : new String[]{"Main entrance", "Back door"}) {
            idle();
            final AddComponentDialog dialog = (AddComponentDialog) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING");
            dialog.nameInput.setText(name);
            ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            serve();
        }
        hold(result);
        assertEquals(keyRing, cylinder.owner);
        assertEquals("Back door", cylinder.name);
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("AddedCylinderDialog"));
    }

    /**
     * A fix that comes after the add dialog closed (no provider was on while it was open)
     * changes nothing; the cylinder is added with the one good fix that came while the dialog was
     * open, and its details show it.
     */
    @Test
    public void aCylinderIsAddedWithTheLocationOfOneGoodFix() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_add).performClick();
        idle();
        dialog(result, "DIALOG_SHOWING").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(fix(48.5, 9.5));
        idle();
        result.findViewById(R.id.task_add).performClick();
        idle();
        final AddComponentDialog dialog = (AddComponentDialog) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING");
        locations.simulateLocation(fix(48.5, 9.25));
        idle();
        dialog.nameInput.setText("Back door");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        serve();
        hold(result);
        assertEquals("48.5 9.25", cylinder.location.getLocation());
        assertEquals(20, cylinder.location.getAccuracy());
        assertTrue(shows(result.getWindow().getDecorView(), "48.5 9.25"));
    }

    private static Location fix(final double latitude, final double longitude) {
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** The update fails for another cylinder held (unknown to the backend), naming the cylinder's parts, and its retry brings the cylinder up to date. */
    @Test
    public void theFirmwareUpdateBringsTheCylinderUpToDate() throws Exception {
        cylinder.owner = keyRing;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        final CylinderStandIn own = CylinderIsoDep.cylinder;
        result.findViewById(R.id.task_firmware).performClick();
        idle();
        CylinderIsoDep.cylinder = new CylinderStandIn(0x01020304L, new long[0], 0, new ArrayList<>());
        hold(result);
        final View failure = dialog(result, "FirmwareUpdateProgress").getWindow().getDecorView();
        assertTrue(shows(failure, "Knob firmware"));
        assertFalse(shows(failure, "Reader unit"));
        dialog(result, "FirmwareUpdateProgress").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        CylinderIsoDep.cylinder = own;
        hold(result);
        assertEquals("2.0", cylinder.firmware);
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("FirmwareUpdateProgress"));
    }

    /** The knob is replaced once, and Next on its success goes on to confirm the new knob's installation. */
    @Test
    public void theKnobOfTheCylinderIsReplaced() throws Exception {
        cylinder.owner = keyRing;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_replacement_pic).performClick();
        idle();
        hold(result);
        assertEquals(1, cylinder.knobReplacements);
        dialog(result, "FirmwareUpdateProgress").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING") instanceof ReplaceKnobCylinderDialog);
    }

    /** Retry after a failed knob replacement (another cylinder, unknown to the backend, was held) repeats the replacement. */
    @Test
    public void aFailedKnobReplacementIsRetried() {
        cylinder.owner = keyRing;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        final CylinderStandIn own = CylinderIsoDep.cylinder;
        result.findViewById(R.id.task_replacement_pic).performClick();
        idle();
        CylinderIsoDep.cylinder = new CylinderStandIn(0x01020304L, new long[0], 0, new ArrayList<>());
        hold(result);
        dialog(result, "FirmwareUpdateDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        CylinderIsoDep.cylinder = own;
        hold(result);
        assertEquals(1, cylinder.knobReplacements);
    }

    /** The new knob's installation is confirmed from its maintenance row; the second step's hold finishes it and says so. */
    @Test
    public void theNewKnobsInstallationIsConfirmedFromItsMaintenanceRow() {
        cylinder.owner = keyRing;
        cylinder.knobInstallationPending = true;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        assertEquals(View.VISIBLE, result.findViewById(R.id.task_confirm_replacement).getVisibility());
        result.findViewById(R.id.task_confirm_replacement).performClick();
        idle();
        confirmInstallation(result);
        hold(result);
        assertFalse(cylinder.knobInstallationPending);
        assertEquals(View.GONE, result.findViewById(R.id.task_confirm_replacement).getVisibility());
        assertTrue(shows(dialog(result, "FirmwareUpdateProgress").getWindow().getDecorView(), context.getString(R.string.replacement_knob_completed)));
    }

    /** Below the required firmware the update is necessary; a knob replacement asks for it (error 300), and it runs. */
    @Test
    public void anOutdatedCylindersKnobReplacementAsksForTheUrgentUpdate() {
        cylinder.owner = keyRing;
        backend.requiredFirmware = "2.0";
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        assertTrue(result.component.tasks.contains(MaintenanceTask.UPDATE_COMPONENT_NECESSARY));
        result.findViewById(R.id.task_replacement_pic).performClick();
        idle();
        hold(result);
        dialog(result, "ReplaceUrgentUpdateDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        hold(result);
        assertEquals("2.0", cylinder.firmware);
        assertEquals(0, cylinder.knobReplacements);
    }

    @Test
    public void aNewCylinderReplacesTheDamagedOne() throws Exception {
        final BackendStandIn.Component damaged = new BackendStandIn.Component(1, ComponentType.CYLINDER, "2.0");
        damaged.owner = keyRing;
        damaged.name = "Main entrance";
        damaged.damagedOn = 1700000000000L;
        backend.components.put(1L, damaged);
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_replacement_component).performClick();
        idle();
        final AlertDialog list = (AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING")).getDialog();
        final android.widget.ListView rows = list.findViewById(R.id.list);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.radio).performClick();
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        hold(result);
        assertEquals(keyRing, cylinder.owner);
        assertEquals("Main entrance", cylinder.name);
        assertTrue(cylinder.installationPending);
        assertNull(damaged.owner);
        // the end of its progress asks to confirm its installation
        ((AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("FirmwareUpdateProgress")).getDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        confirmInstallation(result);
        assertFalse(cylinder.installationPending);
    }

    @Test
    public void theNewCylindersInstallationIsConfirmedFromItsMaintenanceRow() throws Exception {
        cylinder.owner = keyRing;
        cylinder.installationPending = true;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_confirm_replacement).performClick();
        idle();
        confirmInstallation(result);
        assertFalse(cylinder.installationPending);
        assertEquals(View.GONE, result.findViewById(R.id.task_confirm_replacement).getVisibility());
    }

    @Test
    public void aDamagedCylinderIsRemovedOnceTheRemovalIsConfirmed() throws Exception {
        cylinder.owner = keyRing;
        cylinder.damagedOn = 1700000000000L;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_remove_damaged).performClick();
        idle();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING")).getDialog();
        dialog.findViewById(R.id.checkbox).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        serve();
        assertNull(cylinder.owner);
        assertEquals(0, cylinder.damagedOn);
        assertTrue(result.isFinishing());
    }

    @Test
    public void theProtocolTabShowsTheCylindersLog() throws Exception {
        cylinder.owner = keyRing;
        cylinder.name = "Main entrance";
        keyRing.logVisible = true;
        for (int i = 0; i < 2; i++) {
            keyRing.log.add(LogEntryResponse.LogEntry.newBuilder().setTimestamp(1700000000000L + i).setCustomerId(7).setCylinderId(LOCK)
                    .setDoorName("Main entrance").setAction(LogEntryResponse.LogEntry.Action.UNLOCKING_SUCCESSFUL).build());
        }
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        shadowOf(result).clickMenuItem(R.id.menu_protocol);
        serve();
        assertEquals("2", ((TextView) result.findViewById(R.id.cnt)).getText().toString());

        // a page that a pager marks visible before its view exists loads its first page once
        final ComponentProtocolFragment page = new ComponentProtocolFragment();
        page.setArguments(result.getSupportFragmentManager().findFragmentByTag("ComponentProtocolFragment").getArguments());
        page.setUserVisibleHint(true);
        result.getSupportFragmentManager().beginTransaction().replace(R.id.container, page, "ComponentProtocolFragment").commit();
        serve();
        assertEquals(2, page.listView.adapter.getCount());
    }

    /** The key icon of a maintenance row whose cylinder is in Bluetooth range reads it over its GATT session. */
    @Test
    public void aCylinderInBluetoothRangeIsReadFromItsMaintenanceRow() throws Exception {
        cylinder.owner = keyRing;
        cylinder.name = "Main entrance";
        ServiceUpdate.launch(context, new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        serve();
        final ServiceBluetoothLE ble = inBluetoothRange();
        final Lorlemex main = start(Robolectric.buildActivity(Lorlemex.class));
        main.showFragment(new ViewPagerMaintenanceFragment(), "ViewPagerMaintenanceFragment", false);
        idle();
        ble.broadcastComponents(new ArrayList<>(ble.components.values()), false);
        idle();
        main.findViewById(R.id.icon_key).performClick();
        final ProxySyncResultActivity result = overBluetooth(main, ble);
        assertTrue(shows(result.getWindow().getDecorView(), "Main entrance"));
        assertTrue(cylinder.synchronizedOn > 0);
        assertNull(main.findFragment("dialogProxySync"));
        // its maintenance runs over Bluetooth too
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first session ends
        ble.components.get(ADDRESS).lastSeen = System.currentTimeMillis(); // and the scan sees the cylinder again
        result.findViewById(R.id.task_firmware).performClick();
        overBluetooth(result, ble);
        assertEquals("2.0", cylinder.firmware);
    }

    /** The cylinder that the coding station screen connects to asks for the card, which is read through it. */
    @Test
    public void aCardHeldToTheCodingStationIsReadThroughIt() throws Exception {
        cylinder.owner = keyRing;
        final BackendStandIn.Component card = card();
        card.owner = keyRing;
        card.name = "Reception";
        ServiceUpdate.launch(context, new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        serve();
        // the cylinder relays what the phone sends to the card on its reader
        final ServiceBluetoothLE ble = inBluetoothRange();
        final Lorlemex main = clickInTheList(ble, 5);
        final BleSession session = connect(ble);
        assertNull(main.findFragment("UnlockDialogProgress"));
        assertNotNull(main.findFragment("ComponentProxyInfo"));
        // the card is held to the cylinder, which says so
        ((BleSessionTest.CylinderGatt) shadowOf(session.gatt)).notify(session.characteristic, new byte[]{(byte) 0x90, 0});
        final ProxySyncResultActivity result = synchronised(main);
        assertTrue(shows(result.getWindow().getDecorView(), "Reception"));
        assertTrue(card.synchronizedOn > 0);
        assertNull(main.findFragment("ComponentProxyInfo"));
    }

    /** Switched to permanent opening from the list, the cylinder whose authorization asks for it is synchronised silently. */
    @Test
    public void aCylinderSetToSyncIsSynchronisedSilentlyAfterItsUnlock() throws Exception {
        cylinder.owner = keyRing;
        ServiceUpdate.launch(context, new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        serve();
        final ServiceBluetoothLE ble = inBluetoothRange();
        final BackendStandIn.Phone phone = backend.phones.get(0);
        BleSessionTest.CylinderGatt.cylinder = new CylinderStandIn(LOCK, new long[0], phone.keyRingId, Arrays.asList(phone.secret, phone.challenge));
        BleSessionTest.CylinderGatt.cylinder.keys.put(LOCK, keyRing.doorKeys.get(LOCK));
        final Lorlemex main = clickInTheList(ble, 2);
        connect(ble);
        relay();
        assertTrue(BleSessionTest.CylinderGatt.cylinder.permanentOpening);
        assertTrue(cylinder.synchronizedOn > 0);
    }

    /** The cylinder, in Bluetooth range of the phone, answers its GATT side; the Bluetooth service that sees it. */
    private ServiceBluetoothLE inBluetoothRange() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ble_checkbox", true).commit();
        final ServiceBluetoothLE ble = Robolectric.setupService(ServiceBluetoothLE.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(context, ServiceBluetoothLE.class),
                new ComponentName(context, ServiceBluetoothLE.class), ble.onBind(null));
        final byte[] identifier = {(byte) 0xC5, 1, 0x0A, 0x0B, 0x0C, 0x0D};
        final BluetoothComponent component = new BluetoothComponent(System.currentTimeMillis(), Base64.encodeToString(identifier, Base64.NO_WRAP), ADDRESS);
        component.setIdentifier(identifier);
        ble.loadComponentInfo(component);
        ble.components.put(ADDRESS, component);
        BleSessionTest.CylinderGatt.cylinder = CylinderIsoDep.cylinder;
        return ble;
    }

    /**
     * The component comes up on the Bluetooth session that the screen opened and the sync runs
     * over it; from the main screen the result screen that it starts is returned.
     */
    private ProxySyncResultActivity overBluetooth(final Activity activity, final ServiceBluetoothLE ble) throws Exception {
        connect(ble);
        return synchronised(activity);
    }

    /** The component comes up on the Bluetooth session that the screen opened (to unlock it or as proxy). */
    private BleSession connect(final ServiceBluetoothLE ble) throws Exception {
        BleSession session = null;
        for (int i = 0; i < 200 && session == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25); // the connect runs on a thread of the service's own
            session = Stream.concat(ble.proxies.values().stream(), ble.proxyConnections.values().stream())
                    .filter(s -> s.gatt != null && !sessions.contains(s)).findFirst().orElse(null);
        }
        sessions.add(session);
        BleSessionTest.connect(session);
        idle();
        return session;
    }

    /**
     * The sync runs over the session, on a thread of its own as the service runs it (the session
     * is bound on the main looper); from the main screen the result screen that it starts is
     * returned.
     */
    private ProxySyncResultActivity synchronised(final Activity activity) throws Exception {
        relay();
        if (activity instanceof ProxySyncResultActivity) {
            return (ProxySyncResultActivity) activity;
        }
        final ProxySyncResultActivity result = start(Robolectric.buildActivity(ProxySyncResultActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent));
        idle();
        return result;
    }

    /** Runs the sync engine's work items that the Bluetooth session queues (or queued). */
    private void relay() {
        waitFor(() -> !ScannerActivityTest.Work.items.isEmpty());
        while (!ScannerActivityTest.Work.items.isEmpty()) {
            final ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
            final Intent work = ScannerActivityTest.Work.items.remove(0);
            final Thread worker = new Thread(() -> service.onHandleWork(work));
            worker.start();
            waitFor(() -> !worker.isAlive());
            idle();
        }
    }

    /** A card read on the maintenance screen shows its data on the card result. */
    @Test
    public void aCardHeldToThePhoneOnTheMaintenanceScreenShowsItsData() throws Exception {
        final BackendStandIn.Component card = card();
        card.owner = keyRing;
        card.name = "Reception";
        final View shown = readOnTheMaintenanceScreen().getWindow().getDecorView();
        for (final String text : new String[]{"Card type", "0C0A0D01", "Reception", "1.0", "Town hall"}) {
            assertTrue(text, shows(shown, text));
        }
        assertEquals(View.VISIBLE, shown.findViewById(R.id.task_firmware).getVisibility());
    }

    /** A card in factory state is added under the name given. */
    @Test
    public void aCardInFactoryStateIsAddedToTheCustomer() throws Exception {
        final BackendStandIn.Component card = card();
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_add).performClick();
        idle();
        final AddComponentDialog dialog = (AddComponentDialog) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING");
        dialog.nameInput.setText("Reception");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        hold(result);
        assertEquals(keyRing, card.owner);
        assertEquals("Reception", card.name);
        assertNotNull(result.getSupportFragmentManager().findFragmentByTag("AddedCardDialog"));
    }

    /** The key ring of a card is updated from its result screen, which then shows the new version. */
    @Test
    public void theKeyRingOfACardIsUpdated() throws Exception {
        final BackendStandIn.Component card = card();
        card.owner = keyRing;
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        result.findViewById(R.id.task_firmware).performClick();
        idle();
        hold(result);
        assertEquals("2.0", card.firmware);
        assertTrue(shows(result.getWindow().getDecorView(), "2.0"));
    }

    /**
     * Read again on its result screen without a task, the cylinder (1.4, 2.0 offered) shows its new
     * data, still offers its update and its protocol, and no firmware update is reported.
     */
    @Test
    public void aCylinderReadAgainOnItsResultScreenIsShownAsItIs() throws Exception {
        cylinder.owner = keyRing;
        cylinder.firmware = "1.4";
        final ProxySyncResultActivity result = readOnTheMaintenanceScreen();
        cylinder.name = "Main entrance";
        hold(result);
        assertTrue(shows(result.getWindow().getDecorView(), "Main entrance"));
        assertNull(result.getSupportFragmentManager().findFragmentByTag("FirmwareUpdateProgress"));
        assertTrue(result.findViewById(R.id.task_firmware).isShown());
        assertTrue(shadowOf(result).getOptionsMenu().findItem(R.id.menu_protocol).isVisible());
    }

    /** The main screen's list of components in range (of the kind given), whose first row is clicked. */
    private Lorlemex clickInTheList(final ServiceBluetoothLE ble, final int kind) {
        final Lorlemex main = start(Robolectric.buildActivity(Lorlemex.class));
        main.showFragment(UnlockBluetoothFragment.newInstance(kind), "UnlockBluetoothFragment", false);
        idle();
        ble.broadcastComponents(new ArrayList<>(ble.components.values()), false);
        idle();
        final ListView list = main.findViewById(R.id.list_components);
        final int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return main;
    }

    /** The cylinder held to the phone on the maintenance screen: its result screen. */
    private ProxySyncResultActivity readOnTheMaintenanceScreen() {
        final Lorlemex main = start(Robolectric.buildActivity(Lorlemex.class));
        main.showFragment(new ViewPagerMaintenanceFragment(), "ViewPagerMaintenanceFragment", false);
        idle();
        return hold(main);
    }

    /** Ticks the installation dialog's checkbox and finishes it. */
    private void confirmInstallation(final ProxySyncResultActivity result) {
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag("DIALOG_SHOWING")).getDialog();
        dialog.findViewById(R.id.checkBox).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        serve();
    }

    /** A card of the backend, held to the phone instead of the cylinder. */
    private BackendStandIn.Component card() {
        final BackendStandIn.Component card = new BackendStandIn.Component(CARD, ComponentType.CARD, "1.0");
        backend.components.put(CARD, card);
        CylinderIsoDep.cylinder = new CylinderStandIn(CARD, new long[0], 0, new ArrayList<>());
        CylinderIsoDep.cylinder.aid = new byte[]{-96, 0, 0, 4, -104, 3, 1, 0};
        return card;
    }

    /** Runs the sync engine's queued work items against the backend stand-in. */
    private void serve() {
        idle();
        while (!ScannerActivityTest.Work.items.isEmpty()) {
            final ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
            idle();
            service.onHandleWork(ScannerActivityTest.Work.items.remove(0));
            idle();
        }
    }

    private static void idle() {
        final int[] rounds = {0};
        waitFor(() -> ++rounds[0] > 20);
    }

    /** Lets the main looper run until the condition holds (or 5 s). */
    private static void waitFor(final BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Holds the cylinder to the phone; from the main screen the result screen that it starts is
     * returned (null: none).
     */
    private ProxySyncResultActivity hold(final Activity activity) {
        final Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(tag);
        serve();
        if (activity instanceof ProxySyncResultActivity) {
            return (ProxySyncResultActivity) activity;
        }
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        final ProxySyncResultActivity result = start(Robolectric.buildActivity(ProxySyncResultActivity.class, started.intent));
        idle();
        return result;
    }

    /** The dialog that the result screen shows under the tag. */
    private static AlertDialog dialog(final ProxySyncResultActivity result, final String tag) {
        return (AlertDialog) ((DialogFragment) result.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Starts a screen; the one below leaves the foreground. */
    private <T extends Activity> T start(final ActivityController<T> screen) {
        if (!screens.isEmpty()) {
            screens.remove(screens.size() - 1).pause();
        }
        screens.add(screen);
        return screen.setup().get();
    }

    private static boolean shows(final View view, final String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
