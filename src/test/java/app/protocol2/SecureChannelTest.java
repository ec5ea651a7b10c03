/*
 * Wraps a command APDU with one SecureChannel and unwraps it with another built from the same
 * keys. This shows that both sides agree, and that tampering with the wrapped bytes is refused.
 */
package app.protocol2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import app.apdu.ApduRequest;
import app.channel.AesCodec;
import app.channel.CleanupException;
import cipher.CryptoConfig;

import org.junit.Test;

/**
 * Secure messaging: what one side wraps the other unwraps; a changed byte is refused.
 */
public class SecureChannelTest {
    private static final byte[] UNLOCK = {(byte) 0x80, 0x46, 0x00, 0x01, 0x00, 0x00, 0x03, 1, 2, 3};

    /**
     * Each call builds a new channel, so wrap and unwrap never share state, only the keys.
     */
    private static SecureChannel channel() throws Exception {
        CryptoConfig crypto = new CryptoConfig();
        return new SecureChannel(new AesCodec(new byte[16], new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16}, crypto));
    }

    @Test
    public void unwrapGivesWhatWasWrapped() throws Exception {
        byte[] wrapped = channel().wrap(new ApduRequest(UNLOCK)).data;
        assertArrayEquals(UNLOCK, channel().unwrap(wrapped));
    }

    @Test
    public void changedCiphertextIsRefused() throws Exception {
        byte[] wrapped = channel().wrap(new ApduRequest(UNLOCK)).data;
        // Flipping the lowest bit of byte 8 must make unwrap throw CleanupException instead of
        // returning altered bytes.
        wrapped[8] ^= 1;
        assertThrows(CleanupException.class, () -> channel().unwrap(wrapped));
    }
}
