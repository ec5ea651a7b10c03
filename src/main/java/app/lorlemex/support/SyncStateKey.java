/*
 * Builds a value key from the state and tag of a CryptoConfig. Two keys are equal when
 * NullSafe.equal accepts both the states and the tags, and the hash comes from a four-slot array
 * whose last two slots are always null.
 */
package app.lorlemex.support;

import app.crypto.CryptoConfig;

import java.util.Arrays;

public final class SyncStateKey {

    public final SyncState state;
    public final Integer tag;

    /**
     * The casts throw ClassCastException if the config holds other types; null values pass them.
     */
    public SyncStateKey(CryptoConfig m) {
        state = (SyncState) m.state;
        tag = (Integer) m.tag;
    }

    @Override
    public final boolean equals(Object m) {
        if (m == this) {
            return true;
        } else if (m instanceof SyncStateKey) {
            SyncStateKey that = (SyncStateKey) m;
            return NullSafe.equal(state, that.state)
                    && NullSafe.equal(tag, that.tag)
                    && NullSafe.equal(null, null)
                    && NullSafe.equal(null, null);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The two null slots add a fixed contribution, so the hash varies only with state and tag,
        // matching the fields that equals compares.
        return Arrays.hashCode(new Object[] {state, tag, null, null});
    }
}
