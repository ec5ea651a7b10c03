/*
 * Checked exception that carries only a message, with no cause.
 */
package app.error;

public final class ErrorWrapperException extends Exception {

    public ErrorWrapperException(final String message) {
        super(message);
    }
}
