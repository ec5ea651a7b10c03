/*
 * Runs a smart-card style exchange with a lock cylinder over an ApduChannel and leaves the secure
 * messaging to the held SecureSession. openSecureChannel selects the applet, opens the session and
 * copies two of its values. initSession loads key material into the session. requestOpening builds
 * an opening command, sends it either whole or in chained pieces, and decodes the reply into an
 * AuthRecord. It reads session fields such as macKeyPrimary, which initSession sets. resetChannel
 * sends a fixed header over the session's transport.
 */
package app.cylinder;

import app.apdu.ApduRequest;
import apdu2.ApduChannel;
import apdu2.SelectAppletCommand;
import app.ble.BitFlags;
import app.channel.AuthRecord;
import app.channel.ChannelException;
import app.channel.CleanupException;
import app.channel.SecureSession;
import app.crypto2.ByteUtils;
import app.crypto2.SessionException;
import app.protocol2.SecureApdu;
import app.response.ChecksummedBytes;
import app.util.ByteArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public final class CylinderSession {
    public final SecureSession channel;
    public long sessionCounter;
    public byte[] sessionKey;

    public CylinderSession(SecureSession secureSession) {
        this.channel = secureSession;
    }

    public void openSecureChannel(ApduChannel apduChannel, byte[] bArr) throws TlvException, CylinderException, SessionException, ChannelException {
        SecureSession secureSession = this.channel;
        // 36864 is 0x9000, the ISO 7816 success status word; any other reply to the SELECT aborts
        // the open.
        if (apduChannel.transmit(new SelectAppletCommand(SelectAppletCommand.aidPrimary)).checksum != 36864) {
            throw new SessionException("could not SELECT cylinder applet -> possibly another RFID tag or smart card");
        }
        try {
            // A CleanupException from the session is rethrown as a TlvException, so callers do not
            // see that type here.
            secureSession.open(apduChannel, bArr);
        } catch (CleanupException e2) {
            throw new TlvException("Failed to establish secure channel", (Throwable) e2);
        }
        // Read only after open returns, so both values reflect the opened session.
        this.sessionCounter = secureSession.areaId;
        this.sessionKey = secureSession.cryptogramKey;
    }

    public void initSession(long j2, byte[] bArr, byte[] bArr2, byte[] bArr3) {
        ByteArrayUtils.dump(3, "seqKR", bArr3);
        SecureSession secureSession = this.channel;
        secureSession.keyRingId = j2;
        // The challenge is the key ring id encoded in five bytes.
        secureSession.cardChallenge = ByteUtils.longToBytes(5, j2);
        secureSession.macKey = bArr;
        secureSession.encKey = bArr2;
        secureSession.macKeyPrimary = bArr3;
        secureSession.lockToken = -1L;
    }

    public AuthRecord requestOpening(int i2, byte[] bArr, byte[] bArr2, byte[] bArr3, boolean z2, boolean z3) throws SessionException, ChannelException, CleanupException {
        byte[] bArr4;
        // Flag 1 of i2 uses the stored lock id, and flag 2 uses currentLockIdBytes(). If neither
        // is set the type is rejected.
        boolean isFirstType = BitFlags.isSet(1, i2);
        SecureSession secureSession = this.channel;
        if (isFirstType) {
            bArr4 = secureSession.lockIdBytes;
        } else {
            if (!BitFlags.isSet(2, i2)) {
                throw new IllegalArgumentException("UnlockableTypeEnum unknown");
            }
            bArr4 = secureSession.currentLockIdBytes();
        }
        // The MAC covers the session key material, the chosen lock id and the security level byte.
        byte[] a2 = secureSession.cipherSession.computeMac(secureSession.cryptogramKey, secureSession.macKeyPrimary, secureSession.cryptogramIv, secureSession.randomData, bArr4, new byte[]{secureSession.securityLevel});
        ByteArrayUtils.toHex(a2);
        ByteArrayUtils.toHex(bArr);
        ByteArrayUtils.toHex(secureSession.sessionKey);
        ByteArrayUtils.toHex(bArr4);
        ByteArrayUtils.toHex(bArr2);
        ByteArrayUtils.toHex(bArr3);
        byte[] bArr5 = secureSession.sessionKey;
        // Besides the three variable arrays, the length counts 28 fixed bytes. It is encoded as a
        // three-byte extended length, so 300 becomes {0, 0x01, 0x2C}.
        int length = bArr.length + 28 + bArr2.length + bArr3.length;
        byte[] bArr6 = {0, (byte) (length >>> 8), (byte) length};
        // The shared header is cloned before byte 3 is set: bit 0 from z2 and bit 1 from z3, so
        // both flags give 3.
        byte[] bArr8 = (byte[]) SecureApdu.commandHeader.clone();
        bArr8[3] = 0;
        if (z2) {
            bArr8[3] = 1;
        }
        if (z3) {
            bArr8[3] = (byte) (bArr8[3] | 2);
        }
        // Two-byte length prefixes come before bArr and bArr2 in the body order given to
        // SecureApdu.build.
        byte[] g2 = ByteUtils.longToBytes(2, bArr.length);
        byte[] d2 = ByteUtils.longToBytes(2, bArr2.length);
        ApduRequest apduRequest = SecureApdu.build(length, bArr8, bArr6, new byte[][]{bArr4, a2, g2, bArr, d2, bArr2, bArr5, bArr3});
        // Only when the security level is positive does reply byte 13 carry an OpeningState;
        // otherwise NORMAL_OPENING is assumed.
        boolean z4 = secureSession.securityLevel > 0;
        // A secured session or a request of at most 255 bytes goes in a single exchange; anything
        // else takes the chained path below.
        if (secureSession.secured || apduRequest.length <= 255) {
            ChecksummedBytes transmit = secureSession.transmit(apduRequest);
            byte[] bArr9 = transmit.data;
            // Status 27010 (0x6982) means the cylinder rejected the key ring check.
            if (27010 == transmit.checksum) {
                throw new ChannelException("most probably cylinder verification of s_KR failed -> PIN necessary");
            }
            // The reply must start with 0x8C then 0x50 before it is unwrapped.
            byte b8 = (byte) -116;
            if (bArr9[0] != b8) {
                throw new IllegalStateException(String.format("Expected class byte %x, actual class byte %x", Byte.valueOf(b8), Byte.valueOf(bArr9[0])));
            }
            if (bArr9[1] != 80) {
                throw new IllegalStateException(String.format("Expected instruction byte %x, actual instruction byte %x", Byte.valueOf((byte) 80), Byte.valueOf(bArr9[1])));
            }
            byte[] b9 = secureSession.wrapper.unwrap(bArr9);
            if (b9.length < 2) {
                throw new IllegalArgumentException("the passed byte array parameter must be at least of length 2");
            }
            if (b9.length > 65536) {
                throw new IllegalArgumentException("the passed byte array parameter must not exceed the length of 65536");
            }
            byte b10 = b9[b9.length - 2];
            byte b11 = b9[b9.length - 1];
            // Decodes bytes 5..8 as a four-byte value. Byte 9 gives the status, a flag in bit 7
            // and a low-nibble value, and bytes 10..12 give a three-byte value.
            long l2 = ByteArrayUtils.readLong(b9, 5, 4);
            OpeningStatus fromCode = OpeningStatus.fromCode(b9[9]);
            int i3 = b9[9];
            boolean z5 = (i3 & 128) == 128;
            int s2 = i3 & 15;
            int l3 = (int) ByteArrayUtils.readLong(b9, 10, 3);
            OpeningState openingState = z4 ? (OpeningState) OpeningState.BY_CODE.get(b9[13]) : OpeningState.NORMAL_OPENING;
            return new AuthRecord(l2, fromCode, z5, s2, l3, openingState);
        }
        // Wraps the request once, then splits its body into 223-byte chunks, setting CLA bit 0x10
        // on every chunk except the last. A 500-byte body becomes 223, 223 and 54.
        ApduRequest wrapped = secureSession.wrapper.wrap(apduRequest);
        ArrayList arrayList = new ArrayList<>(wrapped.length / 223 + 1);
        byte[] header = wrapped.header;
        byte cla = header[0];
        byte ins = header[1];
        byte p1 = header[2];
        byte p2 = header[3];
        byte[] b12 = wrapped.getBody();
        int i4 = 0;
        boolean last = false;
        while (true) {
            int length2 = b12.length - i4;
            if (length2 > 223) {
                length2 = 223;
            } else {
                last = true;
            }
            int end = length2 + i4;
            arrayList.add(new ApduRequest((byte) (last ? (int) cla : cla | 16), ins, p1, p2, Arrays.copyOfRange(b12, i4, end), true));
            if (last) {
                int size = arrayList.size();
                ChecksummedBytes checksummedBytes = null;
                int i8 = 0;
                // Chunks are sent in order and only the last response is kept. The loop always
                // adds at least one chunk, so that response exists.
                while (i8 < size) {
                    Object next = arrayList.get(i8);
                    i8++;
                    checksummedBytes = secureSession.exchange((ApduRequest) next, false);
                }
                if (27010 == checksummedBytes.checksum) {
                    throw new ChannelException("cylinder verification of s_KR failed");
                }
                byte[] b13 = secureSession.wrapper.unwrap(checksummedBytes.data);
                if (b13.length < 2) {
                    throw new IllegalArgumentException("the passed byte array parameter must be at least of length 2");
                }
                if (b13.length > 65536) {
                    throw new IllegalArgumentException("the passed byte array parameter must not exceed the length of 65536");
                }
                byte b14 = b13[b13.length - 2];
                byte b15 = b13[b13.length - 1];
                long l4 = ByteArrayUtils.readLong(b13, 5, 4);
                OpeningStatus fromCode2 = OpeningStatus.fromCode(b13[9]);
                int i5 = b13[9];
                boolean z6 = (i5 & 128) == 128;
                int s3 = i5 & 15;
                int l5 = (int) ByteArrayUtils.readLong(b13, 10, 3);
                OpeningState openingState2 = z4 ? (OpeningState) OpeningState.BY_CODE.get(b13[13]) : OpeningState.NORMAL_OPENING;
                return new AuthRecord(l4, fromCode2, z6, s3, l5, openingState2);
            }
            i4 = end;
        }
    }

    /**
     * Fails with CleanupException when the session has no transport; otherwise it sends headerFour
     * with no body.
     */
    public void resetChannel() throws SessionException, CleanupException {
        ApduChannel apduChannel = this.channel.transport;
        if (apduChannel == null) {
            throw new CleanupException("APDU channel not available");
        }
        apduChannel.transmit(new ApduRequest(SecureApdu.headerFour));
    }
}
