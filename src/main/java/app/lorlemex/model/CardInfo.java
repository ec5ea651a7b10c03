package app.lorlemex.model;

import java.util.ArrayList;

/**
 * A component with maintenance tasks in the maintenance list: door texts, locking system id,
 * component type (1 cylinder, 2 wall reader), one SearchQuery per task type and, while the
 * component is in BLE range, its address.
 */
public final class CardInfo {

    public final String name;
    public final String additionalInfo;
    /**
     * Not final, unlike the other fields: the address can be replaced while the card exists, since
     * it belongs to the component only while it is in BLE range.
     */
    public String address;
    public final long componentId;
    public final int type;
    public final ArrayList queries = new ArrayList();

    public CardInfo(final String doorName, final String doorAdditionalInfo, final String address,
                    final long lockingSystemId, final int componentType) {
        name = doorName;
        additionalInfo = doorAdditionalInfo;
        this.address = address;
        // componentId holds the locking system id passed in, not an id of its own.
        componentId = lockingSystemId;
        type = componentType;
    }
}
