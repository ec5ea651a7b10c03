package message;

import java.util.ArrayList;
import v.DeviceList;

/**
 * Message carrying an optional item list and device list together with an
 * acknowledgement flag.
 */
public final class PendingListMessage implements Message2 {

    public final int count;
    /**
     * items and status start as null and are set after construction.
     */
    public ArrayList items;
    public DeviceList status;
    public boolean acknowledged;

    /**
     * acknowledged starts as canRetry and can later only be forced to true.
     */
    public PendingListMessage(int pendingCount, boolean canRetry) {
        this.count = pendingCount;
        this.acknowledged = canRetry;
    }

    /**
     * Marks the message as acknowledged.
     */
    public void acknowledge() {
        this.acknowledged = true;
    }
}
