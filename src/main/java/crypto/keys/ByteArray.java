/*
 * Wraps a byte array so that it can serve as a map key or sorted element, comparing by content
 * instead of by identity. The array is copied on construction, equality and hash follow the bytes,
 * and toString shows them as hex.
 */
package crypto.keys;

import com.google.crypto.tink.subtle.Hex;

import java.util.Arrays;

public final class ByteArray implements Comparable {
    public final byte[] bytes;

    public ByteArray(byte[] bytes) {
        // Copying keeps later writes to the caller's array from changing this key. A null argument
        // throws a NullPointerException at bytes.length.
        this.bytes = Arrays.copyOf(bytes, bytes.length);
    }

    /**
     * Shorter arrays sort first, whatever their contents. At equal length, the first differing
     * byte decides as a signed Java byte, so {0x7F} against {0x80} gives 127 - (-128) = 255, and
     * 0x80 sorts before 0x7F. A non-ByteArray argument throws ClassCastException.
     */
    @Override
    public final int compareTo(Object obj) {
        ByteArray byteArray = (ByteArray) obj;
        int length = this.bytes.length;
        byte[] otherBytes = byteArray.bytes;
        if (length != otherBytes.length) {
            return this.bytes.length - byteArray.bytes.length;
        }
        for (int i = 0; i < this.bytes.length; i++) {
            byte left = this.bytes[i];
            byte right = byteArray.bytes[i];
            if (left != right) {
                return left - right;
            }
        }
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        // Null fails the instanceof test, so it returns false instead of throwing.
        if (!(obj instanceof ByteArray)) {
            return false;
        }
        ByteArray byteArray = (ByteArray) obj;
        byte[] otherBytes = byteArray.bytes;
        byte[] ownBytes = this.bytes;
        int length = otherBytes.length;
        byte[] compared = byteArray.bytes;
        if (ownBytes.length != length) {
            return false;
        }
        for (int i = 0; i < this.bytes.length; i++) {
            byte left = ownBytes[i];
            byte right = compared[i];
            if (left != right) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Content-based, so it agrees with equals: two instances that hold the same bytes get the
        // same hash.
        return Arrays.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return Hex.encode(this.bytes);
    }
}
