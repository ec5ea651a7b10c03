package message;

/**
 * Answer to a PIN operation: result 2 for success, the backend error code, the requested
 * operation and, when PIN entry is blocked, the time it is blocked until.
 */
public final class PinResult implements Message2 {

    public final int result;
    public final int code;
    public final int operation;
    /**
     * This is boxed so it can be null when PIN entry is not blocked.
     */
    public final Long blockedUntil;

    public PinResult(int result, int errorCode, int operation, Long blockedUntil) {
        this.result = result;
        // The backend's error code is kept under the shorter name code.
        this.code = errorCode;
        this.operation = operation;
        this.blockedUntil = blockedUntil;
    }
}
