/*
 * Holds the door, medium and description text for one card as a serializable value, with optional
 * area names and a version string that can be set after construction.
 */
package component;

import java.io.Serializable;
import java.util.ArrayList;

public final class CardDetails implements Serializable {
    public final String doorName;
    public final String doorAdditionalInfo;
    public final String mediumIdentifier;
    public final String description;
    /**
     * Set only by the five-argument constructor, so it stays null when the four-argument one is
     * used; the ArrayList passed in is stored as is.
     */
    public Serializable areaNames;
    /**
     * Neither constructor sets this, so it is null until assigned directly.
     */
    public String newestCapFileVersion;

    public CardDetails(String doorName, String doorAdditionalInfo, String mediumIdentifier, String description) {
        this.doorName = doorName;
        this.doorAdditionalInfo = doorAdditionalInfo;
        this.mediumIdentifier = mediumIdentifier;
        this.description = description;
    }

    public CardDetails(String doorName, String doorAdditionalInfo, String mediumIdentifier, String description, ArrayList areas) {
        this.doorName = doorName;
        this.doorAdditionalInfo = doorAdditionalInfo;
        this.mediumIdentifier = mediumIdentifier;
        this.description = description;
        this.areaNames = areas;
    }
}
