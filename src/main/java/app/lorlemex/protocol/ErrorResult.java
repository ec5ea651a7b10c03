package app.lorlemex.protocol;

import message.Message2;

/**
 * Failure of a proxy sync step, carried only by its code.
 */
public final class ErrorResult implements Message2 {

    /**
     * Final, so a result always keeps the code it was created with.
     */
    public final int code;

    public ErrorResult(int code) {
        this.code = code;
    }
}
