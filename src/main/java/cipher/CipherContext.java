package cipher;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

import errors.CryptoException;

/**
 * The JCA objects of one use: a signature, or an AES-CBC cipher (kind 1), or an AES-CBC-MAC
 * (kind 0) whose input is collected in state until doFinal.
 */
public final class CipherContext {
    public final Cipher cipher;
    public final Signature signature;
    public final SecureRandom random;
    public final ByteArrayOutputStream state;

    /**
     * Signature use: no cipher and no MAC state.
     */
    public CipherContext(SecureRandom random, String algorithm) throws NoSuchAlgorithmException {
        this.signature = Signature.getInstance(algorithm);
        this.random = random;
        this.cipher = null;
        this.state = null;
    }

    public CipherContext(Provider provider, SecureRandom random, int kind) throws GeneralSecurityException {
        // NoPadding, so input must come in whole 16-byte blocks; doFinal pads the MAC input
        // itself.
        this.cipher = Cipher.getInstance("AES/CBC/NoPadding", provider);
        this.random = random;
        this.signature = null;
        // Only kind 0 collects MAC input; on any other kind doFinal throws NullPointerException on
        // state.
        this.state = kind == 0 ? new ByteArrayOutputStream() : null;
    }

    /**
     * Writes the CBC-MAC of the collected bytes (the last cipher block) to out at offset and
     * empties state. Bytes that do not fill whole blocks are padded with 80 00...
     */
    public void doFinal(int offset, byte[] out) throws ShortBufferException {
        byte[] input = state.toByteArray();
        state.reset();
        int rest = input.length % 16;
        // Example: 20 bytes leave rest 4 and are padded to 32; 32 bytes get no padding, not even
        // 0x80. Empty input gives no block, and the copy from index -16 throws.
        byte[] padded = Arrays.copyOf(input, rest == 0 ? input.length : input.length + 16 - rest);
        if (rest != 0) {
            padded[input.length] = (byte) 0x80;
        }
        byte[] encrypted = new byte[padded.length];
        try {
            cipher.doFinal(padded, 0, padded.length, encrypted, 0);
        } catch (ShortBufferException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
        // Under CBC the last block depends on every block before it, so it alone serves as the
        // MAC.
        System.arraycopy(encrypted, encrypted.length - 16, out, offset, 16);
    }
}
