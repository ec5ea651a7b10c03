/*
 * Caches a PendingListMessage in an ORMLite row under an int id chosen by the caller, stored as
 * Java-serialized bytes. The field is named for a key ring info response but holds a
 * PendingListMessage. That class must stay serializable and compatible with stored bytes for reads
 * to succeed.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import message.PendingListMessage;

@DatabaseTable
public class KeyRingInfoResponseMessageCache
{
	@DatabaseField(id = true, unique = true)
	private int id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private PendingListMessage keyRingInfoResponseMessage;

	public KeyRingInfoResponseMessageCache()
	{

	}

	public int getId()
	{

		return id;
	}

	public PendingListMessage getKeyRingInfoResponseMessage()
	{

		return keyRingInfoResponseMessage;
	}

	public void setId(int id)
	{

		this.id = id;
	}

	public void setKeyRingInfoResponseMessage(PendingListMessage keyRingInfoResponseMessage)
	{

		this.keyRingInfoResponseMessage = keyRingInfoResponseMessage;
	}

	public KeyRingInfoResponseMessageCache(int id, PendingListMessage keyRingInfoResponseMessage)
	{
		super();
		this.id = id;
		this.keyRingInfoResponseMessage = keyRingInfoResponseMessage;
	}

}
