package message;

import java.io.Serializable;

/**
 * Message carrying a primitive {@code long} value.
 */
public final class LongMessage implements Serializable {

    /**
     * Primitive value, so it is never null, unlike TimestampMessage.
     */
    public final long value;

    public LongMessage(long value) {
        this.value = value;
    }

    public long getValue() {
        return this.value;
    }
}
