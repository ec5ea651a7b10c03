/*
 * Records a timestamped entry with a name, an address, an identifier and a reader type, plus
 * accuracy and coordinates that are set separately.
 */
package message;

import java.io.Serializable;
import reader.ReaderType;

public final class TrackRecord implements Serializable {

    public final long timestamp;
    public final String name;
    public final String address;
    public final String identifier;
    public final ReaderType source;
    /**
     * accuracy, latitude and longitude are not set by the constructor, so they read 0 and 0.0
     * until assigned directly; no setters exist here.
     */
    public int accuracy;
    public double latitude;
    public double longitude;

    /**
     * No argument is checked; null strings or a null source are stored as given.
     */
    public TrackRecord(long timestamp, String name, String address, String identifier, ReaderType source) {
        this.timestamp = timestamp;
        this.name = name;
        this.address = address;
        this.identifier = identifier;
        this.source = source;
    }

    public int getAccuracy() {
        return this.accuracy;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public ReaderType getSource() {
        return this.source;
    }
}
