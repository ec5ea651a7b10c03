/*
 * Holds one sealed payload as fields set once by the constructor, with no checks or behaviour of
 * its own.
 */
package app.crypto;

public final class SealedPayload {

    public final long createdAt;
    public final long expiresAt;
    public final int keyId;
    public final byte[] iv;
    public final byte[] ciphertext;
    public final byte flags;

    public SealedPayload(int keyId,
                         long createdAt,
                         long expiresAt,
                         byte[] iv,
                         byte[] ciphertext,
                         byte flags) {
        this.createdAt = createdAt;
        this.expiresAt = expiresAt;
        this.keyId = keyId;
        // The arrays are stored as given, so the caller and this object share them; final fixes
        // only the reference, not the contents.
        this.iv = iv;
        this.ciphertext = ciphertext;
        this.flags = flags;
    }
}
