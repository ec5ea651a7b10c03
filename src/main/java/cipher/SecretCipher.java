package cipher;

/**
 * Encrypts data for storage on the phone; null when it cannot.
 */
public interface SecretCipher {
    /**
     * Callers must handle null, which means the data could not be encrypted.
     */
    byte[] encrypt(byte[] data);
}
