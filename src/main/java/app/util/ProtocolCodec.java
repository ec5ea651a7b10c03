package app.util;

import java.io.ByteArrayOutputStream;

/**
 * Puts the messages a BLE component notifies back together: each message is a 2-byte big-endian
 * length and the payload, cut into notifications of at most 20 bytes (as PayloadChunker cuts the
 * phone's messages).
 */
public final class ProtocolCodec {
    public final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * @param chunk One notification.
     * @return the payload once the message is complete, else null.
     */
    public byte[] decode(final byte[] chunk) {
        // Chunks pile up across calls until the length prefix is met, so one codec serves one
        // message stream.
        buffer.write(chunk, 0, chunk.length);
        final byte[] data = buffer.toByteArray();
        if (data.length < 2 || data.length < 2 + ByteArrayUtils.readUnsignedShort(0, data)) {
            return null;
        }
        // Bytes past the declared length are dropped. Example: prefix 0x0005 needs 7 bytes in all.
        buffer.reset();
        final byte[] payload = new byte[ByteArrayUtils.readUnsignedShort(0, data)];
        System.arraycopy(data, 2, payload, 0, payload.length);
        return payload;
    }
}
