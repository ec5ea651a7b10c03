package result;

import message.Message2;

/**
 * Answer to confirming a cylinder installation: code 1 for a failure, 2 with the synced
 * component.
 */
public final class ConfirmCylinderInstallationResult implements Message2 {

    public final int code;
    public final int errorCode;
    public CardResult card;

    public ConfirmCylinderInstallationResult(int errorCode) {
        this.code = 1;
        this.errorCode = errorCode;
    }

    /**
     * For a success, errorCode is 0. card is assigned after construction.
     */
    public ConfirmCylinderInstallationResult() {
        this.code = 2;
        this.errorCode = 0;
    }
}
