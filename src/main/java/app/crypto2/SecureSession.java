/*
 * Drives one authorized opening of a cylinder and keeps its local records in SQLite. create builds
 * the channel and cylinder sessions, starts them with the counter, salt, challenge and key
 * counter, loads the ECDSA signers and sets state 1; authorize then needs that state. In authorize
 * a fresh nonce is signed together with the lock id and session key, the opening is requested, and
 * the result may be packed into history table "c". The listener is notified and the 3-byte key
 * counter advances on success. storeEntry, deleteEntries and loadHistory maintain key table "b"
 * and history table "c" through the same helper.
 */
package app.crypto2;

import app.lorlemex.support.DatabaseHelper;
import app.ble.BitFlags;
import app.channel.AuthRecord;
import app.channel.SessionParams;
import cipher.CipherContext;
import cipher.CryptoConfig;
import app.crypto.EnumConverters;
import app.crypto.SealedPayload;
import app.cylinder.CylinderException;
import app.cylinder.CylinderSession;
import app.cylinder.OpeningListener;
import app.cylinder.OpeningState;
import app.cylinder.OpeningStatus;
import errors.CryptoException;
import app.history.AuthorizationKeyRecord;
import app.keys.AuthorizationKeyData;
import app.keys.EntryRecord;
import app.keys.KeyHolder;
import jalnotor.AppSettings;
import app.channel.ChannelException;
import app.channel.CleanupException;
import app.util.ByteArrayUtils;
import android.app.Service;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import app.apdu.ApduRequest;
import apdu2.ApduChannel;
import app.protocol2.SecureApdu;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Objects;

public final class SecureSession {
    public final CipherContext ecdsaSha256Signer;
    public final CipherContext ecdsaSha1Signer;
    public final DatabaseHelper database;
    public final CylinderSession transport;
    public final CryptoConfig randomSource;
    public final OpeningListener listener;
    public final DatabaseHelper databaseAlias;
    /**
     * Stored by reference, not copied, so the increments made by authorize show up in the caller's
     * array and in later initSession calls.
     */
    public final byte[] keyCounter;
    public byte[] deviceKey;
    public byte[] sessionKey;
    /**
     * 1 is the fused state set by create and resume; a session built only through the constructor
     * stays 0 and authorize rejects it.
     */
    public int state;
    public long counter;
    public byte[] salt;
    public byte[] challenge;
    /**
     * Refilled with 8 random bytes on every authorize and signed as the payload.
     */
    public final byte[] nonce;
    /**
     * 20-byte message reused by every sign call: lock id (4) | payload (8) | session key (8);
     * authorize fills it inside its synchronized block.
     */
    public final byte[] buffer;
    public final DatabaseHelper storage;

