package app.keys;

/**
 * A key handed to the key ring; getKey gives a copy.
 */
public final class KeyHolder {
    private final byte[] key;

    public KeyHolder(byte[] key) {
        // The key is cloned on the way in and out, so neither the giver nor a reader can change
        // the stored key. A null key throws.
        this.key = key.clone();
    }

    public byte[] getKey() {
        return key.clone();
    }
}
