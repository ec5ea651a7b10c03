/*
 * Serializable data for one cylinder key: key type, door name, cylinder number, created and
 * synchronized timestamps, and a mutable customerName.
 */
package app.lorlemex.model;

import java.io.Serializable;

public final class CylinderKeyData implements Serializable {
    public final int keyType;

    public final String doorName;
    public final String cylinderNumber;

    public final long createdOnTimestamp;
    public final long synchronizedOnTimestamp;

    public String customerName;

    /**
     * customerName is not set by either constructor and stays null until assigned.
     */
    public CylinderKeyData(final int pKeyTypeId,
                           final long pCreatedTimestamp,
                           final long pSyncedTimestamp,
                           final String pDoorName,
                           final String pCylinderId) {
        keyType = pKeyTypeId;
        doorName = pDoorName;
        cylinderNumber = pCylinderId;

        createdOnTimestamp = pCreatedTimestamp;
        synchronizedOnTimestamp = pSyncedTimestamp;
    }

    /**
     * The empty form uses key type 2, empty strings for door and cylinder, and -1 for both
     * timestamps.
     */
    public CylinderKeyData() {
        keyType = 2;

        doorName = "";
        cylinderNumber = "";

        createdOnTimestamp = -1L;
        synchronizedOnTimestamp = -1L;
    }

}
