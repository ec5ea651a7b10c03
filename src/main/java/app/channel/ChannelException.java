package app.channel;

/**
 * The secure channel to a cylinder could not be opened or was refused (wrong cryptogram, key ring
 * secret not accepted).
 */
public final class ChannelException extends Exception {
    /**
     * This is a checked exception. In StopRunnable it leads to status 4 (PIN) and not to status 2.
     */
    public ChannelException(String message) {
        super(message);
    }
}
