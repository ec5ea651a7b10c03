/*
 * Caches an auto-locking entry per row, linking a locking system id with an area id and an enabled
 * flag. The database generates the id. Neither system column is unique, so several rows may share
 * a locking system. The public constants give fixed column names for queries.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AutoLockingCache
{
	@DatabaseField(columnName = AUTO_LOCKING_IDENTIFIER)
	private long lockingSystemId;

	@DatabaseField(columnName = AUTO_LOCKING_AREA_IDENTIFIER)
	private long areaLockingSystemId;

	@DatabaseField(generatedId = true, unique = true)
	private long id;

	/**
	 * The column default of true covers rows inserted without this value. The two-argument
	 * constructor also sets it to true, while the empty constructor leaves it false until ORMLite
	 * reads the column.
	 */
	@DatabaseField(columnName = AUTO_LOCKING_ENABLED, defaultValue = "true")
	private boolean enabled;

	public static final String AUTO_LOCKING_IDENTIFIER = "AUTO_LOCKING_IDENTIFIER";

	public static final String AUTO_LOCKING_AREA_IDENTIFIER = "AUTO_LOCKING_AREA_IDENTIFIER";

	public static final long AUTO_LOCKING_AREA_IDENTIFIER_NOT_SET = -1L;

	public static final String AUTO_LOCKING_ENABLED = "AUTO_LOCKING_ENABLED";

	public AutoLockingCache()
	{

	}

	public long getAreaLockingSystemId()
	{

		return areaLockingSystemId;
	}

	public long getId()
	{

		return id;
	}

	public long getLockingSystemId()
	{

		return lockingSystemId;
	}

	public boolean isEnabled()
	{

		return enabled;
	}

	public void setEnabled(boolean enabled)
	{

		this.enabled = enabled;
	}

	public AutoLockingCache(long lockingSystemId, long areaLockingSystemId)
	{
		super();
		this.lockingSystemId = lockingSystemId;
		this.areaLockingSystemId = areaLockingSystemId;
		this.enabled = true;
	}

}
