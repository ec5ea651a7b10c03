/*
 * Holds while the current date is on or before the date of deadlineMillis; toDate drops the time
 * of day, so the whole deadline day counts.
 */
package app.schedule;

import datetime.DateTimeValue;

public final class DeadlineCondition extends Condition {
    public int hourLimit;
    public int minuteLimit;
    public long deadlineMillis;

    @Override
    public final boolean isSatisfied() {
        DateTimeValue currentDate = toDate(System.currentTimeMillis());
        DateTimeValue endDate = toDate(deadlineMillis);
        return currentDate.compareTo(endDate) <= 0;
    }
}
