/*
 * Frames a payload with a two-byte length and splits the framed bytes into chunks of at most 20
 * bytes, with the last chunk possibly shorter.
 */
package app.lorlemex.support;

import app.util.ByteArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PayloadChunker {
    public static ArrayList chunkPayload(byte[] payload) {

        // Two-byte length prefix followed by the payload
        byte[] lengthPrefix = new byte[2];
        // Lengths above 32767 wrap in the short cast; 40000 is stored as -25536.
        ByteArrayUtils.putShort((short) payload.length, lengthPrefix, 0);
        byte[] data = ByteArrayUtils.concat(new byte[][] {lengthPrefix, payload});

        ArrayList<byte[]> chunks = new ArrayList<>();

        if (data.length <= 20) {
            chunks.add(data);
        } else {
            // For a 30-byte payload, the 32 framed bytes split into chunks of 20 and 12.
            for (int offset = 0; offset < data.length; offset += 20) {
                int bytesRemaining = data.length - offset;

                chunks.add((Arrays.copyOfRange(data, offset, offset + Math.min(bytesRemaining, 20))));
            }
        }


        return chunks;


    }

}
