package cryptoutil;

/**
 * Shared sizes of the crypto code; the private constructor keeps it from being instantiated.
 */
public final class CryptoConstants {
    /** AES block size in bytes. */
    public static final int BLOCK_SIZE = 16;

    private CryptoConstants() {
    }
}
