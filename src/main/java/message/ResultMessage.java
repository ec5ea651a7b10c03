package message;

import v.DetailInfo;

/**
 * Message carrying a kind, a count and an optional {@link #detail}.
 */
public final class ResultMessage implements Message2 {

    public final int kind;
    public final int count;
    public final DetailInfo detail;

    /**
     * state is stored as kind; detail may be null.
     */
    public ResultMessage(int state, int count, DetailInfo details) {
        this.kind = state;
        this.count = count;
        this.detail = details;
    }
}
