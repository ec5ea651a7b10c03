package app.channel;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Provider;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

import cipher.CipherContext;
import cipher.CryptoConfig;
import cryptoutil.CbcParameters;
import cryptoutil.CryptoConstants;
import errors.CryptoException;

/**
 * AES cipher contexts for encryption and decryption, plus a MAC computed
 * with a separate key.
 *
 * <p>The underlying {@link Cipher} instances and the MAC buffer are stateful;
 * callers synchronize externally if needed.
 */
public final class AesCodec {

    /**
     * The 0x80 byte followed by fifteen zeros. computeMac writes a 1 to 16 byte prefix of it, so
     * it must stay exactly 16 bytes long.
     */
    public static final byte[] PADDING = new byte[] {
            (byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
    };

    public final CipherContext encryptor;
    public final CipherContext decryptor;
    public final CipherContext macCipher;

    /**
     * @param key    AES key for encryption and decryption
     * @param macKey AES key for the MAC
     * @param config supplies the cipher contexts, the provider and the random source
     */
    public AesCodec(byte[] key, byte[] macKey, CryptoConfig config)
            throws InvalidKeyException {
        // There are two separate contexts because each Cipher is initialized for a single mode.
        // Sharing one would let the decrypt init replace the encrypt init.
        this.encryptor = config.newCipherContext();
        this.decryptor = config.newCipherContext();
        try {
            this.macCipher = new CipherContext((Provider) config.provider, (SecureRandom) config.secureRandom, 0);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }

        SecretKeySpec encKey = new SecretKeySpec(key, "AES");
        // A rejected key reaches the caller as the declared InvalidKeyException; only a rejected
        // IV is wrapped here.
        try {
            ((Cipher) encryptor.cipher).init(Cipher.ENCRYPT_MODE, encKey, CbcParameters.IV, (SecureRandom) encryptor.random);
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        SecretKeySpec decKey = new SecretKeySpec(key, "AES");
        try {
            ((Cipher) decryptor.cipher).init(Cipher.DECRYPT_MODE, decKey, CbcParameters.IV, (SecureRandom) decryptor.random);
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        // The MAC runs under macKey, never under the encryption key.
        SecretKeySpec macKeySpec = new SecretKeySpec(macKey, "AES");
        try {
            ((Cipher) macCipher.cipher).init(Cipher.ENCRYPT_MODE, macKeySpec, CbcParameters.IV, (SecureRandom) config.secureRandom);
        } catch (java.security.InvalidAlgorithmParameterException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Computes a MAC over {@code parts[0] || parts[1] || ...}. The data is
     * padded with {@link #PADDING} ({@code 0x80} followed by zeros) up to a
     * 16-byte boundary; an already aligned length gets a full 16-byte block.
     */
    public byte[] computeMac(byte[]... parts) {
        int totalLength = 0;
        for (byte[] part : parts) {
            ((ByteArrayOutputStream) macCipher.state).write(part, 0, part.length);
            totalLength += part.length;
        }
        int blockSize = CryptoConstants.BLOCK_SIZE;
        // This is always 1 to 16. For example, 20 bytes of data gives 20 % 16 = 4, so 12 padding
        // bytes (32 total), while 32 bytes gives a full 16-byte block.
        int padding = 16 - (totalLength % 16);
        ((ByteArrayOutputStream) macCipher.state).write(PADDING, 0, padding);
        try {
            byte[] mac = new byte[16];
            // CryptoException is thrown without being declared, so it is unchecked, as in the
            // constructor.
            macCipher.doFinal(0, mac);
            return mac;
        } catch (ShortBufferException e) {
            throw new CryptoException(e);
        }
    }
}
