/*
 * Big-endian byte helpers built on ByteArrayUtils: an unsigned four-byte comparison and two
 * encoders that write the low 1 to 8 bytes of a long, either into a new array or into a caller's
 * buffer at an offset.
 */
package app.crypto2;

import app.util.ByteArrayUtils;

import java.security.InvalidParameterException;

public abstract class ByteUtils extends ByteArrayUtils {
    public static final int defaultType = 0;

    /**
     * Compares a[0..3] with b[offset..offset+3] as unsigned bytes and stops at the first
     * difference; it returns -1 when a's byte is larger and 1 when b's is. Example: a[0]=0x90,
     * b[offset]=0x10 gives 144 > 16, so -1.
     */
    public static byte compareHeader(byte[] a, byte[] b, int offset) {
        for (int i = 0; i < 4; ++i) {
            int ai = a[i] & 0xFF;
            int bi = b[i + offset] & 0xFF;
            if (ai > bi) {
                return -1;
            }
            if (ai < bi) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the low numBytes bytes, most significant first: (2, 0x1234) gives {0x12, 0x34},
     * and (2, 0x10000) gives {0x00, 0x00}.
     */
    public static byte[] longToBytes(int numBytes, long value) {
        if (numBytes < 1 || numBytes > 8) {
            throw new InvalidParameterException(
                    "parameter numberOfBytes must not be smaller than 1 or greater than 8");
        }
        byte[] result = new byte[numBytes];
        int shift = numBytes - 1;
        for (int i = 0; i < numBytes; ++i) {
            result[i] = (byte) (value >> (shift * 8));
            shift--;
        }
        return result;
    }

    /**
     * Returns offset + length so calls can be chained, as authorize does; the bounds check runs
     * before the length check.
     */
    public static int writeLong(int offset, int length, long value, byte[] out) {
        int end = offset + length;
        if (end > out.length) {
            throw new InvalidParameterException(
                    "offset plus length must not exceed the size of data");
        }
        if (length < 1 || length > 8) {
            throw new InvalidParameterException(
                    "parameter length must not be smaller than 1 or greater than 8");
        }
        int shift = length - 1;
        for (int i = 0; i < length; ++i) {
            out[offset + i] = (byte) (value >> (shift * 8));
            shift--;
        }
        return end;
    }
}
