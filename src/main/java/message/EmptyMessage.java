package message;

/**
 * Message without payload.
 */
public final class EmptyMessage implements Message2 {

}
