/*
 * Immutable serializable pair of a label and the timestamp stored from the constructor's
 * lastChangedOnTimestamp argument.
 */
package component;

import java.io.Serializable;

public final class CustomerEntry implements Serializable {
    public final long timestamp;
    public final String label;

    public CustomerEntry(long lastChangedOnTimestamp, String label) {
        this.timestamp = lastChangedOnTimestamp;
        this.label = label;
    }
}
