/*
 * Base of the serializable schedule conditions; subclasses implement isSatisfied. The date-based
 * subclasses compare values made by toDate, which turns epoch milliseconds into a date-only
 * DateTimeValue. exceptionOrNull separately pulls the cause out of a Failure result.
 */
package app.schedule;

import calendar.CalendarSettings;

import datetime.DateTimeValue;

import errors.CryptoException;

import result.Failure;

import java.io.Serializable;
import java.util.Calendar;

public abstract class Condition implements Serializable {
    public abstract boolean isSatisfied();

    // Builds a date-only value; the time-of-day fields are left empty.
    public static DateTimeValue toDate(long timeInMillis) {
        // The calendar uses CalendarSettings.DEFAULT, so the year, month and day come from that
        // setting, not only from the instant.
        Calendar calendar = Calendar.getInstance(CalendarSettings.DEFAULT);
        calendar.setTimeInMillis(timeInMillis);
        Integer year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so an instant in March yields 2 and is stored as 3.
        Integer month = calendar.get(Calendar.MONTH) + 1;
        Integer day = calendar.get(Calendar.DATE);
        DateTimeValue date = new DateTimeValue();
        date.year = year;
        date.month = month;
        date.day = day;
        date.hour = null;
        date.minute = null;
        date.second = null;
        date.nanosecond = null;
        DateTimeValue.checkRange(year, 1, 9999, "Year");
        DateTimeValue.checkRange(date.month, 1, 12, "Month");
        DateTimeValue.checkRange(date.day, 1, 31, "Day");
        Integer hour = date.hour;
        DateTimeValue.checkRange(hour, 0, 23, "Hour");
        DateTimeValue.checkRange(date.minute, 0, 59, "Minute");
        DateTimeValue.checkRange(date.second, 0, 59, "Second");
        DateTimeValue.checkRange(date.nanosecond, 0, 999999999, "Nanosecond");
        Object[] dateParts = {date.year, date.month, date.day};
        for (int i = 0; i < 3; i++) {
            if (dateParts[i] == null) {
                return date;
            }
        }
        Integer dayValue = date.day;
        // The day is compared with the length of that month, so day 30 against February's 28 or 29
        // days throws CryptoException.
        Integer daysInMonth = DateTimeValue.daysInMonth(date.year, date.month);
        if (dayValue.intValue() > daysInMonth) {
            throw new CryptoException("The day-of-the-month value '" + dayValue + "' exceeds the number of days in the month: " + daysInMonth);
        }
        return date;
    }

    // Returns the cause held by a failure result, or null for any other value.
    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}
