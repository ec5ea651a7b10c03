/*
 * Persists a notification with a title, text, customer id and timestamp in an ORMLite row under a
 * database-generated id. The customer is held as a plain long, not a foreign link, so no
 * CustomerInfo row is required. The public column names let queries select the notifications for
 * one customer or order them by time.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Notification
{

	public static final String NOTIFICATION_CUSTOMER_ID = "NOTIFICATION_CUSTOMER_ID";
	public static final String NOTIFICATION_TIMESTAMP = "NOTIFICATION_TIMESTAMP";

	@DatabaseField(generatedId = true, unique = true)
	private long id;

	@DatabaseField
	private String messageTitle;
	@DatabaseField
	private String messageText;

	@DatabaseField(columnName = NOTIFICATION_CUSTOMER_ID)
	private long customerId;

	@DatabaseField(columnName = NOTIFICATION_TIMESTAMP)
	private long timeStamp;

	public Notification()
	{

	}

	public long getCustomerId()
	{

		return customerId;
	}

	public String getMessageText()
	{

		return messageText;
	}

	public String getMessageTitle()
	{

		return messageTitle;
	}

	public long getTimeStamp()
	{

		return timeStamp;
	}

	public void setCustomerId(long customerId)
	{

		this.customerId = customerId;
	}

	public void setMessageText(String messageText)
	{

		this.messageText = messageText;
	}

	public void setMessageTitle(String messageTitle)
	{

		this.messageTitle = messageTitle;
	}

	public void setTimeStamp(long timeStamp)
	{

		this.timeStamp = timeStamp;
	}

	/**
	 * Leaves id at zero; ORMLite assigns the generated value when the object is created in the
	 * database.
	 */
	public Notification(String messageTitle, String messageText, long customerId, long timeStamp)
	{
		super();
		this.messageTitle = messageTitle;
		this.messageText = messageText;
		this.customerId = customerId;
		this.timeStamp = timeStamp;
	}

}
