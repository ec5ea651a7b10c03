package errors;

/**
 * Unchecked failure of a cryptographic operation or of the data it works on.
 */
public class CryptoException extends RuntimeException {
    /**
     * Failure described by a message only.
     */
    public CryptoException(String message) {
        super(message);
    }

    /**
     * Wraps the underlying failure, which stays available as the cause.
     */
    public CryptoException(Throwable cause) {
        super(cause);
    }
}
