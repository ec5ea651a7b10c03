package message;

import v.DetailInfo;
import v.DeviceList;

/**
 * Message combining a {@code kind} with a {@link DetailInfo} and a
 * {@link DeviceList}.
 */
public final class CodeListMessage implements Message2 {

    public final int kind;
    public final DetailInfo detail;
    public final DeviceList status;

    /**
     * state is stored as kind, extra as detail and additional as status.
     */
    public CodeListMessage(int state, DetailInfo extra, DeviceList additional) {
        this.kind = state;
        this.detail = extra;
        this.status = additional;
    }
}
