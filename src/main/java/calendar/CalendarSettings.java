package calendar;

import java.util.Locale;

/**
 * Calendar settings the schedule conditions compute dates with.
 */
public final class CalendarSettings {

    /**
     * Read once when the class loads; a later change of the default locale is not seen here.
     */
    public static final Locale DEFAULT = Locale.getDefault();
}
