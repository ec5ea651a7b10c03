/*
 * Records hands-free activation per locking system in an ORMLite table whose only column is the
 * primary key. Whether a row exists for an id is therefore all this table stores.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class HandsFreeActivatedCache
{
	@DatabaseField(columnName = HANDS_FREE_IDENTIFIER, id = true, unique = true)
	private long lockingSystemId;

	public static final String HANDS_FREE_IDENTIFIER = "hands_free_identifier";

	public HandsFreeActivatedCache()
	{

	}

	public long getLockingSystemId()
	{

		return lockingSystemId;
	}

	public HandsFreeActivatedCache(long lockingSystemId)
	{
		super();
		this.lockingSystemId = lockingSystemId;
	}

}
