package encoding;

/**
 * Failure during encoding of an object.
 */
public final class EncodingException extends RuntimeException {

    /**
     * Thrown when an object cannot be encoded; unchecked, so callers need not declare it.
     */
    public EncodingException(String message) {
        super(message);
    }

    public EncodingException(String message, Throwable cause) {
        super(message, cause);
    }

}
