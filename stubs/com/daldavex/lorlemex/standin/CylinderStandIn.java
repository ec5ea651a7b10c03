package com.daldavex.lorlemex.standin;

import app.apdu.ApduRequest;
import app.channel.AesCodec;
import app.channel.CleanupException;
import app.crypto2.ByteUtils;
import app.crypto2.KeyRingConstants;
import app.cylinder.AccessRecordParser;
import app.protocol2.SecureChannel;
import app.util.ByteArrayUtils;
import cipher.CryptoConfig;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a device: a cylinder or wall reader as the app unlocks it over NFC or BLE. It
 * answers the app's APDUs (SELECT, IDENTIFY 80 52 with GET RESPONSE 80 C0 chaining, AUTHENTICATE
 * 80 38, the wrapped UNLOCK 80 46 with command chaining, the wrapped CLOSE 80 48, reset 80 82,
 * feedback FC 70) with the key ring's keys and the app's own channel crypto, and keeps its state:
 * locked or unlocked, permanent opening, battery. It refuses a key ring secret or channel key it
 * does not know and an authorization whose access record does not allow its current time.
 * transceive() is the one entry; an IsoDep or GATT wrapper hands each APDU to it. With the key
 * ring applet's AID as aid it plays a card as the backend reads it: IDENTIFY tells its id.
 */
public final class CylinderStandIn {
    /** Largest response part sent at once; the rest is fetched with GET RESPONSE. */
    private static final int MAX_RESPONSE = 16;

    /** The applet it selects. */
    public byte[] aid = {-96, 0, 0, 4, -104, 2, 1, 0};
    public final long lockId;
    public final long[] areaIds;
    public final long keyRingId;
    /** The key ring secrets (s_KR) this device accepts. */
    public final List<byte[]> secrets;
    /** The key of the cylinder and of each area, by id. */
    public final Map<Long, byte[]> keys = new HashMap<>();
    public byte level = 2;
    public final Calendar clock = Calendar.getInstance();
    public boolean unlocked;
    public boolean permanentOpening;
    public int battery = 3;
    public boolean batteryLow;
    public int openings;

    private final CryptoConfig crypto = new CryptoConfig();
    private int sequence;
    private byte[] pending;
    private ByteArrayOutputStream chain;
    private SecureChannel channel;
    private AesCodec codec;
    private boolean secretAccepted;
    private byte[] nonce, seqKR, challenge, cylSeq, authId, authLevel;

    public CylinderStandIn(long lockId, long[] areaIds, long keyRingId, List<byte[]> secrets) {
        this.lockId = lockId;
        this.areaIds = areaIds;
        this.keyRingId = keyRingId;
        this.secrets = secrets;
    }

    public synchronized byte[] transceive(byte[] apdu) {
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        if (cla == 0x00 && ins == 0xA4) {
            return sw(Arrays.equals(new ApduRequest(apdu).getBody(), aid) ? 0x9000 : 0x6A82);
        }
        if (ins == 0x52) {
            return answer(identify());
        }
        if (ins == 0xC0 && pending != null) {
            int offset = ((apdu[2] & 0x7F) << 8) | (apdu[3] & 0xFF);
            byte[] rest = Arrays.copyOfRange(pending, offset, pending.length);
            pending = null;
            return ByteArrayUtils.concat(rest, sw(0x9000));
        }
        if (ins == 0x38) {
            return authenticate(new ApduRequest(apdu).getBody());
        }
        if (ins == 0x82) {
            channel = null;
            return sw(0x9000);
        }
        if (cla == 0xFC && ins == 0x70) {
            return sw(0x9000);
        }
        if (channel == null) {
            return sw(0x6985);
        }
        if ((cla & 0x10) != 0) {
            if (chain == null) {
                chain = new ByteArrayOutputStream();
            }
            byte[] part = new ApduRequest(apdu).getBody();
            chain.write(part, 0, part.length);
            return sw(0x9000);
        }
        if (chain != null) {
            byte[] part = new ApduRequest(apdu).getBody();
            chain.write(part, 0, part.length);
            apdu = new ApduRequest((byte) cla, (byte) ins, apdu[2], apdu[3], chain.toByteArray(), true).data;
            chain = null;
        }
        byte[] plain;
        try {
            plain = channel.unwrap(apdu);
        } catch (CleanupException e) {
            channel = null;
            return sw(0x6982);
        }
        if (ins == 0x48) {
            channel = null;
            return sw(0x9000);
        }
        if (ins == 0x46) {
            return unlock(new ApduRequest(plain).getBody(), plain[3]);
        }
        return sw(0x6D00);
    }

    /** lockId(4) | n | n area ids(4) | time state(5) | level. */
    private byte[] identify() {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(ByteUtils.longToBytes(4, lockId), 0, 4);
        body.write(areaIds.length);
        for (long areaId : areaIds) {
            body.write(ByteUtils.longToBytes(4, areaId), 0, 4);
        }
        body.write(timeState(), 0, 5);
        body.write(level);
        return response(0x54, body.toByteArray());
    }

