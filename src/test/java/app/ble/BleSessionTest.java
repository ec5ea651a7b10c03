package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.PopupMenu;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.standin.CylinderStandIn;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.crypto2.ByteUtils;
import app.cylinder.OpeningState;
import app.crypto2.SecureSession;
import app.keys.AuthorizationKeyData;
import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.support.DatabaseHelper;
import app.lorlemex.support.PayloadChunker;
import app.util.ProtocolCodec;
import bluetooth.BluetoothComponent;
import bluetooth.UnlockMessage;
import jalnotor.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A cylinder and a wall reader of the key ring in range are opened over Bluetooth LE
 * from the main screen's Bluetooth lists with the key ring that the caching service holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleSessionTest.CylinderGatt.class)
public class BleSessionTest {
    /**
     * Passed to ByteUtils.longToBytes with length 4 for the stored authorization, so the value
     * fits in 32 bits.
     */
    private static final long LOCK = 0x01020304L;
    private static final long KEY_RING = 0x1122334455L;
    /**
     * Key under which the cylinder sits in ServiceBluetoothLE.components; inRange compares against
     * it to choose the advertised bytes.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    /** A wall reader beside the cylinder. */
    private static final long WALL_READER = 0x01020305L;
    private static final String WALL_READER_ADDRESS = "00:11:22:33:44:66";
    /**
     * Filled by the INTENT_FILTER_BLE receiver; the tests index into it, so it must be cleared
     * before an opening whose answer is expected at index 0.
     */
    private final List<UnlockMessage> results = new ArrayList<>();
    private ServiceBluetoothLE ble;
    private CylinderStandIn wallReader;

    /** The cylinder's GATT side: messages written to it go to the stand-in, its answers are notified. */
    @Implements(BluetoothGatt.class)
    public static class CylinderGatt extends ShadowBluetoothGatt {
        public static CylinderStandIn cylinder;
        /**
         * Turns each written characteristic value into a message, or null; writeCharacteristic
         * answers only the non-null ones.
         */
        final ProtocolCodec codec = new ProtocolCodec();
        @RealObject
        BluetoothGatt gatt;

        /**
         * Returns true on both paths, so the session sees its descriptor write as accepted.
         */
        @Implementation
        @Override
        protected boolean writeDescriptor(final BluetoothGattDescriptor descriptor) {
            super.writeDescriptor(descriptor);
            // in unlock mode the cylinder has its applet selected and says so first
            if (((SessionCallback) getGattCallback()).session.mode == 1) {
                notify(descriptor.getCharacteristic(), new byte[]{(byte) 0x90, 0});
            }
            return true;
        }

        @Implementation
        @Override
        protected boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
            final byte[] message = codec.decode(characteristic.getValue());
            getGattCallback().onCharacteristicWrite(gatt, characteristic, 0);
            if (message != null) {
                notify(characteristic, cylinder.transceive(message));
            }
            return true;
        }

