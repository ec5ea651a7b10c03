/*
 * Wraps a copy of a byte array that compares, hashes and prints by content, so arrays with equal
 * contents act as equal keys.
 */
package bytes;

import app.util.ByteArrayUtils;

import java.util.Arrays;

public final class Bytes {

  public final byte[] data;

  /**
   * Copies the first size bytes; a size above data.length makes System.arraycopy throw.
   */
  public Bytes(byte[] data, int size) {
    this.data = new byte[size];
    System.arraycopy(data, 0, this.data, 0, size);
  }

  public static Bytes of(byte[] bytes) {
    if (bytes == null) {
      throw new NullPointerException("data must be non-null");
    }

    return new Bytes(bytes, bytes.length);
  }

  @Override
  public final boolean equals(Object object) {
    if (!(object instanceof Bytes)) {
      return false;
    }
    Bytes other = (Bytes) object;
    return Arrays.equals(other.data, this.data);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(this.data);
  }

  @Override
  public final String toString() {
    return "Bytes(" + ByteArrayUtils.toHex(data) + ")";
  }
}
