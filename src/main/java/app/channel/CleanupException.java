package app.channel;

/**
 * An exchange on the secure channel failed: an unexpected status word, a bad or short APDU, a
 * wrong MAC, another key ring.
 */
public final class CleanupException extends Exception {
    /**
     * This is not a ChannelException, so if it reaches StopRunnable it is reported as status 2 and
     * not as the PIN request.
     */
    public CleanupException(String message) {
        super(message);
    }
}
