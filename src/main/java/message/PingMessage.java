package message;

/**
 * Message without payload.
 */
public final class PingMessage implements Message2 {

}
