package cipher;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.CryptoException;

/**
 * Provider and random source of the app's crypto, the secure channel's key derivation and the
 * encryption of stored keys. Stored keys are AES-GCM: a 12-byte IV, then ciphertext and tag.
 */
public final class CryptoConfig {
    public final Provider provider;
    public final SecureRandom secureRandom;

    public CryptoConfig() {
        this.secureRandom = new SecureRandom();
        try {
            this.provider = Cipher.getInstance("AES/CBC/NoPadding").getProvider();
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public CipherContext newCipherContext() {
        try {
            return new CipherContext(provider, secureRandom, 1);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * HMAC-SHA256 of input under key: 32 bytes (see KeyRingConstants.DERIVATION_PREFIX).
     */
    public byte[] derive(byte[] key, byte[] input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] encrypt(Key key, byte[] data) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, secureRandom);
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(data);
            byte[] out = Arrays.copyOf(iv, iv.length + encrypted.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }

    public byte[] decrypt(Key key, byte[] data) throws InvalidKeyException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException(e);
        }
    }
}
