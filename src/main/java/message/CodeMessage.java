package message;

/**
 * Message carrying an integer {@code code}.
 */
public final class CodeMessage implements Message2 {

    /**
     * Immutable integer code.
     */
    public final int code;

    public CodeMessage(int value) {
        this.code = value;
    }
}
