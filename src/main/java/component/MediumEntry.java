/*
 * Mutable serializable bag of everything known about one locking component: names, firmware
 * versions, time settings, synchronization times, status flags, area lists, log settings and
 * opening durations. It has no constructor logic, so a new instance starts with null references,
 * zero numbers and false for isSummertimeActive, and callers fill the public fields directly. The
 * lists are raw types, so nothing here checks their element types.
 */
package component;

import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import reader.ReaderType;

public final class MediumEntry implements Serializable
{
	public List areaNames;
	public List cylinderStatusFlags;
	public List componentAlternativeDoorInfo;
	public int syncRetryCount;
	public int pendingChangeCount;
	public String componentName;
	public String customerName;
	public String customerId;
	public String timezoneName;
	public String comment;
	public String number;
	public String picFirmwareVersion;
	public String motorPicFirmwareVersion;
	public String javaCardAppletVersion;
	public long foreignAssignmentCount;
	public int utcDelta;
	public long lastSynchronizedOn;
	public long batteryStateReadOn;
	public boolean isSummertimeActive;
	public long cylinderId;
	public String description;
	/**
	 * The wrapper Boolean fields can be null as well as true or false, so a reader must check for
	 * null before unboxing.
	 */
	public Boolean isArchived;
	public Boolean isBlocked;
	public int timeoutSeconds;
	public ReaderType unlockSettings;
	public Boolean isCommissioned;
	public int lockCount;
	public long blacklistVersion;
	public CylinderUnlockSyncMode unlockSyncMode;
	public int statusCode;
	public String serialNumber;
	public ArrayList sharedAreaIds;
	public List logEntryPersistenceSettings;
	public List logEntrySharingSettingsData;
	public String doorName;
	public String doorNameOnly;
	public String customerNameShared;
	public String componentLocation;
	public ReaderType readerType;
	public int viewType;
	public int modelType;
	public int normalOpeningDuration;
	public int extendedOpeningDuration;
	public int holidayCalendarStatus;
	public long markedAsDamagedReplacementPendingOn;
	public Boolean permanentOpeningEnabledOnCylinder;
	public Boolean rs485OutputActivated;
	public Boolean handsFreeModeEnabled;
	public List automaticPermanentOpeningPeriods;

	/**
	 * Prints only part of the state under the label ComponentInfo. Fields such as syncRetryCount,
	 * customerId, description, the Boolean flags, the durations and readerType are left out. Lists
	 * are printed through their own toString.
	 */
	@Override
	public final String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ComponentInfo [areaNames=");
		builder.append(areaNames);
		builder.append(", cylinderStatusFlags=");
		builder.append(cylinderStatusFlags);
		builder.append(", componentAlternativeDoorInfo=");
		builder.append(componentAlternativeDoorInfo);
		builder.append(", componentName=");
		builder.append(componentName);
		builder.append(", customerName=");
		builder.append(customerName);
		builder.append(", timezoneName=");
		builder.append(timezoneName);
		builder.append(", comment=");
		builder.append(comment);
		builder.append(", number=");
		builder.append(number);
		builder.append(", picFirmwareVersion=");
		builder.append(picFirmwareVersion);
		builder.append(", motorPicFirmwareVersion=");
		builder.append(motorPicFirmwareVersion);
		builder.append(", javaCardAppletVersion=");
		builder.append(javaCardAppletVersion);
		builder.append(", foreignAssignmentCount=");
		builder.append(foreignAssignmentCount);
		builder.append(", utcDelta=");
		builder.append(utcDelta);
		builder.append(", lastSynchronizedOn=");
		builder.append(lastSynchronizedOn);
		builder.append(", batteryStateReadOn=");
		builder.append(batteryStateReadOn);
		builder.append(", isSummertimeActive=");
		builder.append(isSummertimeActive);
		// isFirmwareUpdateAvailable is fixed text in the output and no field of this class feeds
		// it.
		builder.append(", isFirmwareUpdateAvailable=false, cylinderId=");
		builder.append(cylinderId);
		builder.append(", logEntryPersistenceSettings=");
		builder.append(logEntryPersistenceSettings);
		builder.append(", logEntrySharingSettingsData=");
		builder.append(logEntrySharingSettingsData);
		// areaNames is printed a second time here, after the log settings.
		builder.append(" ,areaNames=");
		builder.append(areaNames);
		builder.append("]");
		return builder.toString();
	}
}
