package bluetooth;

import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;

import app.cylinder.OpeningState;

import java.io.Serializable;

import app.lorlemex.model.AuthKeyItemDisplayData;

/**
 * A cylinder or wall reader seen in BLE advertisements, kept by ServiceBluetoothLE under its
 * address. Its advertised name decodes to six bytes: 0xC5, the component type (1 cylinder, 2 wall
 * reader) and the locking system id (big-endian); a component in factory state has id 0.
 */
public final class BluetoothComponent implements Serializable {

    public final String name;
    public final String address;
    public long lastSeen;
    public byte[] identifier;
    public long lockingSystemId;
    public long id;
    public int componentType;
    public boolean factoryState;
    public int flags;
    public int rssi;
    public int batteryState;
    public long batteryWarningTime;
    public AuthKeyItemDisplayData displayData;
    public String sessionId;
    public boolean unlockTriggered;
    public boolean manualUnlock;
    public boolean handsFreeUnlock;
    public boolean maintenanceOnly;
    public CylinderUnlockSyncMode syncMode;
    public Serializable storedValue;
    /** Of the last unlock: the opening state the cylinder reported, its key ring and timestamp. */
    public OpeningState openingState;
    public UnlockMessage unlockMessage;
    public long keyRingId;
    public long timestamp;

    /**
     * Only name, address and lastSeen are set here; the other fields keep their defaults until
     * assigned.
     */
    public BluetoothComponent(long timestampMillis, String deviceName, String address) {
        this.lastSeen = timestampMillis;
        this.name = deviceName;
        this.address = address;
    }

    public void setIdentifier(byte[] identifier) {
        this.identifier = identifier;
        // The type byte is signed: a value of 0x80 or more becomes negative.
        this.componentType = identifier[1];
        // Bytes 2 to 5, big-endian and masked so none sign-extends: 00 00 01 2C gives 300. The
        // identifier needs at least 6 bytes.
        this.lockingSystemId = ((identifier[2] & 0xFFL) << 24) | ((identifier[3] & 0xFFL) << 16) | ((identifier[4] & 0xFFL) << 8) | (identifier[5] & 0xFFL);
        this.id = this.lockingSystemId;
        this.factoryState = this.lockingSystemId == 0;
    }

    /**
     * Whether the unlock asked for switches permanent opening (the PIN dialog and menu pass it as
     * the manual unlock).
     */
    public boolean isPermanentOpening() {
        return manualUnlock;
    }

    /**
     * The door name of the matching authorization, or the advertised name while none is known.
     */
    public String getDisplayName() {
        return displayData != null ? displayData.getDisplayName() : name;
    }
}
