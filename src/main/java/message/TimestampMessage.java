package message;

import java.io.Serializable;

/**
 * Message that transports a nullable {@code Long} timestamp.
 */
public final class TimestampMessage implements Serializable {

    /**
     * May be null; callers must check before unboxing.
     */
    public final Long timestamp;

    public TimestampMessage(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
