package datetime;

import java.util.Locale;

/**
 * Formats a UTC offset in minutes as a sign and hours:minutes, 60 giving "+01:00".
 */
public final class OffsetFormat {

    public static String format(int utcOffset) {
        // The sign is taken apart first, so -90 gives "-01:30" and not "-01:-30".
        int minutes = Math.abs(utcOffset);
        return String.format(Locale.ROOT, "%s%02d:%02d", utcOffset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
