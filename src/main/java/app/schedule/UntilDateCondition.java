/*
 * Holds while the current date is on or before the calendar date of endMillis. Both sides pass
 * through toDate, so the time of day within either instant does not change the result.
 */
package app.schedule;

import datetime.DateTimeValue;

import java.util.Calendar;

public final class UntilDateCondition extends Condition {
    public final long startMillis;
    public final long endMillis;

    public UntilDateCondition(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public final boolean isSatisfied() {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        DateTimeValue currentDate = toDate(timeInMillis);
        DateTimeValue endDate = toDate(endMillis);
        return currentDate.compareTo(endDate) <= 0;
    }
}