    /**
     * The time state that the access records are checked against: year (6 bits) | day of the year
     * (9) | hour (5) | minute (6), then the weekday as one bit of the last byte (64 = Monday).
     */
    private byte[] timeState() {
        long bits = ((long) (clock.get(Calendar.YEAR) % 64) << 26) | ((long) clock.get(Calendar.DAY_OF_YEAR) << 17)
                | ((long) clock.get(Calendar.HOUR_OF_DAY) << 12) | ((long) clock.get(Calendar.MINUTE) << 6);
        int weekday = (clock.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return ByteArrayUtils.concat(ByteUtils.longToBytes(4, bits), new byte[]{(byte) (64 >> weekday)});
    }

    /**
     * nonce(8) | seqKR(3) | id(4) | level(1) | s_KR; answers cylChallenge(8) | keyRingId(5) |
     * cylSeq(3) | MAC(16) under the session keys derived from the key of that id.
     */
    private byte[] authenticate(byte[] body) {
        nonce = Arrays.copyOfRange(body, 0, 8);
        seqKR = Arrays.copyOfRange(body, 8, 11);
        authId = Arrays.copyOfRange(body, 11, 15);
        authLevel = Arrays.copyOfRange(body, 15, 16);
        byte[] secret = Arrays.copyOfRange(body, 16, body.length);
        byte[] key = keys.get(ByteArrayUtils.readLong(authId, 0, 4));
        if (key == null) {
            return sw(0x6A88);
        }
        secretAccepted = false;
        for (byte[] known : secrets) {
            secretAccepted |= Arrays.equals(known, secret);
        }
        challenge = new byte[8];
        crypto.secureRandom.nextBytes(challenge);
        cylSeq = ByteUtils.longToBytes(3, ++sequence);
        byte[] sessionKeys = crypto.derive(key, ByteArrayUtils.concat(KeyRingConstants.DERIVATION_PREFIX,
                cylSeq, seqKR, challenge, nonce));
        try {
            codec = new AesCodec(Arrays.copyOfRange(sessionKeys, 0, 16), Arrays.copyOfRange(sessionKeys, 16, 32), crypto);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
        channel = new SecureChannel(codec);
        byte[] keyRing = ByteUtils.longToBytes(5, keyRingId);
        byte[] mac = codec.computeMac(nonce, cylSeq, seqKR, challenge, keyRing, new byte[]{level});
        return ByteArrayUtils.concat(response(0x58, ByteArrayUtils.concat(challenge, keyRing, cylSeq, mac)), sw(0x9000));
    }

    /**
     * id(4) | c_app(16) | len(2) | signature | len(2) | access record | value(4) | authorization;
     * answers, wrapped: openings(4) | status | battery alarm(3) | opening state. P2 bit 0 asks to
     * switch permanent opening.
     */
    private byte[] unlock(byte[] body, byte p2) {
        if (!secretAccepted) {
            return sw(0x6A82);
        }
        byte[] cApp = codec.computeMac(challenge, seqKR, cylSeq, nonce, authId, authLevel);
        if (!ByteArrayUtils.regionMatches(body, 4, cApp, 0, 16)) {
            return sw(0x6982);
        }
        int recordOffset = 22 + ByteArrayUtils.readUnsignedShort(20, body) + 2;
        byte[] record = Arrays.copyOfRange(body, recordOffset,
                recordOffset + ByteArrayUtils.readUnsignedShort(recordOffset - 2, body));
        System.arraycopy(timeState(), 0, AccessRecordParser.cardState, 0, 5);
        int status;
        int state = batteryLow ? -3 : 0;
        if (!AccessRecordParser.isAccessAllowed(record)) {
            status = 0x00;
            state = 1;
        } else if (permanentOpening) {
            permanentOpening = false;
            unlocked = false;
            status = 0x1F;
            state = -2;
        } else if ((p2 & 1) != 0) {
            permanentOpening = true;
            unlocked = true;
            openings++;
            status = 0xF0 | battery;
            state = -1;
        } else {
            unlocked = true;
            openings++;
            status = 0xF0 | battery;
        }
        byte[] reply = ByteArrayUtils.concat(ByteUtils.longToBytes(4, openings), new byte[]{(byte) status},
                ByteUtils.longToBytes(3, batteryLow ? 1 : 0), new byte[]{(byte) state});
        byte[] wrapped = channel.wrap(new ApduRequest(response(0x50, reply))).data;
        return ByteArrayUtils.concat(wrapped, sw(0x9000));
    }

    /** A command-shaped answer: 8C INS 00 00 Lc body. */
    private static byte[] response(int ins, byte[] body) {
        return ByteArrayUtils.concat(new byte[]{(byte) 0x8C, (byte) ins, 0, 0, (byte) body.length}, body);
    }

    /** Sends what fits, with 63 96 while more is to be fetched. */
    private byte[] answer(byte[] response) {
        if (response.length <= MAX_RESPONSE) {
            return ByteArrayUtils.concat(response, sw(0x9000));
        }
        pending = response;
        return ByteArrayUtils.concat(Arrays.copyOf(response, MAX_RESPONSE), sw(0x6396));
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
