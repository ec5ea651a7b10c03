/*
 * Caches a ComponentSyncStatusResponseMessage in an ORMLite row keyed by an int id chosen by the
 * caller. The message is written as Java-serialized bytes, so its class must stay serializable and
 * compatible with bytes already stored. Reusing an id addresses the same row.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import z.ComponentSyncStatusResponseMessage;

@DatabaseTable
public class CheckComponentSyncStatusCache
{
	/**
	 * Not generated: the caller must set the id before saving, either through the constructor or
	 * through setId.
	 */
	@DatabaseField(id = true, unique = true)
	private int id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ComponentSyncStatusResponseMessage componentSyncStatusResponseMessage;

	public CheckComponentSyncStatusCache()
	{

	}

	public ComponentSyncStatusResponseMessage getComponentSyncStatusResponseMessage()
	{

		return componentSyncStatusResponseMessage;
	}

	public int getId()
	{

		return id;
	}

	public void setComponentSyncStatusResponseMessage(ComponentSyncStatusResponseMessage componentSyncStatusResponseMessage)
	{

		this.componentSyncStatusResponseMessage = componentSyncStatusResponseMessage;
	}

	public void setId(int id)
	{

		this.id = id;
	}

	public CheckComponentSyncStatusCache(int id, ComponentSyncStatusResponseMessage componentSyncStatusResponseMessage)
	{
		super();
		this.id = id;
		this.componentSyncStatusResponseMessage = componentSyncStatusResponseMessage;
	}

}
