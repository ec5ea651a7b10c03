/*
 * Holds a shared default MessageBuilder and a mutable current one that starts as null.
 */
package app.coroutines;

import app.crypto.stream.MessageBuilder;

public abstract class StateHolder {
    public static final MessageBuilder DEFAULT = new MessageBuilder(null, null, 1, null);
    public static MessageBuilder current;
}
