package datetime;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar date and time of day as separate fields; a field left null is unknown. Values compare
 * field by field from the year down, an unknown field counting as 0.
 */
public final class DateTimeValue implements Comparable<DateTimeValue> {

    public Integer year;
    public Integer month;
    public Integer day;
    public Integer hour;
    public Integer minute;
    public Integer second;
    public Integer nanosecond;

    /**
     * Throws IllegalArgumentException when a known value lies outside min to max.
     */
    public static void checkRange(Integer value, int min, int max, String name) {
        // A null value is unknown and passes; checkRange(13, 1, 12, "month") throws "month value
        // 13 is not in the range 1..12".
        if (value != null && (value < min || value > max)) {
            throw new IllegalArgumentException(name + " value " + value + " is not in the range " + min + ".." + max);
        }
    }

    /**
     * Number of days of the month (1 to 12) in the given year.
     */
    public static Integer daysInMonth(Integer year, Integer month) {
        // Month is 1-based here and 0-based in Calendar, hence the -1; February of a leap year
        // gives 29. A null year or month throws NullPointerException on unboxing.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    public int compareTo(DateTimeValue other) {
        Integer[] mine = {year, month, day, hour, minute, second, nanosecond};
        Integer[] theirs = {other.year, other.month, other.day, other.hour, other.minute, other.second, other.nanosecond};
        for (int i = 0; i < mine.length; i++) {
            // An unknown field counts as 0, so a value with no month sorts before one with month 1
            // of the same year.
            int result = Integer.compare(mine[i] == null ? 0 : mine[i], theirs[i] == null ? 0 : theirs[i]);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
