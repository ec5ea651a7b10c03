package result;

import message.Message2;

/**
 * Answer to the component labeling check: code 2 for success, 1 otherwise.
 */
public final class CheckComponentLabelingResult implements Message2 {

    public final int code;

    public CheckComponentLabelingResult(int code) {
        // The code is stored as given. Only 2 means success.
        this.code = code;
    }
}
