package request;

import java.io.Serializable;

/**
 * PIN operation handed to the update service: requestType 1 sets, 2 removes and 3 changes the
 * PIN; oldPin is set only for a change.
 */
public final class PinRequest implements Serializable {

    public final int requestType;
    public final String pin;
    public final String oldPin;

    /**
     * This constructor is for a change only: requestType is fixed to 3 and both PINs are kept.
     */
    public PinRequest(String newPin, String oldPin) {
        this.requestType = 3;
        this.pin = newPin;
        this.oldPin = oldPin;
    }

    /**
     * Use this for setting (1) or removing (2). oldPin stays null.
     */
    public PinRequest(int requestType, String pin) {
        this.requestType = requestType;
        this.pin = pin;
        this.oldPin = null;
    }
}
