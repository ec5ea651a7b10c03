/*
 * Holds a typed, prioritized request with optional text, timestamp, card details and key settings;
 * consumed is the only field that can change after construction.
 */
package message;

import component.CardDetails;
import pin.PbkdfKey;

/**
 * Message carrying a {@link #type} and a priority together with optional
 * payloads.
 */
public final class RequestMessage implements Message2 {

    public final int type;
    public final int priority;

    public final String text;
    public final Long timestamp;

    public final CardDetails extra;
    public final boolean retry;
    public final boolean enabled;
    public final PbkdfKey settings;
    /**
     * Starts false and is set to true only through markConsumed.
     */
    public boolean consumed;

    /**
     * Text-only form: type 1, priority 999, no timestamp, card details or settings, and both flags
     * false.
     */
    public RequestMessage(String text) {
        this(1, 999, text, null, null, false, false, null);
    }

    public RequestMessage(int type, int priority, String text, Long timestamp, CardDetails bytes, boolean isSuccess, boolean isRetry, PbkdfKey pbkdfKey) {
        this.type = type;
        this.priority = priority;
        this.text = text;
        this.timestamp = timestamp;
        this.extra = bytes;
        // retry comes from the sixth argument and enabled from the seventh, so callers must pass
        // them in that positional order.
        this.retry = isSuccess;
        this.enabled = isRetry;
        this.settings = pbkdfKey;
    }

    public int getPriority() {
        return this.priority;
    }

    public PbkdfKey getSettings() {
        return this.settings;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isRetry() {
        return this.retry;
    }

    /**
     * Flags this message as consumed.
     */
    public void markConsumed() {
        this.consumed = true;
    }
}
