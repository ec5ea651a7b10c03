package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One maintenance task of a component, a row of MaintenanceTaskInfo.taskList. The type is stored
 * as Type.name(), which the maintenance list compares with the enum names.
 */
@DatabaseTable
public class TaskInfo
{
	public enum Type
	{
		EMPTY_BATTERY, CHANGE_BATTERY, BLACKLIST_NOT_SYNCHRONIZED, CLOCK_INVALID, AREAS_NOT_SYNCHRONIZED, TIMEZONES_NOT_SYNCHRONIZED, DELETE_CYLINDER, NEW_CYLINDER_FIRMWARE_AVAILABLE,
		NEW_WALL_READER_FIRMWARE_AVAILABLE, WHITELIST_NOT_SYNCHRONIZED, CYLINDER_AND_KNOB_REPLACEMENT, KNOB_REPLACEMENT, CYLINDER_AND_KNOB_INSTALLATION, KNOB_INSTALLATION, CYLINDER_TEST_PENDING,
		REMOVE_DAMAGED_CYLINDER_VALUE, DELETE_WALL_READER, CONTROL_AND_READER_UNIT_REPLACEMENT, READER_UNIT_REPLACEMENT, CONTROL_AND_READER_UNIT_INSTALLATION, READER_UNIT_INSTALLATION,
		WALL_READER_TEST_PENDING, REMOVE_DAMAGED_WALL_READER, UNBLOCKING_DURATION_NOT_SYNCHRONIZED, PERMANENT_OPENING_SETTINGS_SYNCHRONIZED, HOLIDAY_CALENDAR_NOT_SYNCHRONIZED,
		RS485_OUTPUT_SYNCHRONIZED, UNKNOWN
	}

	@DatabaseField(generatedId = true, unique = true)
	private long id;

	@DatabaseField(canBeNull = false, foreign = true)
	private MaintenanceTaskInfo maintenanceTaskInfo;

	@DatabaseField
	private String type;

	@DatabaseField
	private String firmwareVersion;

	public TaskInfo()
	{
	}

	public TaskInfo(MaintenanceTaskInfo maintenanceTaskInfo, Type type)
	{
		this.maintenanceTaskInfo = maintenanceTaskInfo;
		this.type = type.name();
	}

	public TaskInfo(MaintenanceTaskInfo maintenanceTaskInfo, Type type, String firmwareVersion)
	{
		this(maintenanceTaskInfo, type);
		this.firmwareVersion = firmwareVersion;
	}

	public String getType()
	{
		return type;
	}
}
