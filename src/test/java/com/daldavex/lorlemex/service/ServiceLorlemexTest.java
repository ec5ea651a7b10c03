/*
 * Builds a paired key ring under Robolectric: an EC signing key in the Android keystore, a
 * SecureSession for KEY_RING saved in DatabaseHelper with an authorization entry for LOCK, and a
 * CylinderStandIn reached through the shadowed IsoDep. hold() dispatches an NFC tag to Lorlemex,
 * finds the ServiceLorlemex start intent, runs that service, and waits for a SessionMessage
 * broadcast, which the receiver collects in results. The tests check the cylinder's unlocked flag
 * and openings count and the collected results in three cases: a plain opening, the PIN setting
 * on, and secrets that do not match.
 */
package com.daldavex.lorlemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.standin.CylinderStandIn;

import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.crypto2.ByteUtils;
import app.crypto2.SecureSession;
import app.keys.AuthorizationKeyData;
import app.lorlemex.support.DatabaseHelper;
import jalnotor.AppSettings;
import message.SessionMessage;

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
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

/**
 * A cylinder held to the phone on the main screen is opened over NFC with the key ring that
 * the caching service holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceLorlemexTest.CylinderIsoDep.class)
public class ServiceLorlemexTest {
    /**
     * Lock id used both in the authorization entry (as 4 bytes) and by the cylinder, so the two
     * match.
     */
    private static final long LOCK = 0x01020304L;
    /**
     * Key ring id given both to the session and to the cylinder.
     */
    private static final long KEY_RING = 0x1122334455L;
    /**
     * Filled by the broadcast receiver. hold() watches its size to tell when the service has
     * answered.
     */
    private final List<SessionMessage> results = new ArrayList<>();
    private ActivityController<Lorlemex> screen;

    /** The tag's IsoDep reaches the cylinder stand-in. */
    @Implements(IsoDep.class)
    public static class CylinderIsoDep extends ShadowIsoDep {
        /**
         * Static because Robolectric creates the shadows. A new cylinder is set before each test.
         */
        public static CylinderStandIn cylinder;

        @Implementation
        @Override
        protected byte[] transceive(final byte[] data) {
            // Every command sent over IsoDep goes to the cylinder, and its reply becomes the tag's
            // response.
            return cylinder.transceive(data);
        }
    }

    @Before
    public void pairAndHoldCylinder() throws Exception {
        KeyStoreStandIn.install();
        AppSettings.instance = null;
        final Context app = RuntimeEnvironment.getApplication();
        // Rebuilds the settings singleton after it was cleared above.
        AppSettings.getInstance(app);
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        final byte[] salt = new byte[16];
        final byte[] challenge = new byte[16];
        final byte[] doorKey = new byte[16];
        // Filled with 1, 2 and 3 so the three arrays differ. Salt and challenge go to both the
        // session and the cylinder, and the door key to both the entry and the cylinder.
        Arrays.fill(salt, (byte) 1);
        Arrays.fill(challenge, (byte) 2);
        Arrays.fill(doorKey, (byte) 3);
        final CachingService caching = Robolectric.setupService(CachingService.class);
        // the phone's signing key, as pairing makes it
        final KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        ec.initialize(new KeyGenParameterSpec.Builder("keyEc256", KeyProperties.PURPOSE_SIGN)
                .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1")).build());
        ec.generateKeyPair();
        // The database uses the caching service's secret key, and that same service is bound
        // below, so the service reads the entries written here.
        final DatabaseHelper db = new DatabaseHelper(caching, caching.secretKey);
        final SecureSession session = SecureSession.create(KEY_RING, salt, challenge, null, null,
                null, new byte[3], caching, db, caching.secretKey.crypto);
        db.saveEntry(session);
        // The entry holds LOCK and the value 7 as 4-byte fields, and the door key encrypted with
        // the caching service's secret key.
        session.storeEntry(new AuthorizationKeyData(ByteUtils.longToBytes(4, LOCK), ByteUtils.longToBytes(4, 7),
                caching.secretKey.encrypt(doorKey), new byte[3], new byte[40], (byte) 1));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, CachingService.class), caching.onBind(null));
        // The cylinder gets LOCK, an empty long array, KEY_RING, and the list [salt, challenge]
        // that the refusing test overwrites.
        CylinderIsoDep.cylinder = new CylinderStandIn(LOCK, new long[0], KEY_RING, Arrays.asList(salt, challenge));
        CylinderIsoDep.cylinder.keys.put(LOCK, doorKey);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // NFC must exist, be declared as a feature and be enabled for the adapter to dispatch
        // tags.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Each "ServiceLorlemex" broadcast carries its SessionMessage in the
                // "LORLEMEX_MSG" extra.
                results.add((SessionMessage) intent.getSerializableExtra("LORLEMEX_MSG"));
            }
        }, new IntentFilter("ServiceLorlemex"));
    }

    /** The main screen is paused at the end, so that later tests' broadcasts do not reach it. */
    @After
    public void pauseScreen() {
        if (screen != null) {
            screen.pause();
        }
    }

    @Test
    public void holdingTheCylinderToThePhoneOpensIt() throws Exception {
        screen = Robolectric.buildActivity(Lorlemex.class).setup();
        final Lorlemex activity = screen.get();
        hold(activity);
        assertTrue(CylinderIsoDep.cylinder.unlocked);
        // The first answer from the service must have type 1.
        assertEquals(1, results.get(0).type);
        // the door is looked up off the main thread, then shown
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(activity.getString(R.string.ble_factory_state), ShadowToast.getTextOfLatestToast());
        // the key ring's session serves the next opening too
        hold(activity);
        // The second hold reuses the key ring's session and raises the cylinder's count to 2.
        assertEquals(2, CylinderIsoDep.cylinder.openings);
    }

    @Test
    public void withThePinOnAndNotEnteredTheCylinderStaysLocked() throws Exception {
        // Set before the screen is built. No PIN is entered, so no opening happens and hold()
        // waits its full time.
        AppSettings.putBoolean("LORLEMEX_ENCRYPTION", true);
        screen = Robolectric.buildActivity(Lorlemex.class).setup();
        hold(screen.get());
        assertFalse(CylinderIsoDep.cylinder.unlocked);
        assertTrue(results.isEmpty());
    }

    @Test
    public void aCylinderThatDoesNotKnowTheKeyRingRefusesIt() throws Exception {
        // Each secret becomes a fresh 16-byte array, so the cylinder's secrets no longer equal the
        // salt and challenge the session holds.
        CylinderIsoDep.cylinder.secrets.replaceAll(secret -> new byte[16]);
        hold(Robolectric.buildActivity(Lorlemex.class).setup().get());
        assertFalse(CylinderIsoDep.cylinder.unlocked);
        assertTrue(results.isEmpty());
    }

    /** Holds the cylinder to the phone and waits for the service's answer (up to 2 s). */
    private void hold(final Lorlemex activity) throws Exception {
        // Only results added after this point count, so the second hold in a test does not return
        // on the first answer.
        final int before = results.size();
        // A tag with id 1, 2, 3, 4, a single tech entry and an empty extras bundle.
        final Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(tag);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedService();
        // Skips services started by the screen for other reasons until the ServiceLorlemex intent
        // is found.
        while (!ServiceLorlemex.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(activity).getNextStartedService();
        }
        // The service is run with the captured intent, using start flags 0 and start id 1.
        Robolectric.buildService(ServiceLorlemex.class, started).create().startCommand(0, 1);
        // Up to 200 rounds of about 10 ms, so roughly 2 s, stopping once a new result arrives.
        for (int i = 0; i < 200 && results.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
