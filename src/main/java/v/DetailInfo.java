package v;

import java.io.Serializable;

/**
 * Source data of a phone replacement; completed is true once at least one key ring has moved.
 */
public final class DetailInfo implements Serializable {

    /**
     * KeyRingStatusViewModel calls isEmpty() on this without a null check. An empty code means no
     * replacement runs, and null would throw.
     */
    public final String replacementPairingCode;
    public final boolean completed;

    /**
     * The flag is stored as completed. A pairing code alone does not mean a key ring has moved.
     */
    public DetailInfo(String replacementPairingCode, boolean atLeastOneKeyRingReplacementFinished) {
        this.replacementPairingCode = replacementPairingCode;
        this.completed = atLeastOneKeyRingReplacementFinished;
    }
}
