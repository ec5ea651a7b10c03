package bluetooth;

import java.io.Serializable;

/**
 * Result of a BLE unlock: status 1 for success, 2 and 3 for failures, and the battery state the
 * cylinder reported.
 */
public final class UnlockMessage implements Serializable {

    public final int status;
    public final BluetoothComponent component;
    /**
     * Not set by the constructor; stays 0 until assigned.
     */
    public int batteryState;

    public UnlockMessage(int status, BluetoothComponent component) {
        this.status = status;
        this.component = component;
    }
}
