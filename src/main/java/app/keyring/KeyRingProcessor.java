package app.keyring;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import apdu2.ApduChannel;
import app.apdu.ApduRequest;
import app.crypto2.SecureSession;
import app.history.AuthorizationKeyRecord;
import app.keys.AuthorizationKeyData;
import app.keys.EntryRecord;
import app.lorlemex.support.DatabaseHelper;
import app.response.ChecksummedBytes;
import app.util.ByteArrayUtils;
import cipher.CryptoConfig;
import keys.SecretKeyHolder;
import scp03.CipherParams;
import scp03.KeyType;

/**
 * The phone's key ring as the backend drives it over the session, APDU by APDU, after a SELECT
 * of its AID (any AID is taken). Keys travel encrypted under the app key set's DEK (AES-CBC,
 * zero IV); the key ring stores them in its database tables (a: the key ring, b: the
 * authorizations, c: the openings). Commands, CLA 80:
 * <ul>
 * <li>INS 10, PUT KEY RING: key ring id (5) | DEK(s_KR, 16) [| DEK(challenge, 16)]</li>
 * <li>INS 20, PUT AUTHORIZATION: cylinder or area id (4) | owner (4) | kind (1) | DEK(key, 16) |
 * record length (1) | access record | signed authorization</li>
 * <li>INS 30, DELETE AUTHORIZATIONS: owner (4) | id (4, FFFFFFFF: all of the owner) ..., none: all</li>
 * <li>INS 40, READ OPENINGS from entry P1P2: up to 14 records of 16 bytes, newest first</li>
 * </ul>
 * Each answers 90 00; a command it does not know 6D 00, a malformed one 6A 80.
 */
public final class KeyRingProcessor implements ApduChannel {
    public final CryptoConfig config;
    public final DatabaseHelper database;
    public final SecureSession session;
    public final CipherParams params;

    public KeyRingProcessor(CryptoConfig config, DatabaseHelper database, SecureSession session, CipherParams params) {
        this.config = config;
        this.database = database;
        // Without a given session, a new one over the same database is used.
        this.session = session != null ? session : new SecureSession(null, database, config, database, null, new byte[3]);
        this.params = params;
    }

    @Override
    public boolean isActive() {
        // Always active, as there is no link that can be lost.
        return true;
    }

    @Override
    public ChecksummedBytes transmit(ApduRequest request) {
        byte[] body = request.getBody();
        try {
            // Any SELECT (CLA 00, INS A4) succeeds whatever its AID, before the INS switch.
            if (request.header[0] == 0 && request.header[1] == (byte) 0xA4) {
                return new ChecksummedBytes(0x9000);
            }
            // The CLA of the other commands is not checked. Only INS chooses the command.
            switch (request.header[1]) {
                case 0x10:
                    // Bytes 0 to 4 are read as one 40-bit key ring id.
                    session.setCounter(ByteArrayUtils.toLong(body, 0, 5));
                    session.setSalt(decrypt(body, 5));
                    // Any body longer than 21 bytes is taken to hold the encrypted challenge at
                    // bytes 21 to 36.
                    if (body.length > 21) {
                        session.setChallenge(decrypt(body, 21));
                    }
                    // A decrypt failure answers 6A80 before this save is reached.
                    database.saveEntry(session);
                    return new ChecksummedBytes(0x9000);
                case 0x20:
                    // Bytes 0 to 3 are the id, 4 to 7 the owner, 8 the kind, 9 to 24 the key under
                    // DEK and 25 the record length. For example, a record length of 12 puts the
                    // signed authorization at byte 38 to the end.
                    int recordLength = body[25] & 0xFF;
                    // The key is decrypted from the DEK and encrypted again with the database
                    // cipher before it is stored.
                    session.storeEntry(new AuthorizationKeyData(Arrays.copyOfRange(body, 0, 4), Arrays.copyOfRange(body, 4, 8),
                            ((SecretKeyHolder) database.cipher).encrypt(decrypt(body, 9)),
                            Arrays.copyOfRange(body, 26, 26 + recordLength), Arrays.copyOfRange(body, 26 + recordLength, body.length), body[8]));
                    return new ChecksummedBytes(0x9000);
                case 0x30:
                    // entries stays null for an empty body, which asks to delete all.
                    ArrayList<EntryRecord> entries = null;
                    for (int offset = 0; offset < body.length; offset += 8) {
                        if (entries == null) {
                            entries = new ArrayList<>();
                        }
                        long id = ByteArrayUtils.toLong(body, offset + 4, 4);
                        // FF FF FF FF reads as 4294967295 and is mapped to -1, meaning all of the
                        // owner's rows.
                        entries.add(new EntryRecord(ByteArrayUtils.toLong(body, offset, 4), id == 0xFFFFFFFFL ? -1L : id));
                    }
                    session.deleteEntries(entries);
                    return new ChecksummedBytes(0x9000);
                case 0x40:
                    ByteArrayOutputStream records = new ByteArrayOutputStream();
                    // P1P2 is read as an unsigned 16-bit entry number. For example, 00 05 starts
                    // at entry 5.
                    for (AuthorizationKeyRecord record : session.loadHistory(ByteArrayUtils.readUnsignedShort(2, request.header))) {
                        records.write(record.packed, 0, record.packed.length);
                    }
                    // For example, 14 records give 224 bytes ahead of the status word.
                    return new ChecksummedBytes(0x9000, records.toByteArray());
                default:
                    return new ChecksummedBytes(0x6D00);
            }
        } catch (RuntimeException | GeneralSecurityException e) {
            return new ChecksummedBytes(0x6A80);
        }
    }

    /**
     * There is nothing to release.
     */
    @Override
    public void close() {
    }

    /**
     * The 16 bytes at offset, decrypted with the DEK.
     */
    private byte[] decrypt(byte[] body, int offset) throws GeneralSecurityException {
        // With NoPadding this is exactly one block. A body ending before offset + 16 makes doFinal
        // throw IllegalArgumentException, which answers 6A80.
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // Each block is decrypted on its own under a zero IV, with no chaining across fields or
        // commands.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(params.getKey(KeyType.DEK), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(body, offset, 16);
    }
}
