package log;

import android.graphics.Color;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import reader.ReaderType;
import datetime.OffsetFormat;

/**
 * One line of an access protocol. The time is shown in the phone's time zone (localDate) and in
 * the component's, which lies utcDelta minutes from UTC (cylinderDate, utcDate).
 */
public final class LogEntry implements Serializable {

    public final long cylinderId;
    public final String localDate;
    public final String cylinderDate;
    public final String utcDate;
    public ReaderType readerType;
    public String message;
    public int color = Color.BLACK;
    public String cylinderName;
    public String doorAdditionalInfo;
    public String customerName;
    public String operatorName;
    public String targetComponentName;
    public String mediumName;
    public String mobileKeyName;

    public LogEntry(int utcDelta, long timestamp, long cylinderId) {
        this.cylinderId = cylinderId;
        // The pattern stops at minutes, so entries within one minute show the same time.
        DateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        // This is formatted before the zone is changed, so it uses the phone's default zone.
        this.localDate = format.format(new Date(timestamp));
        // Formatting in UTC after adding the offset gives the component's wall time. For example,
        // with utcDelta 120, an instant at 10:00 UTC reads 12:00.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // utcDelta is in minutes, and 60000 is milliseconds per minute. The L suffix makes the
        // product a long.
        this.cylinderDate = format.format(new Date(timestamp + utcDelta * 60000L));
        this.utcDate = "UTC" + OffsetFormat.format(utcDelta);
    }
}
