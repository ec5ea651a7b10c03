package z;

import java.io.Serializable;

/**
 * Cached backend answer whether component componentNumber needs a sync after an unlock.
 */
public final class ComponentSyncStatusResponseMessage implements Serializable {

    /**
     * Both fields are mutable and read false and 0 until set.
     */
    public boolean syncRequired;
    public long componentNumber;
}
