/*
 * States of an opening, each with a signed byte code. BY_CODE maps each code to its constant and
 * is filled by the static block.
 */
package app.cylinder;

import java.io.Serializable;
import java.util.HashMap;

public enum OpeningState implements Serializable {
    NORMAL_OPENING(0),
    NOT_AUTHORIZED(1),
    ENTERED_PERMANENT_OPENING(-1),
    LEFT_PERMANENT_OPENING(-2),
    BATTERY_LOW(-3),
    OTHER_ERROR(-4);
    
    /**
     * Looking up a code not listed gives null, and requestOpening uses this lookup directly.
     */
    public static final HashMap BY_CODE = new HashMap(values().length);
    public final byte code;

    static {
        for (OpeningState openingState : values()) {
            BY_CODE.put(openingState.code, openingState);
        }
    }

    OpeningState(int i2) {
        this.code = (byte) i2;
    }
}
