package result;

import java.io.Serializable;

/**
 * A failed result value holding its cause.
 */
public final class Failure implements Serializable {

    /**
     * Throwable is Serializable, so a Failure serializes as long as its cause does.
     */
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
