package pin;

import java.io.Serializable;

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
}
