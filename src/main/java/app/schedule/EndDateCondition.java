/*
 * Holds while the current date has not passed the date of endMillis, and an endMillis of zero
 * counts as satisfied without any date check.
 */
package app.schedule;

import datetime.DateTimeValue;

import java.util.ArrayList;
import java.util.Calendar;

public final class EndDateCondition extends Condition {
    public final long startMillis;
    public final long endMillis;
    public final ArrayList days;

    public EndDateCondition(long startMillis, long endMillis, ArrayList days) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.days = days;
    }

    @Override
    public final boolean isSatisfied() {
        if (this.endMillis == 0) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(this.endMillis);
        if (calendar.getTimeInMillis() == 0) {
            return true;
        }
        Calendar calendar2 = Calendar.getInstance();
        long timeInMillis = calendar2.getTimeInMillis();
        // Both instants go through toDate, so the comparison is by calendar day: with an end in
        // the evening, the condition stays true through that whole day.
        DateTimeValue currentDate = toDate(timeInMillis);
        DateTimeValue endDate = toDate(this.endMillis);
        return currentDate.compareTo(endDate) <= 0;
    }
}
