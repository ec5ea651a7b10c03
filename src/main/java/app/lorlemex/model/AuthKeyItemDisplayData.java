/*
 * Serializable display record for one authorization key, targeting either a cylinder door or an
 * area. Each constructor fixes the identity fields and sets unlockableType to 1 for a cylinder or
 * 2 for an area, leaving the other target's name fields null. The mutable fields (sync and
 * creation times, status, customer, flags, note, log entries, key ring name) are filled in by
 * callers afterwards. getDisplayName builds the door label, and toString spells out the unlockable
 * and key type codes.
 */
package app.lorlemex.model;

import app.schedule.Condition;

import java.io.Serializable;
import java.util.ArrayList;

public final class AuthKeyItemDisplayData implements Serializable {

    /**
     * 1 for a cylinder key and 2 for an area key, chosen by the constructor used.
     */
    public final int unlockableType;

    /**
     * Codes 1 to 6 are named in toString; any other value prints as null there.
     */
    public final int type;
    public final long id;
    public final long customerId;
    public final String doorName;
    public final String doorAdditionalInfo;
    public final String cylinderNumber;
    public final String areaName;

    public long synchronizedOnTimestamp;
    /**
     * Boxed, so it may be null; unboxing it in that state throws NullPointerException.
     */
    public Boolean isSynchronized;
    public long createdOnTimestamp;
    public int status;

    public Condition authType;
    public String customerName;
    public boolean logPermission;
    public int priority;
    public boolean isRevoked;
    public boolean isDefault;
    public boolean isSelected;
    public String note;
    public ArrayList logEntries;
    public String keyRingName;
    public long lastUpdate;

    // Cylinder authkey constructor
    public AuthKeyItemDisplayData(final int pType,
                                  final long pId,
                                  final long pCustomerId,
                                  final String pDoorName,
                                  final String pDoorAdditionalInfo,
                                  final String pCylinderNumber) {
        unlockableType = 1; // CYLINDER
        type = pType;
        id = pId;
        customerId = pCustomerId;
        doorName = pDoorName;
        doorAdditionalInfo = pDoorAdditionalInfo;
        cylinderNumber = pCylinderNumber;
        // A cylinder key has no area name.
        areaName = null;
    }

    // Area authkey constructor
    public AuthKeyItemDisplayData(final int pType,
                                  final long pId,
                                  final long pCustomerId,
                                  final String pAreaName,
                                  final String pCylinderNumber) {
        unlockableType = 2; // AREA
        type = pType;
        id = pId;
        customerId = pCustomerId;
        areaName = pAreaName;
        // Area keys have no door fields, so getDisplayName returns an empty string for them.
        doorName = null;
        doorAdditionalInfo = null;
        cylinderNumber = pCylinderNumber;
    }

    /**
     * The blank checks trim, but the appended text is untrimmed. For example, Main and east give
     * "Main (east)", a blank name with east gives " (east)", and two nulls give "".
     */
    public final String getDisplayName() {
        final StringBuilder sb = new StringBuilder();
        if (doorName != null && doorName.trim().length() > 0) {
            sb.append(doorName);
        }
        if (doorAdditionalInfo != null && doorAdditionalInfo.trim().length() > 0) {
            sb.append(" (");
            sb.append(doorAdditionalInfo);
            sb.append(")");
        }
        return sb.toString();
    }

    @Override
    public final String toString() {
        // Only the identity fields, timestamps, authType, customerName and logPermission are
        // printed; status, priority, flags, note, log entries and key ring name are left out.
        return "AuthKeyItemDisplayData [unlockableType=" + (unlockableType == 1 ? "CYLINDER"
                : (unlockableType == 2 ? "AREA" : "null"))
                + ", type=" + (this.type == 1 ? "PERMANENT"
                : (this.type == 2 ? "TEMPORARY_PERMANENT"
                : (this.type == 3 ? "LONG_TERM"
                : (this.type == 4 ? "ONE_DAY"
                : (this.type == 5 ? "CUSTOM"
                : (this.type == 6 ? "UNDEFINED" : "null"))))))
                + ", id=" + id + ", customerId=" + customerId
                + ", doorName=" + doorName + ", doorAdditionalInfo="
                + doorAdditionalInfo + ", cylinderNumber=" + cylinderNumber
                + ", areaName=" + areaName + ", synchronizedOnTimestamp="
                + synchronizedOnTimestamp + ", createdOnTimestamp="
                + createdOnTimestamp + ", authType="
                + authType + ", customerName=" + customerName
                + ", logPermission=" + logPermission + "]";
    }
}
