package result;

import message.Message2;

/**
 * Answer to removing a component from a customer; identifier is the medium identifier or null.
 */
public final class RemoveComponentResult implements Message2 {

    public final int code;
    public final int errorCode;
    public final String identifier;

    /**
     * Unlike the other results, code is passed in rather than fixed by the constructor.
     */
    public RemoveComponentResult(int code, int errorCode, String identifier) {
        this.code = code;
        this.errorCode = errorCode;
        this.identifier = identifier;
    }
}