    /**
     * Builds the SHA-256 and SHA-1 ECDSA contexts on the config's SecureRandom, wrapping a missing
     * algorithm in CryptoException; the signers stay uninitialized and state stays 0.
     */
    public SecureSession(CylinderSession transport, DatabaseHelper database, CryptoConfig random,
                         DatabaseHelper storage, OpeningListener listener, byte[] keyCounter) {
        this.nonce = new byte[8];
        this.buffer = new byte[20];
        this.database = database;
        this.databaseAlias = database;
        this.transport = transport;
        this.randomSource = random;
        this.storage = storage;
        this.listener = listener;
        try {
            this.ecdsaSha256Signer = new CipherContext((SecureRandom) random.secureRandom, "SHA256withECDSA");
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
        try {
            this.ecdsaSha1Signer = new CipherContext((SecureRandom) random.secureRandom, "SHA1withECDSA");
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
        this.keyCounter = keyCounter;
    }

    /**
     * The same helper serves as both database and storage. A null private key leaves that signer
     * uninitialized, so if sign chooses it, Signature.update throws SignatureException, which sign
     * rethrows as IllegalStateException.
     */
    public static SecureSession create(long counter, byte[] salt, byte[] challenge,
                                       PrivateKey mobileKeySha1, PrivateKey mobileKeySha256,
                                       byte[] sessionKey, byte[] keyCounter,
                                       OpeningListener listener, DatabaseHelper database,
                                       CryptoConfig cryptoConfig) {
        SessionParams params = new SessionParams(cryptoConfig);
        app.channel.SecureSession channelSession =
                new app.channel.SecureSession(database, params);
        CylinderSession cylinderSession = new CylinderSession(channelSession);
        cylinderSession.initSession(counter, salt, challenge, keyCounter);

        SecureSession session = new SecureSession(cylinderSession, database, cryptoConfig, database,
                listener, keyCounter);

        if (mobileKeySha1 != null) {
            try {
                ((Signature) session.ecdsaSha1Signer.signature).initSign(
                        mobileKeySha1, (SecureRandom) session.ecdsaSha1Signer.random);
            } catch (InvalidKeyException e) {
                throw new RuntimeException(e);
            }
        }
        if (mobileKeySha256 != null) {
            try {
                ((Signature) session.ecdsaSha256Signer.signature).initSign(
                        mobileKeySha256, (SecureRandom) session.ecdsaSha256Signer.random);
            } catch (InvalidKeyException e) {
                throw new RuntimeException(e);
            }
        }

        session.counter = counter;
        session.salt = salt;
        session.challenge = challenge;
        session.sessionKey = sessionKey;
        session.state = 1;
        return session;
    }

    /**
     * A null list clears table "b" and returns an empty list. For each entry, rowId -1 deletes
     * every row whose column f matches the owner; otherwise only the row matching both a and f is
     * deleted. Row ids that deleted nothing are returned, so an entry with rowId 7 and no match
     * yields [7]. Entries with rowId -1 are never reported.
     */
    public final ArrayList<Long> deleteEntries(ArrayList<EntryRecord> entries) {
        SQLiteDatabase db = (SQLiteDatabase) this.databaseAlias.database;
        ArrayList<Long> failed = new ArrayList<Long>(0);
        if (entries == null) {
            db.delete("b", null, null);
            return failed;
        }
        for (EntryRecord entry : entries) {
            entry.toString();
            Long columnA = entry.ownerId;
            Long rowId = entry.rowId;
            int rowsDeleted;
            if (rowId != -1L) {
                rowsDeleted = db.delete("b", "a=" + rowId + " AND f=" + columnA, null);
            } else {
                rowsDeleted = db.delete("b", "f=" + columnA, null);
            }
            if (rowsDeleted == 0 && rowId != -1L) {
                failed.add(rowId);
            }
        }
        return failed;
    }

    /**
     * Re-sends the stored counter, salt, challenge and key counter to the transport, so values
     * changed through the setters reach the cylinder session only after this call.
     */
    public final void resume() {
        this.state = 1;
        CylinderSession transport = this.transport;
        if (transport != null) {
            transport.initSession(this.counter, this.salt, this.challenge, this.keyCounter);
        }
    }

    /**
     * Trims table "c" to the 256 rows with the largest a, then pages through it newest first:
     * maxEntries is the number of rows skipped, and at most 14 records are returned. With 260 rows
     * the 4 smallest a values are deleted; with maxEntries 14 the 15th to 28th newest rows come
     * back. Any exception returns the records read so far.
     */
    public final ArrayList<AuthorizationKeyRecord> loadHistory(int maxEntries) {
        DatabaseHelper entry = this.database;
        ArrayList<AuthorizationKeyRecord> records = new ArrayList<AuthorizationKeyRecord>(14);
        SQLiteDatabase db = (SQLiteDatabase) entry.database;
        // Keep at most 256 history rows, dropping the oldest ones
        long count = DatabaseUtils.queryNumEntries(db, "c");
        if (count > 256L) {
            db.execSQL("DELETE FROM c WHERE a IN (SELECT a FROM c ORDER BY a ASC LIMIT " +
                    (count - 256L) + ");");
        }
        try {
            Cursor cursor = ((SQLiteDatabase) entry.database).query(true, "c",
                    new String[]{"a", "b"}, null, null, null, null, "a DESC", null);
            if (cursor != null) {
                try {
                    // Positioning past the last row leaves the cursor after last, so the loop
                    // never runs and the list stays empty.
                    cursor.moveToPosition(maxEntries);
                    while (!cursor.isAfterLast()) {
                        int idx = DatabaseHelper.columnIndex(cursor, "b");
                        byte[] packed = cursor.getBlob(idx);
                        records.add(new AuthorizationKeyRecord(packed));
                        cursor.moveToNext();
                        if (records.size() == 14) {
                            break;
                        }
                    }
                } catch (Throwable t) {
                    try {
                        cursor.close();
                    } catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return records;
        } catch (Exception e) {
            e.getMessage();
            return records;
        }
    }

    /**
     * BitFlags.toIndex maps keyType to a lock id source: group 0 uses the channel's stored
     * lockIdBytes and group 1 uses currentLockIdBytes(). Any other group throws with the lock type
     * name. Payload needs at least 8 bytes, and the transport session key at least 8.
     */
    public final byte[] sign(int keyType, byte[] payload) {
        int group = app.ble.BitFlags.toIndex(keyType);
        CylinderSession transport = this.transport;
        byte[] scratch = this.buffer;
        switch (group) {
            case 0:
                byte[] lockIdBytes = transport.channel.lockIdBytes;
                char[] hex = ByteArrayUtils.HEX_DIGITS;
                System.arraycopy(lockIdBytes, 0, scratch, 0, 4);
                break;
            case 1:
                System.arraycopy(transport.channel.currentLockIdBytes(), 0, scratch, 0, 4);
                break;
            default:
                throw new IllegalArgumentException(
                        "UnlockableTypeEnum '" + EnumConverters.lockTypeName(keyType) + "' not known.");
        }
        char[] hex = ByteArrayUtils.HEX_DIGITS;
        // Offsets 4 and 12 follow the layout of buffer, filling all 20 bytes.
        System.arraycopy(payload, 0, scratch, 4, 8);
        ByteArrayUtils.copyBytes(transport.sessionKey, 0, scratch, 12, 8);
        // Newer cylinders with a challenge use the SHA-256 signer, all others SHA-1
        if (transport.channel.lastStatus >= KeyRingConstants.LEVELS[2] && this.challenge != null) {
            Signature signature = (Signature) this.ecdsaSha256Signer.signature;
            try {
                signature.update(scratch);
                return signature.sign();
            } catch (SignatureException e) {
                throw new IllegalStateException(e);
            }
        }
        Signature signature = (Signature) this.ecdsaSha1Signer.signature;
        try {
            signature.update(scratch);
            return signature.sign();
        } catch (SignatureException e) {
            throw new IllegalStateException(e);
        }
    }

    public final boolean hasChallenge() {
        return this.challenge != null;
    }

    public final boolean isFused() {
        return this.state == 1;
    }

    /**
     * strict and allowRetry are passed unchanged to requestOpening.
     */
    public final void authorize(ApduChannel channel, boolean strict, boolean allowRetry)
            throws CylinderException, SessionException, ChannelException {
        if (!BitFlags.hasFlag(this.state, 1)) {
            int state = this.state;
            String expected = "FUSED";
            String current = state == 1 ? "FUSED" : "null";
            throw new IllegalStateException(
                    "Expected state is " + expected + ", but current state is " + current);
        }
        try {
            synchronized (this) {
                ((SecureRandom) this.randomSource.secureRandom).nextBytes(this.nonce);
                // Must run before authRecord is read, since the sealed record comes from the
                // channel this call opens.
                this.transport.openSecureChannel(channel, this.nonce);
                SealedPayload sealed = this.transport.channel.authRecord;
                int ownerId = sealed.keyId;
                byte[] tag = sealed.iv;
                byte[] ciphertext = sealed.ciphertext;
                // The key id from the sealed record serves as the keyType that selects the lock id
                // source in sign.
                byte[] signature = this.sign(ownerId, this.nonce);
                AuthRecord result = this.transport.requestOpening(ownerId,
                        signature, tag, ciphertext, strict, allowRetry);
                OpeningStatus status = result.lockKey;

                // History is written only for records whose expiresAt is nonzero.
                if (sealed.expiresAt != 0L) {
                    DatabaseHelper helper = this.storage;
                    long counter = this.transport.sessionCounter;
                    long payload = result.rowId;
                    boolean valid = result.valid;
                    int mode = result.kind;
                    int slot = result.slot;
                    long timestamp = sealed.createdAt;
                    helper.getClass();
                    ContentValues values = new ContentValues();
                    // Packed history row: counter(4) | row id(4) | status byte | slot(3) | timestamp(4)
                    byte[] buffer = new byte[16];
                    int offset = 0;
                    // writeLong keeps only the low bytes, so counter and row id are cut to 4
                    // bytes, slot to 3 and timestamp to 4; each call returns the next offset.
                    offset = ByteUtils.writeLong(offset, 4, counter, buffer);
                    offset = ByteUtils.writeLong(offset, 4, payload, buffer);
                    // The low nibble of kind is ORed with the status code, and a valid result also
                    // sets the top bit. Example: kind 3 with a status code of 0x20 gives 0x23, or
                    // 0xA3 when valid.
                    int packedStatus = mode & 0xF;
                    packedStatus = status.code | packedStatus;
                    byte marker = (byte) packedStatus;
                    buffer[offset] = marker;
                    if (valid) {
                        marker = (byte) (0xFFFFFF80 | packedStatus);
                        buffer[offset] = marker;
                    }
                    offset++;
                    offset = ByteUtils.writeLong(offset, 3, slot, buffer);
                    ByteUtils.writeLong(offset, 4, timestamp, buffer);
                    values.put("b", buffer);
                    SQLiteDatabase db = (SQLiteDatabase) helper.database;
                    db.insert("c", null, values);
                }

                // The listener receives kind scaled by ten, so kind 2 is reported as 20.
                this.listener.onOpeningResult(status, result.kind * 10, result.slot,
                        result.payload, sealed.expiresAt, sealed.createdAt);
                Objects.toString(status);
                app.channel.SecureSession channelSession2 = this.transport.channel;
                byte[] header = SecureApdu.headerThree;
                ApduRequest request = new ApduRequest(header);
                // The headerThree APDU is sent after the listener is notified, for every status,
                // and before the key counter changes.
                channelSession2.transmit(request);

                // Increment the 3-byte big-endian key counter after a successful opening
                if (OpeningStatus.SUCCESS.equals(status)) {
                    // Ripple carry from the last byte: {0x00, 0x01, 0xFF} becomes {0x00, 0x02,
                    // 0x00}, and {0xFF, 0xFF, 0xFF} wraps to all zeros.
                    int i = 2;
                    while (i >= 0) {
                        byte b = (byte) (this.keyCounter[i] + 1);
                        this.keyCounter[i] = b;
                        if (b != 0) {
                            break;
                        }
                        i--;
                    }
                }
            }
        } catch (ChannelException chE) {
            // Any failure of the reset is ignored so that the original channel error is rethrown.
            try {
                this.transport.resetChannel();
            } catch (Exception ignored) {
            }
            throw chE;
        } catch (CylinderException cyE) {
            try {
                this.transport.resetChannel();
            } catch (CleanupException cleanup) {
                cyE.getMessage();
            }
            // Cylinder errors are not rethrown; the listener sees an invalid authorization with -1
            // for expiry and creation time.
            this.listener.onOpeningResult(OpeningStatus.FAILED_INVALID_AUTHORIZATION, 0, 0,
                    OpeningState.NORMAL_OPENING, -1L, -1L);
        } catch (Exception e) {
            if (e.getMessage() != null) {
                e.getMessage();
            }
            try {
                this.transport.resetChannel();
            } catch (CleanupException ignored) {
            }
            // Every other exception, checked or not, reaches the caller wrapped in
            // CylinderException after a reset attempt.
            throw new CylinderException(e);
        } finally {
            // Runs on every path, including after the listener has been told of a failure: the
            // channel is closed and this session's key data is saved through the helper.
            this.transport.channel.close();
            this.database.updateKeyData(this);
        }
    }

    public final void setCounter(long value) {
        // Only the field changes; the transport sees the new value after resume.
        this.counter = value;
    }

    /**
     * Upserts one row of table "b" keyed by key id (a) and lock id (f), both decoded from byte
     * arrays by ByteArrayUtils.toLong. A key id of 0 also sets the "BSM" setting to true.
     */
    public final void storeEntry(AuthorizationKeyData data) {
        DatabaseHelper state = this.database;
        SQLiteDatabase db = (SQLiteDatabase) state.database;
        byte[] keyIdBytes = data.keyId;
        long keyId = ByteArrayUtils.toLong(keyIdBytes, 0, keyIdBytes.length);
        byte[] lockIdBytes = data.lockId;
        long lockId = ByteArrayUtils.toLong(lockIdBytes, 0, lockIdBytes.length);
        Long keyIdLong = keyId;
        Long lockIdLong = lockId;
        char[] hex = ByteArrayUtils.HEX_DIGITS;

        if (keyId == 0L) {
            AppSettings.getInstance((Service) state.context).getClass();
            AppSettings.putBoolean("BSM", true);
        }

        ContentValues values = new ContentValues();
        values.put("f", lockIdLong);
        values.put("a", keyIdLong);
        values.put("e", data.slot);
        values.put("c", data.areaId);
        values.put("d", data.payload);
        values.put("g", Byte.valueOf(data.kind));

        int existing = 0;
        String query = "a=" + keyIdLong + " AND f=" + lockIdLong;
        // If the lookup throws, existing stays 0 and the row is inserted rather than updated.
        try {
            SQLiteDatabase sqlDb = (SQLiteDatabase) state.database;
            Cursor cursor = sqlDb.query(true, "b", new String[]{"a"}, query,
                    null, null, null, null, null);
            if (cursor != null) {
                try {
                    boolean hasRow = cursor.moveToFirst();
                    cursor.close();
                    existing = hasRow ? 1 : 0;
                } catch (Throwable t) {
                    try {
                        cursor.close();
                    } catch (Throwable t2) {
                        t.addSuppressed(t2);
                    }
                    throw t;
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        if (existing == 0) {
            db.insert("b", null, values);
        } else {
            db.update("b", values, query, null);
        }
    }

    public final void setSalt(byte[] value) {
        // The array is cloned, so later changes by the caller do not reach the session; sign
        // checks the challenge at once, while the transport sees it only after resume.
        this.salt = value.clone();
    }

    public final void setChallenge(byte[] value) {
        this.challenge = value.clone();
    }

    public final void setSessionKey(KeyHolder holder) {
        // Stores whatever getKey returns; the transport keeps its own session key, which sign
        // uses.
        this.sessionKey = holder.getKey();
    }

    public final void setDeviceKey(KeyHolder holder) {
        this.deviceKey = holder.getKey();
    }
}
