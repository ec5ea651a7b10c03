package message;

/**
 * Message carrying a single boolean flag.
 */
public final class BoolMessage implements Message2 {

    /**
     * Immutable boolean payload.
     */
    public final boolean flag;

    public BoolMessage(boolean flag) {
        this.flag = flag;
    }
}
