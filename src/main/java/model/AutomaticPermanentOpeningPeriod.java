package model;

import java.io.Serializable;

/**
 * Weekly period of automatic permanent opening, in minutes within the week (0 to 10080).
 */
public final class AutomaticPermanentOpeningPeriod implements Serializable {

    public final int from;
    public final int to;

    /**
     * Minutes count from the start of the week. For example, 1440 is 24 hours in, and 10080 is 7 ×
     * 24 × 60.
     */
    public AutomaticPermanentOpeningPeriod(int startMinuteWithinWeek, int endMinuteWithinWeek) {
        this.from = startMinuteWithinWeek;
        this.to = endMinuteWithinWeek;
    }
}
