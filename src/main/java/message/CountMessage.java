package message;

/**
 * Message carrying a single count.
 */
public final class CountMessage implements Message2 {

    /**
     * Immutable count value.
     */
    public final int count;

    public CountMessage(int count) {
        this.count = count;
    }
}
