package app.crypto2;

/**
 * Constants of the key ring protocol. The key derivation (CryptoConfig.derive) is one block of a
 * NIST SP 800-108 counter-mode KDF with HMAC-SHA256: DERIVATION_PREFIX is its 32-bit counter 1.
 * LEVELS are the cylinder protocol levels the phone knows, the last one being the highest.
 */
public final class KeyRingConstants {
    /**
     * Big-endian 1. Changing it changes every derived key.
     */
    public static final byte[] DERIVATION_PREFIX = {0, 0, 0, 1};
    public static final byte[] LEVELS = {0, 1, 2};
    /**
     * CLA INS P1 P2 and a zero byte. ApduCommand takes only the first four and adds its own Lc.
     */
    public static final byte[] SELECT_APDU_HEADER = {0x00, (byte) 0xA4, 0x04, 0x00, 0x00};

    private KeyRingConstants() {
    }
}
