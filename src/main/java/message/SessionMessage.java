/*
 * Records a session's type, opening state, a time, a count, a boolean flag and a second long
 * value, all fixed at construction.
 */
package message;

import app.cylinder.OpeningState;

/**
 * Message carrying a type, an opening state and further session values.
 */
public final class SessionMessage implements Message2 {

    public final int type;
    public final OpeningState payload;
    public final long timestamp;
    public final int attempts;
    public final boolean active;
    public final long deadline;

    public SessionMessage(int type, OpeningState extra, long time, int entries, boolean isFinished, long readings) {
        this.type = type;
        this.payload = extra;
        this.timestamp = time;
        // Fields take arguments by position: attempts from the fourth, active from the fifth and
        // deadline from the sixth.
        this.attempts = entries;
        this.active = isFinished;
        this.deadline = readings;
    }
}
