package app.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Byte array helpers for the APDU, BLE and crypto code. Multi-byte values are big-endian.
 */
public abstract class ByteArrayUtils {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Hex digits of the first length bytes of data, two characters a byte.
     */
    public static char[] encodeHex(char[] digits, int length, byte[] data) {
        // data must hold at least length bytes and digits at least 16 entries. Example: {0x1F,
        // 0xA0} gives "1FA0".
        char[] out = new char[length * 2];
        for (int i = 0; i < length; ++i) {
            // The mask drops the sign bits the shift brings in: (byte) 0xA0 >> 4 is -6, and -6 &
            // 0x0F is 10, the digit 'A'.
            out[2 * i] = digits[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = digits[data[i] & 0x0F];
        }
        return out;
    }

    public static String toHex(byte[] data) {
        return new String(encodeHex(HEX_DIGITS, data.length, data));
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    /**
     * Logs data as hex under label when that tag is loggable at the given priority.
     */
    public static void dump(int priority, String label, byte[] data) {
        // The hex string is built only when the tag is loggable.
        if (Log.isLoggable(label, priority)) {
            Log.println(priority, label, toHex(data));
        }
    }

    public static boolean arrayEquals(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    /**
     * A range past the end of either array throws ArrayIndexOutOfBoundsException; length 0 returns
     * true.
     */
    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        for (int i = 0; i < length; ++i) {
            if (a[aOffset + i] != b[bOffset + i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean regionEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        return regionMatches(a, aOffset, b, bOffset, length);
    }

    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        System.arraycopy(src, srcOffset, dst, dstOffset, length);
    }

    /**
     * The hex trace of bytes about to be sent (what remains of a stripped log call); the bytes
     * themselves stay as they are.
     */
    public static String clear(byte[] data) {
        return toHex(data);
    }

    /**
     * No parts give an empty array; a null part throws NullPointerException.
     */
    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, offset, part.length);
            offset += part.length;
        }
        return out;
    }

    /**
     * Reads length (at most 8) bytes from offset as an unsigned number.
     */
    public static long readLong(byte[] data, int offset, int length) {
        // Example: {0x01, 0x02} with length 2 gives 0x0102 = 258. With length 8 and a first byte
        // of 0x80 or more the result is negative; beyond 8 the leading bytes are shifted out.
        long value = 0;
        for (int i = 0; i < length; ++i) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }

    public static long toLong(byte[] data, int offset, int length) {
        return readLong(data, offset, length);
    }

    public static short readShort(int offset, byte[] data) {
        // The same two bytes read signed: {0xFF, 0xFE} gives -2 here and 65534 from
        // readUnsignedShort.
        return (short) readUnsignedShort(offset, data);
    }

    public static int readUnsignedShort(int offset, byte[] data) {
        // data[offset] is the high byte; the result is 0 to 65535.
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    public static void writeShort(short value, byte[] out, int offset) {
        // The casts keep the low 8 bits of each half: 0x1234 writes 0x12, then 0x34.
        out[offset] = (byte) (value >> 8);
        out[offset + 1] = (byte) value;
    }

    public static void putShort(short value, byte[] out, int offset) {
        writeShort(value, out, offset);
    }

    /**
     * The extended length of a command APDU: bytes 5 and 6, after the 0 in byte 4.
     */
    public static int extendedLength(byte[] apdu) {
        // The APDU must be at least 7 bytes long.
        return readUnsignedShort(5, apdu);
    }

    public static void checkNotNull(byte[] data, String name) {
        if (data == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static void checkLength(int length, String name, byte[] data) {
        // Only the exact length passes; null data throws NullPointerException.
        if (data.length != length) {
            throw new IllegalArgumentException(name + " must be " + length + " bytes long");
        }
    }
}
