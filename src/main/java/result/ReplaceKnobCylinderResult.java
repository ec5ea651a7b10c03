/*
 * A failure has code 1, the error code, no card, a false flag and null versions. A success has
 * code 2, error code 0, the card, the versions and whether the PIC was updated.
 */
package result;

import app.lorlemex.component.VersionInfo;
import message.Message2;

/**
 * Answer to replacing a knob or cylinder; flag tells whether the PIC was updated.
 */
public final class ReplaceKnobCylinderResult implements Message2 {

    public final int code;
    public final int errorCode;
    public final CardResult card;
    /**
     * Not final, unlike the other fields, so it can still be set after construction.
     */
    public VersionInfo versions;
    public final boolean flag;

    /**
     * Fills card and flag explicitly because they are final; versions stays null.
     */
    public ReplaceKnobCylinderResult(int errorCode) {
        this.code = 1;
        this.errorCode = errorCode;
        this.card = null;
        this.flag = false;
    }

    public ReplaceKnobCylinderResult(CardResult card, VersionInfo versions, boolean wasPicUpdate) {
        this.code = 2;
        this.errorCode = 0;
        this.card = card;
        this.versions = versions;
        this.flag = wasPicUpdate;
    }
}
