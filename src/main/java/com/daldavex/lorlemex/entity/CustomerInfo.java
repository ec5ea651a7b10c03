package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Customer (owner organisation of a locking system) of a key ring. The customer id is the first
 * declared field, because LorleMexDatabaseHelper.hasCustomersNotIn compares the first column.
 */
@DatabaseTable
public class CustomerInfo
{
	@DatabaseField(id = true, unique = true)
	private long customerId;

	@DatabaseField
	private String name;

	public CustomerInfo()
	{
	}

	public CustomerInfo(Long customerId)
	{
		this.customerId = customerId;
	}

	public CustomerInfo(Long customerId, String name)
	{
		this.customerId = customerId;
		this.name = name;
	}

	public long getCustomerId()
	{
		return customerId;
	}

	public String getName()
	{
		return name;
	}
}
