package app.history;

/**
 * One opening in the key ring's log (table c), packed as SecureSession.authorize writes it:
 * counter(4) | row id(4) | status(1) | slot(3) | timestamp(4).
 */
public final class AuthorizationKeyRecord {
    public final byte[] packed;

    public AuthorizationKeyRecord(byte[] packed) {
        // The array is kept as given, 4 + 4 + 1 + 3 + 4 = 16 bytes, and KeyRingProcessor writes it
        // out as is.
        this.packed = packed;
    }
}
