package pin;

import java.io.Serializable;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import errors.CryptoException;

/**
 * The PBKDF2 parameters of the PIN, as the backend sends them (PbkdfParameters).
 */
public final class PbkdfKey implements Serializable {
    public final byte[] salt;
    public final int iterations;

    public PbkdfKey(byte[] salt, int iterations) {
        this.salt = salt;
        this.iterations = iterations;
    }

    /**
     * PBKDF2 with HMAC-SHA256 of the PIN under these parameters: 32 bytes.
     */
    public byte[] hash(char[] pin) {
        try {
            // 256 is the key length in bits, which gives the 32-byte result. Salt and iterations
            // must equal the backend's values, or the same PIN hashes differently.
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(pin, salt, iterations, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped as unchecked, so callers need not declare it.
            throw new CryptoException(e);
        }
    }
}
