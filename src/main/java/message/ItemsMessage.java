package message;

import java.util.ArrayList;

/**
 * General purpose message that carries either a count or a concrete collection
 * of items. The {@code type} field determines which representation is
 * populated.
 */
public final class ItemsMessage implements Message2 {

    /**
     * 1 means only count is set and items is null; 2 means items and timestamp are set and count
     * is 0.
     */
    public final int type;
    public final int count;
    public final ArrayList items;
    public final long timestamp;

    public ItemsMessage(ArrayList items, long timestamp) {
        this.items = items;
        this.type = 2;
        this.count = 0;
        this.timestamp = timestamp;
    }

    public ItemsMessage(int count) {
        this.type = 1;
        this.count = count;
        this.items = null;
        this.timestamp = 0;
    }
}
