/*
 * Serializable record of one status flag on a cylinder: a numeric type code and whether that flag
 * is active. Its toString maps each of the twenty known codes to a readable name, so logged flags
 * show names instead of bare numbers.
 */
package component;

import java.io.Serializable;

public final class CylinderStatusFlag implements Serializable {
    public final boolean isActive;
    /**
     * Codes 1 to 20 have names in toString; the constructor accepts any int.
     */
    public final int type;

    /**
     * Arguments come in the order type, then isActive, the reverse of the field order.
     */
    public CylinderStatusFlag(int type, boolean isActive) {
        this.isActive = isActive;
        this.type = type;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CylinderStatusFlag [isActive=");
        builder.append(this.isActive);
        builder.append(", type=");
        int typeValue = this.type;
        // Any code outside 1 to 20, such as 0 or 21, matches no case and is printed as the text
        // null.
        String name = "null";
        // For example, type 2 with isActive true gives "CylinderStatusFlag [isActive=true,
        // type=BATTERY_LOW]", and type 20 gives RS485_OUTPUT_SYNCHRONIZED.
        switch (typeValue) {
            case 1:
                name = "BATTERY_CRITICAL";
                break;
            case 2:
                name = "BATTERY_LOW";
                break;
            case 3:
                name = "BATTERY_OK";
                break;
            case 4:
                name = "BLACKLIST_SYNCHRONIZED";
                break;
            case 5:
                name = "AREAS_SYNCHRONIZED";
                break;
            case 6:
                name = "TIME_ZONE_SYNCHRONIZED";
                break;
            case 7:
                name = "COMPONENT_TO_BE_REMOVED";
                break;
            case 8:
                name = "FIRMWARE_IS_UP_TO_DATE";
                break;
            case 9:
                name = "FOREIGN_CUSTOMER_ASSIGNMENT_SYNCHRONIZED";
                break;
            case 10:
                name = "CYLINDER_CLOCK_INVALID";
                break;
            case 11:
                name = "CYLINDER_INSTALLATION_PENDING";
                break;
            case 12:
                name = "CYLINDER_REPLACEMENT_PENDING";
                break;
            case 13:
                name = "CYLINDER_TEST_PENDING";
                break;
            case 14:
                name = "KNOB_INSTALLATION_PENDING";
                break;
            case 15:
                name = "KNOB_REPLACEMENT_PENDING";
                break;
            case 16:
                name = "DAMAGED_CYLINDER_TO_BE_REMOVED";
                break;
            case 17:
                name = "PERMANENT_OPENING_SETTINGS_SYNCHRONIZED";
                break;
            case 18:
                name = "UNBLOCKING_DURATION_NOT_SYNCHRONIZED";
                break;
            case 19:
                name = "HOLIDAY_CALENDAR_SYNCHRONIZED";
                break;
            case 20:
                name = "RS485_OUTPUT_SYNCHRONIZED";
                break;
        }
        return builder.append(name).append("]").toString();
    }
}
