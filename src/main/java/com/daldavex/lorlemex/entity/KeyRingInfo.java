/*
 * Persists one key ring entry for a customer as an ORMLite row: identifiers, creation and sync
 * dates, owner names, status flags and a medium id. It links up to a KeyRing and a CustomerInfo
 * through foreign columns. It links down to AuthorizationKeyInfo and MaintenanceTaskInfo rows,
 * which ORMLite gathers into the two collections. ORMLite uses the empty constructor when reading,
 * and code building new entries uses the long constructor. After construction, only the log
 * permission and the medium id can be changed through setters.
 */
package com.daldavex.lorlemex.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable
public class KeyRingInfo
{

	/**
	 * Public column names, so queries can refer to these four columns by a fixed name instead of
	 * by field name.
	 */
	public static final String CUSTOMER_INFO = "customer_info";

	public static final String KEY_RING_HF = "KEY_RING_HF";

	public static final String UPDATE_APP_AFTER_UNLOCK = "UPDATE_APP_AFTER_UNLOCK";

	public static final String UNLOCK_FROM_LOCK_SCREEN = "UNLOCK_FROM_LOCK_SCREEN";

	/**
	 * Primary key supplied by the caller rather than generated, so each key ring id maps to
	 * exactly one row.
	 */
	@DatabaseField(id = true, unique = true)
	private long keyRingId;

	@DatabaseField
	private Date createdOnTimestamp;
	@DatabaseField
	private Date synchronizedOnTimestamp;

	/**
	 * Only the CustomerInfo id is stored in this column. The unique flag allows at most one
	 * KeyRingInfo per CustomerInfo. An object read back holds a CustomerInfo with just its id set
	 * until it is refreshed.
	 */
	@DatabaseField(columnName = CUSTOMER_INFO, unique = true, foreign = true)
	private CustomerInfo customerInfo;

	@DatabaseField
	private String ownerFirstName;
	@DatabaseField
	private String ownerLastName;
	@DatabaseField
	private String ownerSecondaryIdentification;
	/**
	 * Foreign link that lets ORMLite place this row in the keyRingInfoList of its KeyRing.
	 */
	@DatabaseField(foreign = true)
	private KeyRing keyRing;

	@DatabaseField
	private boolean hasFactoryState;

	@DatabaseField
	private boolean hasLogPermission;
	@DatabaseField
	private boolean isDeactivated;
	@DatabaseField
	private String mediumId;

	@DatabaseField(columnName = KEY_RING_HF)
	private boolean handsFreeActivated;

	@DatabaseField(columnName = UPDATE_APP_AFTER_UNLOCK)
	private boolean updateAppAfterUnlock;

	@DatabaseField(columnName = UNLOCK_FROM_LOCK_SCREEN)
	private boolean unlockFromLockScreenActivated;

	/**
	 * Both collections are filled by ORMLite from child rows that reference this row, for example
	 * MaintenanceTaskInfo through its keyRingInfo field; neither is a column here.
	 */
	@ForeignCollectionField
	ForeignCollection<AuthorizationKeyInfo> authorizationKeyInfoList;

	@ForeignCollectionField
	ForeignCollection<MaintenanceTaskInfo> maintenanceTaskList;

	public KeyRingInfo()
	{
	}

	public ForeignCollection<AuthorizationKeyInfo> getAuthorizationKeyInfoList()
	{

		return authorizationKeyInfoList;
	}

	public Date getCreatedOnTimestamp()
	{

		return createdOnTimestamp;
	}

	public CustomerInfo getCustomerInfo()
	{

		return customerInfo;
	}

	public long getKeyRingId()
	{

		return keyRingId;
	}

	public ForeignCollection<MaintenanceTaskInfo> getMaintenanceTaskList()
	{

		return maintenanceTaskList;
	}

	public String getMediumId()
	{

		return mediumId;
	}

	public String getOwnerFirstName()
	{

		return ownerFirstName;
	}

	public String getOwnerLastName()
	{

		return ownerLastName;
	}

	public String getOwnerSecondaryIdentification()
	{

		return ownerSecondaryIdentification;
	}

	public boolean isDeactivated()
	{

		return isDeactivated;
	}

	public boolean isHandsFreeActivated()
	{

		return handsFreeActivated;
	}

	public boolean isHasFactoryState()
	{

		return hasFactoryState;
	}

	public boolean isHasLogPermission()
	{

		return hasLogPermission;
	}

	public boolean isUnlockFromLockScreenActivated()
	{
		return unlockFromLockScreenActivated;
	}

	/**
	 * Returns updateAppAfterUnlock, although the accessor name leaves out the word App.
	 */
	public boolean isUpdateAfterUnlock()
	{

		return updateAppAfterUnlock;
	}

	public void setHasLogPermission(boolean hasLogPermission)
	{

		this.hasLogPermission = hasLogPermission;
	}

	public void setMediumId(String mediumId)
	{

		this.mediumId = mediumId;
	}

	/**
	 * Watch the argument order: synchronizedOnTimestamp comes before createdOnTimestamp, the
	 * reverse of the field order. Swapped dates still compile without error.
	 */
	public KeyRingInfo(long keyRingId, Date synchronizedOnTimestamp, Date createdOnTimestamp, CustomerInfo customerInfo, String ownerFirstName, String ownerLastName, String ownerSecondaryIdentification, KeyRing keyRing, boolean hasFactoryState, boolean hasLogPermission, boolean isDeactivated, String mediumId, boolean handsFreeActivated, boolean updateAppAfterUnlock,
		boolean unlockFromLockScreenActivated)
	{
		super();
		this.keyRingId = keyRingId;
		this.synchronizedOnTimestamp = synchronizedOnTimestamp;
		this.createdOnTimestamp = createdOnTimestamp;
		this.customerInfo = customerInfo;
		this.ownerFirstName = ownerFirstName;
		this.ownerLastName = ownerLastName;
		this.ownerSecondaryIdentification = ownerSecondaryIdentification;
		this.keyRing = keyRing;
		this.hasFactoryState = hasFactoryState;
		this.hasLogPermission = hasLogPermission;
		this.isDeactivated = isDeactivated;
		this.mediumId = mediumId;
		this.handsFreeActivated = handsFreeActivated;
		this.updateAppAfterUnlock = updateAppAfterUnlock;
		this.unlockFromLockScreenActivated = unlockFromLockScreenActivated;
	}

	/**
	 * Prints every field, including both collections and the linked KeyRing and CustomerInfo
	 * through their own toString.
	 */
	@Override
	public String toString()
	{

		return "KeyRingInfo [keyRingId=" + keyRingId + ", synchronizedOnTimestamp=" + synchronizedOnTimestamp + ", createdOnTimestamp=" + createdOnTimestamp + ", customerInfo=" + customerInfo + ", ownerFirstName=" + ownerFirstName + ", ownerLastName=" + ownerLastName + ", ownerSecondaryIdentification=" + ownerSecondaryIdentification + ", mediumId=" + mediumId
			+ ", authorizationKeyInfoList=" + authorizationKeyInfoList + ", maintenanceTaskList=" + maintenanceTaskList + ", keyRing=" + keyRing + ", hasFactoryState=" + hasFactoryState + ", hasLogPermission=" + hasLogPermission + ", isDeactivated=" + isDeactivated + ", handsFreeActivated=" + handsFreeActivated + ", updateAppAfterUnlock=" + updateAppAfterUnlock + ", unlockFromLockScreenActivated="
			+ unlockFromLockScreenActivated + "]";
	}

}
