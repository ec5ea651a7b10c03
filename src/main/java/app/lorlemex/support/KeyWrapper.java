/*
 * Wraps the key of a ComponentCallback so it can act as a map or set key: equality is decided by
 * NullSafe.equal on the keys, and the hash comes from a one-element array holding the key.
 */
package app.lorlemex.support;

import app.ui.ComponentCallback;

import java.util.Arrays;

public final class KeyWrapper {

    public final KeyMaterial key;

    public KeyWrapper(ComponentCallback m) {
        // The cast throws ClassCastException if the callback's key is not a KeyMaterial; a null
        // key passes the cast.
        key = (KeyMaterial) m.key;
    }

    @Override
    public final boolean equals(Object m) {
        if (m == this) {
            return true;
        } else if (m instanceof KeyWrapper) {
            KeyWrapper that = (KeyWrapper) m;
            return NullSafe.equal(key, that.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[] {key});
    }
}
