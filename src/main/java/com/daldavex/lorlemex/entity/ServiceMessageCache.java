/*
 * Caches a CardResult in an ORMLite row under an int id chosen by the caller, stored as
 * Java-serialized bytes. The field is named for a proxy service message but holds a CardResult.
 * Its class must stay serializable and compatible with stored rows, and reusing an id replaces the
 * target of that row.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import result.CardResult;

@DatabaseTable
public class ServiceMessageCache
{
	@DatabaseField(id = true, unique = true)
	private int id;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private CardResult proxyServiceMessage;

	public ServiceMessageCache()
	{

	}

	public int getId()
	{

		return id;
	}

	public CardResult getProxyServiceMessage()
	{

		return proxyServiceMessage;
	}

	public void setId(int id)
	{

		this.id = id;
	}

	public void setProxyServiceMessage(CardResult proxyServiceMessage)
	{

		this.proxyServiceMessage = proxyServiceMessage;
	}

	public ServiceMessageCache(int id, CardResult proxyServiceMessage)
	{
		super();
		this.id = id;
		this.proxyServiceMessage = proxyServiceMessage;
	}

}