        /** The component notifies a message (a coding station its 90 00 when a card is held to it). */
        public void notify(final BluetoothGattCharacteristic characteristic, final byte[] message) {
            // The answer is split by PayloadChunker, and each chunk is set on the characteristic
            // before onCharacteristicChanged, because the callback reads the value from the
            // characteristic.
            for (final Object chunk : PayloadChunker.chunkPayload(message)) {
                characteristic.setValue((byte[]) chunk);
                getGattCallback().onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    @Before
    public void pairAndPlaceCylinder() throws Exception {
        // JobIntentService keeps the scheduler of the first test that enqueued work
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer")).clear();
        KeyStoreStandIn.install();
        // Both helpers are singletons; clearing them makes this test build fresh ones on the new
        // application instead of reusing those of an earlier test.
        AppSettings.instance = null;
        LorleMexDatabaseHelper.instance = null;
        final Application app = RuntimeEnvironment.getApplication();
        AppSettings.getInstance(app);
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        AppSettings.putBoolean("IP", true);
        // the settings screen keeps its switch in the plain preferences
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ble_checkbox", true).commit();
        // Grants the location and Bluetooth permissions, declares the LE feature and switches the
        // adapter on, so the screen and the service run with Bluetooth available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final byte[] salt = new byte[16];
        final byte[] challenge = new byte[16];
        final byte[] doorKey = new byte[16];
        Arrays.fill(salt, (byte) 1);
        Arrays.fill(challenge, (byte) 2);
        Arrays.fill(doorKey, (byte) 3);
        final CachingService caching = Robolectric.setupService(CachingService.class);
        final KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        ec.initialize(new KeyGenParameterSpec.Builder("keyEc256", KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).build());
        ec.generateKeyPair();
        // The session for KEY_RING is built and saved with the caching service's own secret key
        // and crypto.
        final DatabaseHelper db = new DatabaseHelper(caching, caching.secretKey);
        final SecureSession session = SecureSession.create(KEY_RING, salt, challenge, null, null,
                null, new byte[3], caching, db, caching.secretKey.crypto);
        db.saveEntry(session);
        final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(app);
        final KeyRingInfo keyRing = new KeyRingInfo(3L, new Date(), new Date(), new CustomerInfo(7L), "Ann", "Lee", "al", null,
                true, true, false, "M-1", false, false, false);
        // One authorization per lock for customer 7: the secure session gets the door key
        // encrypted with the caching key, and the ORM database gets an AuthorizationKeyInfo named
        // Main door or Garage, linked to key ring 3 as a permanent one.
        for (final long lock : new long[]{LOCK, WALL_READER}) {
            session.storeEntry(new AuthorizationKeyData(ByteUtils.longToBytes(4, lock), ByteUtils.longToBytes(4, 7),
                    caching.secretKey.encrypt(doorKey), new byte[3], new byte[40], (byte) 1));
            // the key ring's authorization, as its sync stores it
            final AuthorizationKeyInfo door = new AuthorizationKeyInfo(1L, 1L, lock, 7L, lock == LOCK ? "Main door" : "Garage", "", "C-1");
            door.setKeyRingInfo(keyRing);
            door.setType(AuthorizationKeyInfo.Type.PERMANENT);
            helper.getAuthorizationKeyInfoDao().create(door);
        }
        // Binding to either service from the app now returns the binder of the instance set up
        // here, so the screen works with the same caching and BLE services as the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CachingService.class),
                new ComponentName(app, CachingService.class), caching.onBind(null));
        ble = Robolectric.setupService(ServiceBluetoothLE.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ServiceBluetoothLE.class),
                new ComponentName(app, ServiceBluetoothLE.class), ble.onBind(null));
        // Runs pending main looper work, such as service setup callbacks, before the components
        // are placed.
        shadowOf(Looper.getMainLooper()).idle();
        inRange(ADDRESS);
        inRange(WALL_READER_ADDRESS);
        CylinderGatt.cylinder = new CylinderStandIn(LOCK, new long[0], KEY_RING, Arrays.asList(salt, challenge));
        CylinderGatt.cylinder.keys.put(LOCK, doorKey);
        wallReader = new CylinderStandIn(WALL_READER, new long[0], KEY_RING, Arrays.asList(salt, challenge));
        wallReader.keys.put(WALL_READER, doorKey);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Only broadcasts that carry BLE_UNLOCK_MSG are recorded.
                if (intent.hasExtra("BLE_UNLOCK_MSG")) {
                    results.add((UnlockMessage) intent.getSerializableExtra("BLE_UNLOCK_MSG"));
                }
            }
        }, new IntentFilter("INTENT_FILTER_BLE"));
    }

    @After
    public void closeDatabase() {
        // Closing the helper and clearing the singleton gives the next test a fresh database.
        LorleMexDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
        LorleMexDatabaseHelper.instance = null;
    }

    @Test
    public void aCylinderAndAWallReaderInRangeAreOpenedFromTheList() throws Exception {
        // Drawer item 5 with menu item 0 taps the cylinder's row in the Bluetooth list; both
        // openings in this test expect status 1.
        open(5, ADDRESS, 0);
        assertTrue(CylinderGatt.cylinder.unlocked);
        assertEquals(1, results.get(0).status);
        CylinderGatt.cylinder = wallReader;
        open(5, WALL_READER_ADDRESS, 0);
        assertTrue(wallReader.unlocked);
        assertEquals(1, results.get(1).status);
    }

    /** On from the permanent opening list, off from the overflow menu of the Bluetooth list. */
    @Test
    public void permanentOpeningIsSwitchedOnAndOffFromTheLists() throws Exception {
        // Drawer item 6 opens the permanent opening list; tapping the row there must leave the
        // cylinder in permanent opening.
        open(6, ADDRESS, 0);
        assertTrue(CylinderGatt.cylinder.permanentOpening);
        assertEquals(OpeningState.ENTERED_PERMANENT_OPENING, results.get(0).component.openingState);
        // the session has ended: an opened cylinder leaves the list until the scan sees it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(ble.components.containsKey(ADDRESS));
        CylinderGatt.cylinder.unlocked = false;
        results.clear();
        inRange(ADDRESS);
        // This time the row's overflow menu item in the list of drawer item 5 switches permanent
        // opening off.
        open(5, ADDRESS, R.id.menu_permanent_opening);
        assertFalse(CylinderGatt.cylinder.permanentOpening);
        assertEquals(OpeningState.LEFT_PERMANENT_OPENING, results.get(0).component.openingState);
    }

    /** The component is in range: the scan takes it in. */
    private void inRange(final String address) {
        // The name is the Base64 form of six advertised bytes whose second and last bytes differ
        // between ADDRESS and any other address; the identifier is those bytes decoded again.
        final BluetoothComponent component = new BluetoothComponent(System.currentTimeMillis(), Base64.encodeToString(
                new byte[]{(byte) 0xC5, (byte) (ADDRESS.equals(address) ? 1 : 2), 1, 2, 3, (byte) (ADDRESS.equals(address) ? 4 : 5)}, Base64.NO_WRAP), address);
        component.setIdentifier(Base64.decode(component.name, 0));
        // Loads the component's stored info first and then puts the component under its address in
        // the service's map.
        ble.loadComponentInfo(component);
        ble.components.put(address, component);
    }

    /**
     * Opens the drawer item's Bluetooth list on the main screen, taps the component's row (or the
     * item of its overflow menu) and waits for the answer.
     */
    private void open(final int drawerItem, final String address, final int menuItem) throws Exception {
        // A new activity for each call; it is paused at the end, not destroyed.
        final ActivityController<Lorlemex> screen = Robolectric.buildActivity(Lorlemex.class).setup();
        final Lorlemex activity = screen.get();
        ((ListView) activity.findViewById(R.id.drawer_list)).performItemClick(null, drawerItem, drawerItem);
        shadowOf(Looper.getMainLooper()).idle();
        ble.broadcastComponents(new ArrayList<>(ble.components.values()), false);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = activity.findViewById(R.id.list_components);
        View row = null;
        // Picks the row whose R.id.ble_identifier tag has a note equal to the address; when
        // several rows match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            final AuthKeyItemDisplayData item = (AuthKeyItemDisplayData) list.getChildAt(i).getTag(R.id.ble_identifier);
            if (item != null && address.equals(item.note)) {
                row = list.getChildAt(i);
            }
        }
        // Menu item 0 means a plain row tap; any other id is performed on the row's PopupMenu,
        // which the fragment keeps in hashMap under the address once the overflow icon is clicked.
        if (menuItem == 0) {
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.findViewById(R.id.ic_overflow).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final UnlockBluetoothFragment fragment = (UnlockBluetoothFragment) activity.getSupportFragmentManager().findFragmentByTag("UnlockBluetoothFragment");
            ((PopupMenu) fragment.hashMap.get(address)).getMenu().performIdentifierAction(menuItem, 0);
        }
        BleSession session = null;
        // Waits up to 200 steps of 50 ms of looper time for the service to hold a session with a
        // GATT object for the address.
        for (int i = 0; i < 200 && (session == null || session.gatt == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            session = activity.bleService.proxyConnections.get(address);
        }
        // Counting the results before connecting lets the wait below stop at the first new one.
        final int before = results.size();
        connect(session);
        // Up to 200 steps, each advancing the looper by 50 ms and sleeping 10 ms of real time, so
        // that work on other threads can progress.
        for (int i = 0; i < 200 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // paused, so that later tests' broadcasts do not reach it
        screen.pause();
    }

    /** The component that the session opened comes up: its GATT service is found and notifies. */
    public static void connect(final BleSession session) {
        // Builds the service, a write and notify characteristic and its client configuration
        // descriptor with the UUIDs that BleSession declares, so service discovery finds them.
        final BluetoothGattService service = new BluetoothGattService(BleSession.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(BleSession.CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(BleSession.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        // The session's GATT is shadowed by CylinderGatt, which this class's @Config installs.
        final CylinderGatt gatt = (CylinderGatt) shadowOf(session.gatt);
        // Makes the service discoverable and allows notifications on the characteristic before
        // reporting the connection for the session's address.
        gatt.addDiscoverableService(service);
        gatt.allowCharacteristicNotification(characteristic);
        gatt.notifyConnection(session.session.address);
    }
}
