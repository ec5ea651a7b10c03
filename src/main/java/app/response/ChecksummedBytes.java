package app.response;

import java.util.Arrays;

import app.util.ByteArrayUtils;

/**
 * A wrapper class that holds a checksummed byte stream. This class assumes
 * that the last 2 byte of the wrapped byte array hold the checksum value.
 */
public final class ChecksummedBytes {

	/**
	 * the last two bytes hold the checksum
	 */
	public final byte[] data;

	public int checksum;

	/**
	 * creates a new ChecksummedBytes object. uses the passed byte array and appends
	 * the checksum bytes to the array copy
	 */
	public ChecksummedBytes(int checksum, byte[] payloadBytes) {
	    if (payloadBytes == null) {
	        data = new byte[2];
	    } else {
	        // A null payload leaves two bytes, so the checksum alone fills the array.
	        int payloadLength = payloadBytes.length;
	        data = new byte[payloadLength + 2];
	        System.arraycopy(payloadBytes, 0, data, 0, payloadLength);
	    }

		int pos = (payloadBytes != null ? payloadBytes.length: 0);
		
		// only keep two bytes
		this.checksum = (0xFFFF) & checksum;
		
		// Big-endian order: the high byte goes first. For example, checksum 0x1234 stores 0x12
		// then 0x34, and bits above 16 are dropped by the casts.
		data[pos++] = (byte)(checksum >> 8);
		data[pos] = (byte)checksum;
	}
	
	/**
	 * creates a new ChecksummedBytes object that wraps the provided byte array as is
	 * 
	 * @param data
	 * @param offset unused
	 */
	public ChecksummedBytes(byte[] data, int offset) {
	    // The array is kept as given; no length check or checksum parsing happens here, so
	    // checksum stays 0.
	    this.data = data;
	}

    /**
     * Initializes the container with the passed bytes and interprets
     * the last two bytes of the array as the checksum
     *
     * @param data
     */
    public ChecksummedBytes(byte[] data) {
        this(data, 0);

	    // Fewer than two bytes cannot hold a checksum, and the indexes below would fail.
	    if (data.length < 2) {
	        throw new IllegalArgumentException("the passed byte array parameter must be at least of length 2");
	    }

	    if (data.length > 0x10000) {
            throw new IllegalArgumentException("the passed byte array parameter must not exceed the length of 65536");
        }

	    // Masking is needed because byte values are sign-extended; for example, bytes 0xFF, 0x01
	    // give 0xFF01 rather than a negative int.
	    int checksum = data[data.length - 2] << 8;
        checksum = checksum & 0xFF00;
        checksum = checksum | (data[data.length - 1] & 0xFF);
        checksum = checksum & 0xFFFF;
	    this.checksum = checksum;
    }

	/**
	 * creates a new ChecksummedBytes object with the specific checksum value
	 * 
	 * @param checksum
	 */
	public ChecksummedBytes(final int checksum) {
	    this(checksum, null);
	}

	
	/**
	 * returns the payload bytes + the checksum bytes
	 * 
	 * @return the payload bytes + the checksum bytes
	 */
	public final byte[] getData() {
		return data;
	}
	
	/**
	 * @return the payload bytes without the checksum bytes
	 */
	public final byte[] getPayload() {
		// Throws when data is shorter than two bytes, which the wrapping constructor does not
		// prevent.
		byte[] payload = new byte[data.length - 2];
		System.arraycopy(data, 0, payload, 0, payload.length);
		return payload;
	}
	
	
    /**
     * Equality and the hash cover only the byte array, never checksum, so both must stay based on
     * data together.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ChecksummedBytes other = (ChecksummedBytes)obj;
        if (!Arrays.equals(data, other.data)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public final String toString() {
        StringBuilder builder = android.support.v4.media.a_2.s(ChecksummedBytes.class.getSimpleName(), ": ");
        builder.append(data == null ? "null" : ByteArrayUtils.toHex(data));
        return builder.toString();
    }

}
