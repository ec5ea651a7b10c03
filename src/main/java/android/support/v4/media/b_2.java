package android.support.v4.media;

/**
 * Names of the int-coded component state flags (code 0 stands for none, so each name sits at
 * code - 1), in the order of the protocol's status flags.
 */
public final class b_2 {
    private static final String[] STATE_NAMES = {"BATTERY_CRITICAL", "BATTERY_LOW", "BATTERY_OK",
            "BLACKLIST_SYNCHRONIZED", "AREAS_SYNCHRONIZED", "TIME_ZONE_SYNCHRONIZED", "COMPONENT_TO_BE_REMOVED",
            "FIRMWARE_IS_UP_TO_DATE", "FOREIGN_CUSTOMER_ASSIGNMENT_SYNCHRONIZED", "CYLINDER_CLOCK_INVALID",
            "CYLINDER_INSTALLATION_PENDING", "CYLINDER_REPLACEMENT_PENDING", "CYLINDER_TEST_PENDING",
            "KNOB_INSTALLATION_PENDING", "KNOB_REPLACEMENT_PENDING", "DAMAGED_CYLINDER_TO_BE_REMOVED",
            "PERMANENT_OPENING_SETTINGS_SYNCHRONIZED", "UNBLOCKING_DURATION_NOT_SYNCHRONIZED",
            "HOLIDAY_CALENDAR_SYNCHRONIZED", "RS485_OUTPUT_SYNCHRONIZED"};

    public static String l(int code) {
        // Valid codes are 1 to 20, and 0 or a larger code throws. Inserting or moving a name in
        // STATE_NAMES renames every code after it.
        return STATE_NAMES[code - 1];
    }
}
