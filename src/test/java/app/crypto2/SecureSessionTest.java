package app.crypto2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import apdu2.ApduChannel;
import app.apdu.ApduRequest;
import app.channel.ChannelException;
import app.cylinder.OpeningStatus;
import app.keys.AuthorizationKeyData;
import app.lorlemex.support.DatabaseHelper;
import app.response.ChecksummedBytes;
import cipher.CryptoConfig;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.standin.CylinderStandIn;
import keys.SecretKeyHolder;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.crypto.KeyGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Unlock: the phone's key ring, stored as a sync stores it, against the cylinder
 * stand-in over an APDU channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SecureSessionTest {
    private static final long LOCK = 0x01020304L;
    private static final long KEY_RING = 0x1122334455L;
    private final byte[] salt = bytes(16, 1);
    private final byte[] challenge = bytes(16, 2);
    private final byte[] doorKey = bytes(16, 3);
    /**
     * Every OpeningStatus passed to the session callback, in order; the other arguments of the
     * callback are ignored.
     */
    private final List<OpeningStatus> results = new ArrayList<>();
    private CryptoConfig crypto;
    private DatabaseHelper db;
    private SecretKeyHolder keyHolder;
    private CylinderStandIn cylinder;
    private PrivateKey phoneKey;

    /**
     * Minimal Service that Robolectric sets up so that DatabaseHelper gets a context.
     */
    public static class Host extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Before
    public void storeKeyRing() throws Exception {
        KeyStoreStandIn.install();
        KeyGenerator aes = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        aes.init(new KeyGenParameterSpec.Builder("keyDb", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(256).build());
        aes.generateKey();
        // The phone's EC private key comes from the BC provider, not from the key store.
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC", "BC");
        ec.initialize(new ECGenParameterSpec("secp256r1"));
        phoneKey = ec.generateKeyPair().getPrivate();
        crypto = new CryptoConfig();
        keyHolder = new SecretKeyHolder(crypto, "keyDb");
        db = new DatabaseHelper(Robolectric.setupService(Host.class), keyHolder);
        // A session is saved once here; each later call of session() builds a new object over the
        // same database.
        db.saveEntry(session());
        cylinder = new CylinderStandIn(LOCK, new long[]{0x0A0B0C0DL}, KEY_RING, Arrays.asList(salt, challenge));
        cylinder.keys.put(LOCK, doorKey);
    }

    @Test
    public void unlockOpensTheDoor() throws Exception {
        // Three zero bytes as the access record; after one successful opening, keyCounter[2] reads
        // 1.
        store(new byte[]{0, 0, 0});
        SecureSession session = session();
        session.authorize(channel(), false, false);
        assertEquals(Arrays.asList(OpeningStatus.SUCCESS), results);
        assertTrue(cylinder.unlocked);
        assertEquals(1, session.keyCounter[2]);
    }

    @Test
    public void wrongDoorKeyIsRefused() throws Exception {
        store(new byte[]{0, 0, 0});
        cylinder.keys.put(LOCK, bytes(16, 9));
        try {
            session().authorize(channel(), false, false);
            fail();
        } catch (ChannelException expected) {
            assertFalse(cylinder.unlocked);
        }
    }

    @Test
    public void expiredAuthorizationIsRefused() throws Exception {
        // Valid on days 1 and 2 of last year only.
        int year = (cylinder.clock.get(Calendar.YEAR) - 1) % 64;
        store(new byte[]{(byte) year, 0, 0x20, 0, (byte) 0x80, (byte) 0x80});
        SecureSession session = session();
        session.authorize(channel(), false, false);
        assertEquals(Arrays.asList(OpeningStatus.FAILED_INVALID_AUTHORIZATION), results);
        assertFalse(cylinder.unlocked);
        assertEquals(0, session.keyCounter[2]);
    }

    private SecureSession session() throws Exception {
        return SecureSession.create(KEY_RING, salt, challenge, null, phoneKey,
                null, new byte[3], (status, battery, alarm, state, counter, lockId) -> results.add(status), db, crypto);
    }

    /** The cylinder's authorization as the key ring sync stores it. */
    private void store(byte[] accessRecord) throws Exception {
        // Lock id and the value 7 as 4 bytes each, the door key encrypted by the key holder, the
        // given access record and forty bytes of 4.
        session().storeEntry(new AuthorizationKeyData(ByteUtils.longToBytes(4, LOCK), ByteUtils.longToBytes(4, 7),
                keyHolder.encrypt(doorKey), accessRecord, bytes(40, 4), (byte) 1));
    }

    private ApduChannel channel() {
        return new ApduChannel() {
            @Override
            public boolean isActive() {
                return false;
            }

            @Override
            public ChecksummedBytes transmit(ApduRequest request) {
                return new ChecksummedBytes(cylinder.transceive(request.data));
            }

            @Override
            public void close() {
            }
        };
    }

    /**
     * Returns an array of the given length with each byte set to the low byte of value.
     */
    private static byte[] bytes(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }
}
