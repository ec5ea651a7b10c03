package app.apdu;

import app.util.ByteArrayUtils;

import java.util.Arrays;

/**
 * An ISO/IEC 7816-4 command APDU. data holds the whole command as sent; header its first four
 * bytes (CLA INS P1 P2); length the number of data bytes (Nc) that getBody returns.
 */
public class ApduRequest {
    public final byte[] data;
    public final byte[] header;
    public final int length;
    private final int bodyOffset;

    /**
     * Reads the length field as a short Lc (byte 4 not 0) or as an extended one (0, then two
     * bytes); a command of at most 5 bytes, or of 7 with an extended Le only, has no body.
     */
    public ApduRequest(byte[] data) {
        this.data = data;
        // Arrays.copyOf pads with zeros, so a command shorter than 4 bytes still gives a 4-byte
        // header.
        this.header = Arrays.copyOf(data, 4);
        // A 4-byte command, or 5 bytes where byte 4 is Le, has no body. Length 0 then makes
        // getBody empty.
        if (data.length <= 5) {
            this.length = 0;
            this.bodyOffset = 5;
        } else if (data[4] != 0) {
            this.length = data[4] & 0xFF;
            this.bodyOffset = 5;
        } else if (data.length == 7) {
            this.length = 0;
            this.bodyOffset = 7;
        } else {
            // For example, 00 01 00 in bytes 4 to 6 gives length 256, with the body from byte 7.
            this.length = ByteArrayUtils.readUnsignedShort(5, data);
            this.bodyOffset = 7;
        }
    }

    /**
     * Takes the first length bytes of buffer as the command.
     */
    public ApduRequest(byte[] buffer, int length) {
        // A length past buffer.length pads the command with zero bytes.
        this(Arrays.copyOf(buffer, length));
    }

    /**
     * Builds a command without Le; extended gives the three-byte length field.
     */
    public ApduRequest(byte cla, byte ins, byte p1, byte p2, byte[] body, boolean extended) {
        // A 3-byte body gives CLA INS P1 P2 03 and then the body. Without extended, only the low 8
        // bits of a longer body's length are kept.
        this(extended
                ? ByteArrayUtils.concat(new byte[]{cla, ins, p1, p2, 0, (byte) (body.length >>> 8),
                        (byte) body.length}, body)
                : ByteArrayUtils.concat(new byte[]{cla, ins, p1, p2, (byte) body.length}, body));
    }

    public final byte[] getBody() {
        // copyOfRange pads with zeros, so a declared length beyond the command gives trailing zero
        // bytes instead of failing.
        return Arrays.copyOfRange(data, bodyOffset, bodyOffset + length);
    }

    public final byte[] toByteArray() {
        // This returns a copy, so callers cannot change data through it.
        return data.clone();
    }
}
