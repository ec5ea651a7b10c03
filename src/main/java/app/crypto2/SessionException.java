/*
 * Checked exception declared by authorize, with an optional message.
 */
package app.crypto2;

public final class SessionException extends Exception {
    public SessionException() {}
    public SessionException(String message) { super(message); }
}
