/*
 * Converts protobuf responses of the mobile phone protocol into the app's result objects:
 * maintenance tasks, per-cylinder entries, card state, customers and firmware versions. Most
 * convert methods first test the response type and, on FAILURE, return an error-carrying result.
 * Otherwise they build a success result, usually by passing the nested UpdateResponse to
 * buildUpdateResult. That method maps an UpdateResponse onto one CardResult, so the add, confirm,
 * replace and update paths share its output. The class holds no state: every method is static and
 * reads only its arguments, so calls need no particular order.
 */
package lorlemex.sync;

import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.CylinderInfo;

import component.ComponentAlternativeDoorInfo;
import model.AreaEntry;
import model.AutomaticPermanentOpeningPeriod;
import component.CardDetails;
import component.CustomerEntry;
import component.ReplacementDetailData;
import app.lorlemex.component.VersionInfo;
import component.LogEntryPersistenceSettingsData;
import component.LogEntrySharingSettingsData;
import component.MediumEntry;
import component.CylinderStatusFlag;
import reader.ReaderType;
import result.AddComponentResult;
import result.CardResult;
import result.CardState;
import result.CheckComponentLabelingResult;
import result.ConfirmCylinderInstallationResult;
import result.MaintenanceTask;
import result.RemoveComponentResult;
import result.ReplaceKnobCylinderResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract so it cannot be instantiated; it is only a holder for the static mapping
 * methods below.
 */
public abstract class ResponseMapper
{
    /**
     * On FAILURE returns only the error code and the caller's reader type. Any other response type
     * is treated as success and also carries the nested card result.
     */
    public static AddComponentResult convertAddComponentToCustomer(MobilePhoneCommunicationProtocol.AddComponentToCustomerResponse response, ReaderType readerType)
    {
        if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE.equals(response.getResponseType()))
            return new AddComponentResult(response.getErrorCode(), readerType);

        // The reader type here is the one passed in by the caller, not one derived from the
        // response.
        AddComponentResult result = new AddComponentResult(response.getTemporaryAuthorizationDuration(), response.getCustomerName(), readerType);
        // Goes through convertUpdateResponse rather than buildUpdateResult, so a nested update
        // that failed still yields an error CardResult, even when the outer response succeeded.
        result.card = convertUpdateResponse(response.getUpdateResponse());

