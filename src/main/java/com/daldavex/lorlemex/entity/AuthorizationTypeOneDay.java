/*
 * Persists a one-day authorization as an ORMLite row with a day timestamp and a start and end
 * minute, each stored as a plain column. The three-argument constructor stores the values as given
 * without comparing them. ORMLite uses the empty constructor before filling the fields from a row.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class AuthorizationTypeOneDay extends AuthorizationType
{

	@DatabaseField
	private long dayTimestamp;
	@DatabaseField
	private int startMinute;
	@DatabaseField
	private int endMinute;

	public AuthorizationTypeOneDay()
	{

	}

	public long getDayTimestamp()
	{

		return dayTimestamp;
	}

	public int getEndMinute()
	{

		return endMinute;
	}

	public int getStartMinute()
	{

		return startMinute;
	}

	public void setDayTimestamp(long dayTimestamp)
	{

		this.dayTimestamp = dayTimestamp;
	}

	public void setEndMinute(int endMinute)
	{

		this.endMinute = endMinute;
	}

	public void setStartMinute(int startMinute)
	{

		this.startMinute = startMinute;
	}

	public AuthorizationTypeOneDay(long dayTimestamp, int startMinute, int endMinute)
	{
		super();

		this.dayTimestamp = dayTimestamp;
		this.startMinute = startMinute;
		this.endMinute = endMinute;
	}

}
