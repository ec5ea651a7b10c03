package app.keys;

/**
 * One authorization as the key ring stores it (table b): keyId is the cylinder or area id
 * (column a), lockId the owner (f), slot the encrypted key of the cylinder or area (e), areaId
 * the access-rule record (c), payload the signed authorization (d), kind its type (g).
 */
public final class AuthorizationKeyData {
    public final byte[] keyId;
    public final byte[] lockId;
    public final byte[] slot;
    public final byte[] areaId;
    public final byte[] payload;
    public final byte kind;

    public AuthorizationKeyData(byte[] keyId, byte[] lockId, byte[] slot, byte[] areaId, byte[] payload,
                                byte kind) {
        // The arrays are kept as given, not copied. slot already holds the key encrypted with the
        // database cipher.
        this.keyId = keyId;
        this.lockId = lockId;
        this.slot = slot;
        this.areaId = areaId;
        this.payload = payload;
        this.kind = kind;
    }
}
