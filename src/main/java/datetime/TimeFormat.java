package datetime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a minute within the week (0 is Monday 00:00) with a date pattern such as "E HH:mm".
 */
public final class TimeFormat {

    public static String format(int minuteOfWeek, String pattern) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        // Clears every field of the current time, so seconds and milliseconds are zero.
        calendar.clear();
        // 5 January 1970 was a Monday.
        calendar.set(1970, Calendar.JANUARY, 5, 0, 0);
        // Values past a week roll on: 1470 is Tuesday 00:30, and 10080 is the next Monday 00:00.
        calendar.add(Calendar.MINUTE, minuteOfWeek);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Formats in the calendar's UTC zone, so no local offset shifts the result.
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
