package exceptions;

/**
 * Unchecked failure to read the app's database.
 */
public class DataAccessException extends RuntimeException {
    /**
     * The underlying failure is kept as the cause; being unchecked, it need not be declared.
     */
    public DataAccessException(Throwable cause) {
        super(cause);
    }
}
