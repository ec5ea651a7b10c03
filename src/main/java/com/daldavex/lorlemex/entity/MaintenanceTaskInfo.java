/*
 * Persists one maintenance entry for a key ring: a door name and extra door info, a locking system
 * id and a component type, tied to its owning KeyRingInfo. ORMLite sets the database-generated id
 * on insert and gathers the TaskInfo rows lazily into taskList. New entries are built with the
 * five-argument constructor. componentType has no setter, so only the constructor or an ORMLite
 * read sets it.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class MaintenanceTaskInfo
{

	/**
	 * Public column names, so queries can filter by locking system or by component type.
	 */
	public static final String LOCKING_SYSTEM_ID = "locking_system_id";

	public static final String COMPONENT_TYPE = "component_type";

	@DatabaseField(generatedId = true, unique = true)
	private long id;

	/**
	 * Required: the column is declared not null, so saving an entry without a KeyRingInfo fails.
	 * This link also fills the maintenanceTaskList of the KeyRingInfo.
	 */
	@DatabaseField(canBeNull = false, foreign = true)
	private KeyRingInfo keyRingInfo;

	@DatabaseField
	private String doorName;

	@DatabaseField
	private String doorAdditionalInfo;

	@DatabaseField(columnName = LOCKING_SYSTEM_ID)
	private long lockingSystemId;

	/**
	 * Lazy: each iteration queries the TaskInfo table, so a database connection must be available
	 * at that point.
	 */
	@ForeignCollectionField(eager = false)
	ForeignCollection<TaskInfo> taskList;

	@DatabaseField(columnName = COMPONENT_TYPE)
	private String componentType;

	public MaintenanceTaskInfo()
	{
	}

	public String getComponentType()
	{

		return componentType;
	}

	public String getDoorAdditionalInfo()
	{

		return doorAdditionalInfo;
	}

	public String getDoorName()
	{

		return doorName;
	}

	public long getId()
	{

		return id;
	}

	public KeyRingInfo getKeyRingInfo()
	{

		return keyRingInfo;
	}

	public long getLockingSystemId()
	{

		return lockingSystemId;
	}

	public ForeignCollection<TaskInfo> getTaskList()
	{

		return taskList;
	}

	public void setDoorAdditionalInfo(String doorAdditionalInfo)
	{

		this.doorAdditionalInfo = doorAdditionalInfo;
	}

	public void setDoorName(String doorName)
	{

		this.doorName = doorName;
	}

	public void setId(long id)
	{

		this.id = id;
	}

	public void setKeyRingInfo(KeyRingInfo keyRingInfo)
	{

		this.keyRingInfo = keyRingInfo;
	}

	public void setLockingSystemId(long lockingSystemId)
	{

		this.lockingSystemId = lockingSystemId;
	}

	public void setTaskList(ForeignCollection<TaskInfo> taskList)
	{

		this.taskList = taskList;
	}

	public MaintenanceTaskInfo(KeyRingInfo keyRingInfo, String doorName, String doorAdditionalInfo, long lockingSystemId, String componentType)
	{
		super();
		this.keyRingInfo = keyRingInfo;
		this.doorName = doorName;
		this.doorAdditionalInfo = doorAdditionalInfo;
		this.lockingSystemId = lockingSystemId;
		this.componentType = componentType;
	}

	@Override
	public String toString()
	{

		return "MaintenanceTaskInfo [id=" + id + ", keyRingInfo=" + keyRingInfo + ", doorName=" + doorName + ", doorAdditionalInfo=" + doorAdditionalInfo + ", taskList=" + taskList + "]";
	}

}
