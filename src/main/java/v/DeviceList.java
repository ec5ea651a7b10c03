package v;

import java.io.Serializable;
import java.util.List;

import data.ListedItem;

/**
 * Target data of a phone replacement: the replacement pairing code and the key rings that move
 * to the new phone.
 */
public final class DeviceList implements Serializable {

    public final String deviceId;
    /**
     * This field and getItems() give the very list passed to the constructor, not a copy.
     */
    public final List<ListedItem> items;

    /**
     * The pairing code is kept under the name deviceId.
     */
    public DeviceList(String replacementPairingCode, List<ListedItem> keyRings) {
        this.deviceId = replacementPairingCode;
        this.items = keyRings;
    }

    public List<ListedItem> getItems() {
        return this.items;
    }
}