        return result;
    }

    /**
     * The return code is 2 only for SUCCESS; every other response type, FAILURE included, keeps
     * the initial 1.
     */
    public static CheckComponentLabelingResult convertCheckComponentLabeling(MobilePhoneCommunicationProtocol.CheckComponentLabelingResponse response)
    {
        int returnCode = 1;

        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(response.getResponseType()))
            returnCode = 2;

        int errorCode = response.getErrorCode();

        // Only the return code reaches the result; the error code read above is not passed on.
        return new CheckComponentLabelingResult(returnCode);
    }

    /**
     * Same 1/2 return code rule as the labeling check, but here the error code and the medium
     * identifier are passed on as well.
     */
    public static RemoveComponentResult convertRemoveComponentFromCustomer(MobilePhoneCommunicationProtocol.RemoveComponentFromCustomerResponse response)
    {
        int returnCode = 1;

        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(response.getResponseType()))
            returnCode = 2;

        int errorCode = response.getErrorCode();

        // The hasMediumIdentifier check turns an absent optional field into null instead of the
        // protobuf default value.
        return new RemoveComponentResult(returnCode, errorCode, response.hasMediumIdentifier() ? response.getMediumIdentifier() : null);
    }

    /**
     * On FAILURE returns a result built from 0. On success the card is attached only when the
     * response carries an update response; otherwise the card stays unset.
     */
    public static ConfirmCylinderInstallationResult convertConfirmCylinderInstallation(MobilePhoneCommunicationProtocol.ConfirmCylinderInstallationResponse response)
    {
        if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE.equals(response.getResponseType()))
        {
            int errorCode = response.getErrorCode();

            // The error code read above is not passed in; the result is always built from 0 on
            // this path.
            ConfirmCylinderInstallationResult result = new ConfirmCylinderInstallationResult(0);

            return result;
        }




        ConfirmCylinderInstallationResult result = null;
        // A protobuf getter on an absent message returns its default instance, so this line does
        // not throw even when the update response is missing.
        String mediumId = response.getUpdateResponse().getMediumIdentifier();
        result = new ConfirmCylinderInstallationResult();


        // Without this check a missing update response would produce a CardResult built from
        // default values instead of leaving the card unset.
        if (response.hasUpdateResponse())
        {
            result.card = convertUpdateResponse(response.getUpdateResponse());
        }
        return result;
    }

    /**
     * On FAILURE keeps the error code and, if present, the firmware versions. On success the
     * firmware comes from the top-level field first, otherwise from the first cylinder of the
     * update response, otherwise null.
     */
    public static ReplaceKnobCylinderResult convertReplaceKnobCylinder(MobilePhoneCommunicationProtocol.ReplaceKnobCylinderResponse response)
    {
        if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE.equals(response.getResponseType()))
        {
            ReplaceKnobCylinderResult result = new ReplaceKnobCylinderResult(response.getErrorCode());

            // Firmware is kept even on failure, so the caller can still show which versions the
            // component has.
            if (response.hasCurrentFirmwareVersion())
            {
                MobilePhoneCommunicationProtocol.FirmwareInfo firmwareInfo = response.getCurrentFirmwareVersion();
                result.versions = new VersionInfo(firmwareInfo.getPicFirmwareVersion(), firmwareInfo.getMotorPicFirmwareVersion(), firmwareInfo.getJavaCardAppletVersion());
            }

            return result;
        }


        // Stays null when neither the response nor its first cylinder carries firmware
        // information.
        VersionInfo firmwareVersions = null;

        // The top-level firmware wins. Example: if both the response and cylinder 0 report
        // versions, only the response's versions are used.
        if (response.hasCurrentFirmwareVersion())
        {
            MobilePhoneCommunicationProtocol.FirmwareInfo firmwareInfo = response.getCurrentFirmwareVersion();
            firmwareVersions = new VersionInfo(firmwareInfo.getPicFirmwareVersion(), firmwareInfo.getMotorPicFirmwareVersion(), firmwareInfo.getJavaCardAppletVersion());
        }
        else if (response.getUpdateResponse().getCylinderInfoListCount() > 0
                && response.getUpdateResponse().getCylinderInfoList(0).getDetails().hasCurrentFirmwareVersion())
        {
            // only the first cylinder's firmware is taken
            MobilePhoneCommunicationProtocol.FirmwareInfo firmwareInfo = response.getUpdateResponse().getCylinderInfoList(0).getDetails().getCurrentFirmwareVersion();
            firmwareVersions = new VersionInfo(firmwareInfo.getPicFirmwareVersion(), firmwareInfo.getMotorPicFirmwareVersion(), firmwareInfo.getJavaCardAppletVersion());
        }

        // Builds the card straight through buildUpdateResult, so the nested response's own type is
        // not checked here, unlike in convertUpdateResponse.
        return new ReplaceKnobCylinderResult(buildUpdateResult(response.getUpdateResponse()), firmwareVersions, response.getWasPicUpdate());
    }

    /**
     * On FAILURE returns the error code, the component type and any firmware versions. On success
     * it builds from the update response when present, or else from just the medium identifier and
     * component type. It then adds the reset flag and the top-level firmware.
     */
    public static CardResult convertComponentUpdate(MobilePhoneCommunicationProtocol.ComponentUpdateResponse response)
    {
        CardResult result = null;

        // The component type comes from the nested update response even on failure. If that
        // message is absent, its default instance supplies the default component type.
        if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE.equals(response.getResponseType()))
        {
            int errorCode = response.getErrorCode();
            ReaderType componentType = toComponentType(response.getUpdateResponse().getComponentType());
            result = new CardResult(errorCode, componentType);

            if (response.hasCurrentFirmwareVersion())
            {
                String picFirmwareVersion = response.getCurrentFirmwareVersion().getPicFirmwareVersion();
                String motorPicFirmwareVersion = response.getCurrentFirmwareVersion().getMotorPicFirmwareVersion();
                String javaCardAppletVersion = response.getCurrentFirmwareVersion().getJavaCardAppletVersion();

                result.versions = new VersionInfo(picFirmwareVersion, motorPicFirmwareVersion, javaCardAppletVersion);
            }

            return result;
        }

        // Chooses between the full mapping and a minimal CardResult that holds only the medium
        // identifier and component type.
        if (response.hasUpdateResponse())
        {
            result = buildUpdateResult(response.getUpdateResponse());
        }
        else
        {
            // This branch runs only when the update response is absent, so both values come from
            // the protobuf default instance.
            ReaderType componentType = toComponentType(response.getUpdateResponse().getComponentType());
            String mediumIdentifier = response.getUpdateResponse().getMediumIdentifier();
            result = new CardResult(mediumIdentifier, componentType);
        }

        // Set on both success paths, after the CardResult exists, so it cannot be lost by the
        // branch above.
        result.mediumResetNecessary = response.getMediumResetNecessary();

        // Runs after buildUpdateResult, so top-level firmware replaces any versions taken from the
        // cylinder list. Example: cylinder firmware A, top-level firmware B, result ends with B.
        if (response.hasCurrentFirmwareVersion())
        {
            String picFirmwareVersion = response.getCurrentFirmwareVersion().getPicFirmwareVersion();
            String motorPicFirmwareVersion = response.getCurrentFirmwareVersion().getMotorPicFirmwareVersion();
            String javaCardAppletVersion = response.getCurrentFirmwareVersion().getJavaCardAppletVersion();

            result.versions = new VersionInfo(picFirmwareVersion, motorPicFirmwareVersion, javaCardAppletVersion);
        }

        return result;
    }

    /**
     * Returns an error CardResult with error code, medium identifier and component type on
     * FAILURE; any other type goes through the full buildUpdateResult mapping.
     */
    public static CardResult convertUpdateResponse(MobilePhoneCommunicationProtocol.UpdateResponse response)
    {
        if (MobilePhoneCommunicationProtocol.ResponseType.FAILURE.equals(response.getResponseType()))
        {
            int errorCode = response.getErrorCode();
            ReaderType componentType = toComponentType(response.getComponentType());
            String mediumIdentifier = response.getMediumIdentifier();

            CardResult result = new CardResult(errorCode, mediumIdentifier, componentType);
            return result;
        }
        else
            return buildUpdateResult(response);
    }

    /**
     * Maps an UpdateResponse in a fixed order: maintenance tasks, newest CAP file version, one
     * MediumEntry per cylinder, card state, customers, cylinder and knob replacements, boolean
     * flags, medium details, chip type, and replacement component. It does not check the response
     * type; callers do that first.
     */
    public static CardResult buildUpdateResult(MobilePhoneCommunicationProtocol.UpdateResponse response)
    {
        // Computed once for the CardResult constructor; each cylinder entry below gets the same
        // value again.
        ReaderType componentType = toComponentType(response.getComponentType());
        List<MobilePhoneCommunicationProtocol.MaintenanceModeAction> actionList = response.getPossibleMaintenanceModeActionList();

        // One task is added per action in the response, in order, and duplicates are kept.
        List<MaintenanceTask> maintenanceTasks = new ArrayList<MaintenanceTask>();

        // The nine listed actions map to the task with the same name.
        for (MobilePhoneCommunicationProtocol.MaintenanceModeAction action : actionList)
        {
            switch (action)
            {
                case ADD_COMPONENT:
                    maintenanceTasks.add(MaintenanceTask.ADD_COMPONENT);
                    break;
                case REMOVE_COMPONENT:
                    maintenanceTasks.add(MaintenanceTask.REMOVE_COMPONENT);
                    break;
                case UPDATE_COMPONENT_NECESSARY:
                    maintenanceTasks.add(MaintenanceTask.UPDATE_COMPONENT_NECESSARY);
                    break;
                case UPDATE_COMPONENT:
                    maintenanceTasks.add(MaintenanceTask.UPDATE_COMPONENT);
                    break;
                case INSTALL_CYLINDER:
                    maintenanceTasks.add(MaintenanceTask.INSTALL_CYLINDER);
                    break;
                case INSTALL_KNOB:
                    maintenanceTasks.add(MaintenanceTask.INSTALL_KNOB);
                    break;
                case REPLACE_CYLINDER:
                    maintenanceTasks.add(MaintenanceTask.REPLACE_CYLINDER);
                    break;
                case REPLACE_KNOB:
                    maintenanceTasks.add(MaintenanceTask.REPLACE_KNOB);
                    break;
                case REMOVE_DAMAGED_CYLINDER:
                    maintenanceTasks.add(MaintenanceTask.REMOVE_DAMAGED_CYLINDER);
                    break;
                // Any other action still adds an entry. Example: [INSTALL_CYLINDER, some other
                // action] gives [INSTALL_CYLINDER, NO_MAINTENANCE].
                default:
                    maintenanceTasks.add(MaintenanceTask.NO_MAINTENANCE);
                    break;
            }
        }

        // Guarantees at least one task: an empty action list becomes [NO_MAINTENANCE], so callers
        // never see an empty list.
        if (maintenanceTasks.isEmpty())
            maintenanceTasks.add(MaintenanceTask.NO_MAINTENANCE);

        // The medium identifier is read without a presence check, so an absent value gives the
        // protobuf default.
        String mediumIdentifier = response.getMediumIdentifier();
        CardResult result = new CardResult(componentType, maintenanceTasks, mediumIdentifier);

        // The newest CAP file version is set only when present; it is copied again onto the card
        // details further down.
        if (response.hasNewestCapFileVersion())
            result.newestCapFileVersion = response.getNewestCapFileVersion();

        // When there are no cylinders, result.entries is left unset rather than set to an empty
        // list.
        if (!response.getCylinderInfoListList().isEmpty())
        {
            List<CylinderInfo> cylinderInfos = response.getCylinderInfoListList();

            List<MediumEntry> entries = new ArrayList<MediumEntry>(cylinderInfos.size());
            for (CylinderInfo info : cylinderInfos)
            {
                // Taken from the response, not from the cylinder, so every entry in one response
                // has the same reader type.
                ReaderType readerType = toComponentType(response.getComponentType());
                CylinderInfo.CylinderDetails details = info.getDetails();

                MediumEntry entry = new MediumEntry();
                // -1 marks a value as unknown; the later presence checks use the same marker when
                // a field is missing.
                entry.lastSynchronizedOn = -1;
                entry.batteryStateReadOn = -1;
                entry.normalOpeningDuration = -1;
                entry.extendedOpeningDuration = -1;
                // A missing cylinder id becomes 0, not -1 as for the other optional numbers.
                entry.cylinderId = details.hasCylinderId() ? details.getCylinderId() : 0;
                entry.readerType = readerType;
                int modelType;
                // Model codes: NFC 1, BTLE 2, SMX3 3; every other model type, unknown ones
                // included, becomes 4.
                switch (details.getModelType())
                {
                    case NFC:
                        modelType = 1;
                        break;
                    case BTLE:
                        modelType = 2;
                        break;
                    case SMX3:
                        modelType = 3;
                        break;
                    default:
                        modelType = 4;
                }
                entry.modelType = modelType;
                // Example: a cylinder whose battery state was never read gets -1 here.
                entry.batteryStateReadOn = details.hasBatteryStateReadOn() ? details.getBatteryStateReadOn() : -1;
                if (details.hasComment())
                    entry.comment = details.getComment();

                if (details.hasCurrentFirmwareVersion())
                {
                    MobilePhoneCommunicationProtocol.FirmwareInfo firmwareInfo = details.getCurrentFirmwareVersion();
                    entry.picFirmwareVersion = firmwareInfo.getPicFirmwareVersion();
                    entry.motorPicFirmwareVersion = firmwareInfo.getMotorPicFirmwareVersion();
                    entry.javaCardAppletVersion = firmwareInfo.getJavaCardAppletVersion();
                    // result.versions is overwritten for each cylinder that has firmware, so with
                    // several cylinders the last one that has firmware wins.
                    result.versions = new VersionInfo(entry.picFirmwareVersion, entry.motorPicFirmwareVersion, entry.javaCardAppletVersion);
                }

                if (details.hasCustomerName())
                    entry.customerName = details.getCustomerName();
                entry.lastSynchronizedOn = details.hasLastSynchronizedOn() ? details.getLastSynchronizedOn() : -1;
                if (details.hasNumber())
                    entry.number = details.getNumber();
                if (details.hasTimezoneName())
                    entry.timezoneName = details.getTimezoneName();
                if (details.hasUtcDelta())
                    entry.utcDelta = details.getUtcDelta();


                // Area entries are set only when the cylinder has areas; otherwise entry.areaNames
                // keeps its default.
                List<CylinderInfo.CylinderDetails.Areas> echoAreas = details.getAreasList();
                if (echoAreas.size() > 0)
                {
                    List<AreaEntry> areas = new ArrayList<AreaEntry>(echoAreas.size());
                    for (CylinderInfo.CylinderDetails.Areas area : echoAreas)
                    {
                        // Copied into a new ArrayList, so the AreaEntry holds a mutable list
                        // instead of the protobuf's read-only one.
                        List<String> areaNames = new ArrayList<String>(area.getAreaNamesList());
                        area.getCustomerName();
                        areas.add(new AreaEntry(areaNames));
                    }
                    entry.areaNames = areas;
                }

                if (details.hasIsSummertimeActive())
                    entry.isSummertimeActive = details.getIsSummertimeActive();
                // -1 marks an unknown foreign assignment count, so a real count of 0 stays
                // distinguishable from a missing one.
                entry.foreignAssignmentCount = details.hasForeignAssignmentCount() ? details.getForeignAssignmentCount() : -1;

                List<CylinderInfo.CylinderDetails.LogEntrySharingSettings> logEntrySharingSettingsList = details.getLogEntrySharingSettingsList();
                // Unlike areas and status flags, this list is always assigned, and is empty when
                // the cylinder has no sharing settings.
                List<LogEntrySharingSettingsData> logEntrySharingSettings = new ArrayList<LogEntrySharingSettingsData>();
                for (CylinderInfo.CylinderDetails.LogEntrySharingSettings sharingSetting : logEntrySharingSettingsList)
                {
                    String sharingSettingCustomerName = sharingSetting.getCustomerName();
                    boolean shareLogEntriesWithOwner = sharingSetting.getShareLogEntriesWithOwner();
                    logEntrySharingSettings.add(new LogEntrySharingSettingsData(sharingSettingCustomerName, shareLogEntriesWithOwner));
                }
                // Each setting keeps its customer name and whether log entries are shared with the
                // owner.
                entry.logEntrySharingSettingsData = logEntrySharingSettings;

                List<CylinderInfo.CylinderDetails.LogEntryPersistenceSettings> logEntryPersistenceSettingsList = details.getLogEntryPersistenceSettingsList();
                List<LogEntryPersistenceSettingsData> logEntryPersistenceSettings = new ArrayList<LogEntryPersistenceSettingsData>();
                for (CylinderInfo.CylinderDetails.LogEntryPersistenceSettings persistenceSetting : logEntryPersistenceSettingsList)
                {
                    int daysToKeepLogEntries = persistenceSetting.getDaysToKeepLogEntries();
                    String persistenceSettingCustomerName = persistenceSetting.getCustomerName();
                    // The enum is matched by its string form, so renaming a protocol constant
                    // changes which branch below is taken.
                    String lockingEventLogTypeName = persistenceSetting.getLockingEventLogType().toString();
                    // resolves the type by name, unknown names are rejected
                    if (lockingEventLogTypeName == null)
                        throw new NullPointerException("Name is null");
                    int lockingEventLogType;
                    // Codes: UNLIMITED 1, LIMITED 2, NOTHING 3. Any other name throws, which
                    // aborts the whole mapping, not just this cylinder.
                    if (lockingEventLogTypeName.equals("UNLIMITED"))
                        lockingEventLogType = 1;
                    else if (lockingEventLogTypeName.equals("LIMITED"))
                        lockingEventLogType = 2;
                    else if (lockingEventLogTypeName.equals("NOTHING"))
                        lockingEventLogType = 3;
                    else
                        throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.data.component.LogEntryPersistenceSettingsData.LockingEventLogType.".concat(lockingEventLogTypeName));

                    logEntryPersistenceSettings.add(new LogEntryPersistenceSettingsData(daysToKeepLogEntries, persistenceSettingCustomerName, lockingEventLogType));
                }
                entry.logEntryPersistenceSettings = logEntryPersistenceSettings;

                // Example: door name "Main" with additional info "Back" gives "Main (Back)", while
                // doorNameOnly stays "Main".
                String doorName = info.getDoorName();
                if (info.hasDoorAdditionalInfo())
                    doorName += " (" + info.getDoorAdditionalInfo() + ")";
                entry.doorName = doorName;
                // Keeps the bare door name next to the combined label, so callers can use either
                // one.
                entry.doorNameOnly = info.getDoorName();
                if (details.hasCustomerNameShared())
                    entry.customerNameShared = details.getCustomerNameShared();
                // View type OWN becomes 1, any other view type 2; when the field is absent,
                // viewType keeps its default.
                if (details.hasViewType())
                    entry.viewType = details.getViewType().equals(CylinderInfo.CylinderDetails.ViewType.OWN) ? 1 : 2;
                if (!info.getDetails().getAlternativeDoorAdditionalInfosList().isEmpty())
                {
                    String alternativeDoorAdditionalInfo = info.getDetails().getAlternativeDoorAdditionalInfosList().get(0).getDoorAdditionalInfo();
                    if (info.hasDoorAdditionalInfo())
                    {
                        String doorAdditionalInfo = info.getDoorAdditionalInfo();
                    }
                }

                // The guard checks the count of the StatusFlagV2 list, which the loop iterates.
                if (details.getStatusFlagV2Count() > 0)
                {
                    List<CylinderStatusFlag> statusFlags = new ArrayList<>();
                    for (CylinderInfo.CylinderDetails.StatusFlag statusFlag : details.getStatusFlagV2List())
                    {
                        // Stays null when the flag has no type or its type is not one of the
                        // twenty cases.
                        CylinderStatusFlag flag = null;
                        if (statusFlag.hasType()) {

                            // Codes 1 to 20 follow the order of the cases. Example: a BATTERY_LOW
                            // flag with value v becomes CylinderStatusFlag(2, v).
                            switch (statusFlag.getType()) {
                                case BATTERY_CRITICAL:
                                    flag = new CylinderStatusFlag(1, statusFlag.getValue());
                                    break;
                                case BATTERY_LOW:
                                    flag = new CylinderStatusFlag(2, statusFlag.getValue());
                                    break;
                                case BATTERY_OK:
                                    flag = new CylinderStatusFlag(3, statusFlag.getValue());
                                    break;
                                case BLACKLIST_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(4, statusFlag.getValue());
                                    break;
                                case AREAS_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(5, statusFlag.getValue());
                                    break;
                                case TIME_ZONE_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(6, statusFlag.getValue());
                                    break;
                                case COMPONENT_TO_BE_REMOVED:
                                    flag = new CylinderStatusFlag(7, statusFlag.getValue());
                                    break;
                                case FIRMWARE_IS_UP_TO_DATE:
                                    flag = new CylinderStatusFlag(8, statusFlag.getValue());
                                    break;
                                case FOREIGN_CUSTOMER_ASSIGNMENT_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(9, statusFlag.getValue());
                                    break;
                                case CYLINDER_CLOCK_INVALID:
                                    flag = new CylinderStatusFlag(10, statusFlag.getValue());
                                    break;
                                case CYLINDER_INSTALLATION_PENDING:
                                    flag = new CylinderStatusFlag(11, statusFlag.getValue());
                                    break;
                                case CYLINDER_REPLACEMENT_PENDING:
                                    flag = new CylinderStatusFlag(12, statusFlag.getValue());
                                    break;
                                case CYLINDER_TEST_PENDING:
                                    flag = new CylinderStatusFlag(13, statusFlag.getValue());
                                    break;
                                case KNOB_INSTALLATION_PENDING:
                                    flag = new CylinderStatusFlag(14, statusFlag.getValue());
                                    break;
                                case KNOB_REPLACEMENT_PENDING:
                                    flag = new CylinderStatusFlag(15, statusFlag.getValue());
                                    break;
                                case DAMAGED_CYLINDER_TO_BE_REMOVED:
                                    flag = new CylinderStatusFlag(16, statusFlag.getValue());
                                    break;
                                case PERMANENT_OPENING_SETTINGS_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(17, statusFlag.getValue());
                                    break;
                                case UNBLOCKING_DURATION_NOT_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(18, statusFlag.getValue());
                                    break;
                                case HOLIDAY_CALENDAR_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(19, statusFlag.getValue());
                                    break;
                                case RS485_OUTPUT_SYNCHRONIZED:
                                    flag = new CylinderStatusFlag(20, statusFlag.getValue());
                                    break;
                            }
                        }
                        // A flag with no type or an unlisted type is dropped, so the list can hold
                        // fewer flags than the response.
                        if (flag!=null) statusFlags.add(flag);

                    }
                    // Assigned only when the response had flags; it can still be empty if every
                    // flag was dropped above.
                    entry.cylinderStatusFlags = statusFlags;
                }

                // One ComponentAlternativeDoorInfo is stored per entry, keeping customer name and
                // additional info. This differs from the block above, which reads only the first
                // entry.
                if (details.getAlternativeDoorAdditionalInfosCount() > 0) {
                    List<ComponentAlternativeDoorInfo> alternativeDoorInfos = new ArrayList<>();
                    for (CylinderInfo.CylinderDetails.AlternativeDoorAdditionalInfo alternativeDoorAdditionalInfo : details.getAlternativeDoorAdditionalInfosList()) {
                        String customerName = alternativeDoorAdditionalInfo.getCustomerName();
                        String doorAdditionalInfo = alternativeDoorAdditionalInfo.getDoorAdditionalInfo();
                        alternativeDoorInfos.add(new ComponentAlternativeDoorInfo(customerName, doorAdditionalInfo));
                    }
                    entry.componentAlternativeDoorInfo = alternativeDoorInfos;
                }

                if (details.hasMarkedAsDamagedReplacementPendingOn())
                    entry.markedAsDamagedReplacementPendingOn = details.getMarkedAsDamagedReplacementPendingOn();
                if (details.hasComponentLocation())
                    entry.componentLocation = details.getComponentLocation().getLocation();
                // Both opening durations fall back to -1 when absent, matching the starting values
                // set at the top of the loop.
                entry.normalOpeningDuration = details.hasNormalOpeningDuration() ? details.getNormalOpeningDuration() : -1;
                entry.extendedOpeningDuration = details.hasExtendedOpeningDuration() ? details.getExtendedOpeningDuration() : -1;
                if (details.hasPermanentOpeningEnabledOnCylinder())
                    entry.permanentOpeningEnabledOnCylinder = details.getPermanentOpeningEnabledOnCylinder();
                if (details.hasHandsFreeEnabledOnCylinder())
                    details.getHandsFreeEnabledOnCylinder();
                if (details.hasSynchronizeWithPhoneAfterUnlock())
                    details.getSynchronizeWithPhoneAfterUnlock();
                if (details.hasRs485OutputActivated())
                    entry.rs485OutputActivated = details.getRs485OutputActivated();
                if (details.hasHandsFreeModeEnabled())
                    entry.handsFreeModeEnabled = details.getHandsFreeModeEnabled();

                // When the mode is absent, unlockSyncMode keeps its default and is not set to
                // NEVER.
                if (details.hasUnlockSyncMode()) {
                    switch (details.getUnlockSyncMode()) {
                        case ALWAYS:
                            entry.unlockSyncMode = CylinderUnlockSyncMode.ALWAYS;
                            break;
                        case PERIODICALLY:
                            entry.unlockSyncMode = CylinderUnlockSyncMode.PERIODICALLY;
                            break;
                        // Any mode other than ALWAYS or PERIODICALLY, unknown ones included, maps
                        // to NEVER.
                        default:
                            entry.unlockSyncMode = CylinderUnlockSyncMode.NEVER;
                            break;
                    }
                }

                // Start and end are copied unchanged as minutes within the week; one period is
                // made for each protocol period.
                List<CylinderInfo.CylinderDetails.AutomaticPermanentOpeningPeriodicalPeriod> automaticPermanentOpeningDetails = details.getAutomaticPermanentOpeningDetailsList();
                if (!automaticPermanentOpeningDetails.isEmpty()) {
                    List<AutomaticPermanentOpeningPeriod> automaticPermanentOpeningPeriods = new ArrayList<>(automaticPermanentOpeningDetails.size());
                    for (CylinderInfo.CylinderDetails.AutomaticPermanentOpeningPeriodicalPeriod period : automaticPermanentOpeningDetails)
                        automaticPermanentOpeningPeriods.add(new AutomaticPermanentOpeningPeriod(period.getStartMinuteWithinWeek(), period.getEndMinuteWithinWeek()));
                    entry.automaticPermanentOpeningPeriods = automaticPermanentOpeningPeriods;
                }

                // Status codes: ACTIVE 1, INACTIVE 2, any other value 3; an absent status leaves
                // the field untouched.
                if (details.hasHolidayCalendarStatus()) {
                    switch (details.getHolidayCalendarStatus()) {
                        case ACTIVE:
                            entry.holidayCalendarStatus = 1;
                            break;
                        case INACTIVE:
                            entry.holidayCalendarStatus = 2;
                            break;
                        default:
                            entry.holidayCalendarStatus = 3;
                            break;
                    }
                }

                entries.add(entry);
            }
            result.entries = entries;
        }

        // FACTORY_STATE is the fallback for any details type not among the eight cases below.
        CardState cardState = CardState.FACTORY_STATE;
        switch (response.getDetailsType())
        {
            case OWN:
                cardState = CardState.OWN;
                break;
            case SHARED:
                cardState = CardState.SHARED;
                break;
            case FOREIGN:
                cardState = CardState.FOREIGN;
                break;
            case OWN_PERMISSION:
                cardState = CardState.OWN_PERMISSION;
                break;
            case SHARED_PERMISSION:
                cardState = CardState.SHARED_PERMISSION;
                break;
            case FACTORY_STATE_WITH_MAINTENANCE:
                cardState = CardState.FACTORY_STATE_WITH_MAINTENANCE;
                break;
            case OWN_SHARED_WITH_MAINTENANCE:
                cardState = CardState.OWN_SHARED_WITH_MAINTENANCE;
                break;
            case FOREIGN_WITH_MAINTENANCE:
                cardState = CardState.FOREIGN_WITH_MAINTENANCE;
                break;
        }

        result.state = cardState;

        // Customers with maintenance permission become (id, name) pairs; when the list is empty,
        // result.customers stays unset.
        if (!response.getCustomersList().isEmpty())
        {
            List<MobilePhoneCommunicationProtocol.UpdateResponse.CustomerWithMaintenanceModePermission> customers = response.getCustomersList();

            List<CustomerEntry> entries = new ArrayList<CustomerEntry>();
            for (MobilePhoneCommunicationProtocol.UpdateResponse.CustomerWithMaintenanceModePermission customer : customers)
            {
                long customerId = customer.getCustomerId();
                String customerName = customer.getCustomerName();

                entries.add(new CustomerEntry(customerId, customerName));
            }

            result.customers = entries;
        }

        // Cylinder and knob replacements are mapped the same way from two separate lists, into
        // replacementDetails and replacementKnobDetails.
        if (!response.getReplacementDetailList().isEmpty())
        {
            List<MobilePhoneCommunicationProtocol.CylinderReplacementDetails> replacementDetailList = response.getReplacementDetailList();

            List<ReplacementDetailData> replacements = new ArrayList<ReplacementDetailData>(replacementDetailList.size());

            for (MobilePhoneCommunicationProtocol.CylinderReplacementDetails replacement : replacementDetailList)
            {
                String doorName = replacement.getDoorName();
                String doorAdditionalInfo = replacement.getDoorAdditionalInfo();
                String number = replacement.getNumber();
                long cylinderId = replacement.getCylinderId();
                replacements.add(new ReplacementDetailData(cylinderId, doorName, doorAdditionalInfo, number));
            }

            result.replacementDetails = replacements;
        }

        if (!response.getReplacementKnobDetailList().isEmpty())
        {
            List<MobilePhoneCommunicationProtocol.CylinderReplacementDetails> replacementDetailList = response.getReplacementKnobDetailList();

            List<ReplacementDetailData> replacements = new ArrayList<ReplacementDetailData>(replacementDetailList.size());

            for (MobilePhoneCommunicationProtocol.CylinderReplacementDetails replacement : replacementDetailList)
            {
                String doorName = replacement.getDoorName();
                String doorAdditionalInfo = replacement.getDoorAdditionalInfo();
                String number = replacement.getNumber();
                long cylinderId = replacement.getCylinderId();
                replacements.add(new ReplacementDetailData(cylinderId, doorName, doorAdditionalInfo, number));
            }

            result.replacementKnobDetails = replacements;
        }

        // These four booleans are copied without presence checks, so an absent field gives its
        // protobuf default.
        result.isShort = response.getIsShort();

        result.isFake = response.getIsFake();

        result.isWrongLockUnit = response.getIsWrongLockUnit();

        result.notEligible = response.getNotEligibleForAddAction();

        // Card details come only from the medium info. The newest CAP file version is added only
        // when it is present in the response.
        if (response.hasMediumInfo())
        {
            String mediumLoc = response.getMediumInfo().getMediumName();
            String curCapVer = response.getMediumInfo().getCurrentCapFileVersion();
            String customerName = response.getMediumInfo().getCustomerName();
            String persName = response.getMediumInfo().getPersonName();

            CardDetails details = new CardDetails(mediumLoc, curCapVer, customerName, persName);
            if (response.hasNewestCapFileVersion())
                details.newestCapFileVersion = response.getNewestCapFileVersion();

            result.details = details;
        }

        // SMX_3 chips become 2 and every other chip type 1; when the field is absent, chipType
        // keeps its default.
        if (response.hasCardChipType())
        {
            MobilePhoneCommunicationProtocol.CardChipType cardChipType = response.getCardChipType();
            result.chipType = MobilePhoneCommunicationProtocol.CardChipType.SMX_3.equals(cardChipType) ? 2 : 1;
        }

        if (response.hasNewReplacementComponent())
        {
            result.newReplacementComponent = response.getNewReplacementComponent();
        }

        return result;
    }

    /**
     * Maps CARD, CYLINDER and WALLREADER to the reader types with the same names.
     */
    public static ReaderType toComponentType(MobilePhoneCommunicationProtocol.ComponentType componentType)
    {
        switch (componentType)
        {
            case CARD:
                return ReaderType.CARD;
            case CYLINDER:
                return ReaderType.CYLINDER;
            case WALLREADER:
                return ReaderType.WALLREADER;
        }

        // Every other component type, unknown values included, falls through to APP.
        return ReaderType.APP;
    }
}
