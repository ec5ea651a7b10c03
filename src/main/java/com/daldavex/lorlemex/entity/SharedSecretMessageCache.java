/*
 * Caches a PairingResultMessage in an ORMLite row under an int id chosen by the caller, stored as
 * Java-serialized bytes. The class must stay serializable and compatible with bytes already
 * written. Reusing an id addresses the same row.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import message.PairingResultMessage;

@DatabaseTable
public class SharedSecretMessageCache
{
	/**
	 * Not generated; set it through the constructor or setId before saving.
	 */
	@DatabaseField(id = true, unique = true)
	private int id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private PairingResultMessage sharedSecretMessage;

	public SharedSecretMessageCache()
	{

	}

	public int getId()
	{

		return id;
	}

	public PairingResultMessage getSharedSecretMessage()
	{

		return sharedSecretMessage;
	}

	public void setId(int id)
	{

		this.id = id;
	}

	public void setSharedSecretMessage(PairingResultMessage sharedSecretMessage)
	{

		this.sharedSecretMessage = sharedSecretMessage;
	}

	public SharedSecretMessageCache(int id, PairingResultMessage sharedSecretMessage)
	{
		super();
		this.id = id;
		this.sharedSecretMessage = sharedSecretMessage;
	}

}
