package message;

/**
 * Numeric message carrying a single integer payload.
 */
public final class IntMessage implements Message2 {

    /**
     * Immutable integer payload.
     */
    public final int value;

    public IntMessage(int value) {
        this.value = value;
    }
}
