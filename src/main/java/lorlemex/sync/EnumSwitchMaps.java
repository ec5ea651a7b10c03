/*
 * Builds seven lookup tables that turn a constant of a protobuf enum into a fixed case number, so
 * callers can branch on a stable small integer instead of on ordinal positions. Each array has one
 * slot per constant of its enum. The static initializer writes 1, 2, 3 and so on into the slot at
 * each listed constant's ordinal, in the order the constants are listed. A lookup is
 * table[constant.ordinal()]. Any constant the initializer does not list keeps the default 0, so
 * callers should treat 0 as "no matching case".
 */
package lorlemex.sync;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

/**
 * A set of enum switch maps for protobuf enums. Each map is indexed by the
 * enum constant's ordinal and holds the 1-based case number of that constant.
 */
public abstract class EnumSwitchMaps {
	/**
	 * Only this table is allocated in its declaration. Static field initializers and static blocks
	 * run in textual order, so this array exists before the static block writes MODEL_TYPE entries
	 * into it.
	 */
	public static final int[] MODEL_TYPE = new int[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.ModelType.values().length];
	/**
	 * These blank finals must each be assigned exactly once in the static block. Each one is
	 * allocated just before its own try blocks, because the compiler rejects using them as array
	 * targets before that assignment.
	 */
	public static final int[] COMPONENT_TYPE;
	public static final int[] MAINTENANCE_MODE_ACTION;
	public static final int[] STATUS_FLAG;
	public static final int[] HOLIDAY_CALENDAR_STATUS;
	public static final int[] CYLINDER_UNLOCK_SYNC_MODE;
	public static final int[] UPDATE_RESPONSE_DETAILS_TYPE;

	static {
		// Each constant sits in its own try block. If a constant is missing from the loaded enum
		// class, the NoSuchFieldError skips only that slot, which stays 0, and all later
		// assignments still run. One shared try would leave every following slot unfilled.
		try {
			MODEL_TYPE[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.ModelType.NFC.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			// For example, if BTLE had ordinal 1, MODEL_TYPE[1] would become 2. A lookup for BTLE
			// then yields 2 wherever BTLE sits in the enum.
			MODEL_TYPE[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.ModelType.BTLE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			MODEL_TYPE[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.ModelType.SMX3.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// The length comes from values() at run time, so every ordinal of the loaded enum indexes
		// inside the array, including constants that get no case number.
		COMPONENT_TYPE = new int[MobilePhoneCommunicationProtocol.ComponentType.values().length];
		try {
			COMPONENT_TYPE[MobilePhoneCommunicationProtocol.ComponentType.CARD.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			COMPONENT_TYPE[MobilePhoneCommunicationProtocol.ComponentType.CYLINDER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			COMPONENT_TYPE[MobilePhoneCommunicationProtocol.ComponentType.WALLREADER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// The nine actions receive case numbers 1 through 9 in the order written here. This order
		// need not match their ordinals, so the numbers stay the same if the enum is reordered.
		MAINTENANCE_MODE_ACTION = new int[MobilePhoneCommunicationProtocol.MaintenanceModeAction.values().length];
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.ADD_COMPONENT.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.REMOVE_COMPONENT.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.UPDATE_COMPONENT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.UPDATE_COMPONENT_NECESSARY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.INSTALL_CYLINDER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.INSTALL_KNOB.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.REPLACE_CYLINDER.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.REPLACE_KNOB.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			MAINTENANCE_MODE_ACTION[MobilePhoneCommunicationProtocol.MaintenanceModeAction.REMOVE_DAMAGED_CYLINDER.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		// Twenty status flags map to 1 through 20 in the listed order. A flag not named here reads
		// as 0.
		STATUS_FLAG = new int[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.values().length];
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.AREAS_SYNCHRONIZED.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.BATTERY_CRITICAL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.BATTERY_LOW.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.BATTERY_OK.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.BLACKLIST_SYNCHRONIZED.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.COMPONENT_TO_BE_REMOVED.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.FIRMWARE_IS_UP_TO_DATE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.FOREIGN_CUSTOMER_ASSIGNMENT_SYNCHRONIZED.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.TIME_ZONE_SYNCHRONIZED.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.CYLINDER_CLOCK_INVALID.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.CYLINDER_INSTALLATION_PENDING.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.CYLINDER_REPLACEMENT_PENDING.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.CYLINDER_TEST_PENDING.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.KNOB_INSTALLATION_PENDING.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.KNOB_REPLACEMENT_PENDING.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.DAMAGED_CYLINDER_TO_BE_REMOVED.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.PERMANENT_OPENING_SETTINGS_SYNCHRONIZED.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.UNBLOCKING_DURATION_NOT_SYNCHRONIZED.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.HOLIDAY_CALENDAR_SYNCHRONIZED.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			STATUS_FLAG[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.StatusFlagEnum.RS485_OUTPUT_SYNCHRONIZED.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		// Only ACTIVE, INACTIVE and NOTINUSE are given cases, numbered 1, 2 and 3. Any other
		// constant of this enum maps to 0.
		HOLIDAY_CALENDAR_STATUS = new int[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.HolidayCalendarStatus.values().length];
		try {
			HOLIDAY_CALENDAR_STATUS[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.HolidayCalendarStatus.ACTIVE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			HOLIDAY_CALENDAR_STATUS[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.HolidayCalendarStatus.INACTIVE.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			HOLIDAY_CALENDAR_STATUS[MobilePhoneCommunicationProtocol.CylinderInfo.CylinderDetails.HolidayCalendarStatus.NOTINUSE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// ALWAYS, PERIODICALLY and NEVER become 1, 2 and 3. This is the same pattern as the other
		// tables: allocate at full enum length, then fill each slot in its own guarded assignment.
		CYLINDER_UNLOCK_SYNC_MODE = new int[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.values().length];
		try {
			CYLINDER_UNLOCK_SYNC_MODE[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.ALWAYS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			CYLINDER_UNLOCK_SYNC_MODE[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.PERIODICALLY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			CYLINDER_UNLOCK_SYNC_MODE[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.NEVER.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		// Eight detail types map to 1 through 8. The three WITH_MAINTENANCE variants take 6, 7 and
		// 8, after the five plain kinds.
		UPDATE_RESPONSE_DETAILS_TYPE = new int[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.values().length];
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.OWN.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.SHARED.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.FOREIGN.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.OWN_PERMISSION.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.SHARED_PERMISSION.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			// If FACTORY_STATE_WITH_MAINTENANCE is absent at run time, its slot is never written.
			// OWN_SHARED_WITH_MAINTENANCE and FOREIGN_WITH_MAINTENANCE still get 7 and 8, because
			// each assignment is guarded separately.
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.FACTORY_STATE_WITH_MAINTENANCE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.OWN_SHARED_WITH_MAINTENANCE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			// This is the last assignment in the static block. Once the block finishes, all seven
			// tables are fully populated and are only read afterwards. The arrays themselves are
			// public and mutable, though, so their entries depend on no caller writing into them.
			UPDATE_RESPONSE_DETAILS_TYPE[MobilePhoneCommunicationProtocol.UpdateResponse.DetailsType.FOREIGN_WITH_MAINTENANCE.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
	}
}
