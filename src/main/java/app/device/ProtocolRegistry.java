/*
 * Bundles several unrelated callbacks in one class whose only field, kind, is fixed at
 * construction and read only by createComponent. It builds KeyFactory instances for an algorithm
 * and an optional provider, and picks between a local and a remote module version. When handed the
 * protocol's file descriptor, it fills in the static descriptor and accessor-table fields of
 * MobilePhoneCommunicationProtocol. It creates either a reference cleaner with a running
 * background thread or a ModelLoader wired from a DatabaseHelper, depending on kind. It ignores
 * reported failures and returns NoOpLogger.INSTANCE for every logger request.
 */
package app.device;

import android.content.Context;

import app.callbacks.Interceptor;
import app.components.ComponentFactory;
import app.crypto.EngineWrapper;
import app.logger.Logger;
import app.logger.NoOpLogger;
import app.logging.LoggerFactory;
import app.models.ModelContext;
import app.models.ModelLoader;
import app.modules.ModuleVersions;
import app.modules.SelectionResult;
import app.modules.VersionPolicy;
import app.protocol.AuthTypeFormatter;
import app.support.CleanerTask;
import app.lorlemex.support.DatabaseHelper;

import com.google.protobuf.b1_2;
import com.google.protobuf.g2_2;
import com.google.protobuf.k1_2;
import com.google.protobuf.l1_2;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.lang.ref.ReferenceQueue;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.Set;

/**
 * Implements six interfaces at once, and each overridden method serves one of them, so one
 * instance can be passed wherever any of these interfaces is expected. Only createComponent looks
 * at kind, so instances built with different kinds behave identically in every other method.
 */
public final class ProtocolRegistry implements EngineWrapper, LoggerFactory, Interceptor, ComponentFactory, k1_2, VersionPolicy {
    /**
     * Selector read by createComponent: the value 3 yields a Cleaner with its worker thread, and
     * every other value yields a ModelLoader. The field is final, so the choice is fixed for the
     * life of the instance.
     */
    public final int kind;

    /**
     * Accepts any int without checking it; every value other than 3 falls into the ModelLoader
     * branch of createComponent.
     */
    public ProtocolRegistry(int kind) {
        this.kind = kind;
    }

    /**
     * Returns a java.security.KeyFactory typed as a plain Object. The ternary keeps null away from
     * the two-argument overload, which rejects a null provider with IllegalArgumentException. With
     * a null provider the most preferred installed provider supporting the algorithm is used;
     * otherwise only the given provider is asked. An unsupported algorithm surfaces as
     * NoSuchAlgorithmException, passed straight to the caller. For example, getInstance("EC",
     * null) yields the EC KeyFactory of the most preferred provider that offers one.
     */
    @Override
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException {
        return provider == null ? KeyFactory.getInstance(algorithm) : KeyFactory.getInstance(algorithm, provider);
    }

    // Prefers the local module version and falls back to the remote one.
    @Override
    public SelectionResult selectModule(Context context, String moduleId, ModuleVersions versions) {
        // A fresh SelectionResult is filled on each call. Its selection field is written only in
        // the two branches below, so when both versions are 0 it keeps whatever value
        // SelectionResult starts with.
        SelectionResult result = new SelectionResult();
        // The local version is recorded in the result even when it is 0, so callers can always
        // read the value that was checked.
        int localVersion = versions.getLocalVersion(context, moduleId);
        result.localVersion = localVersion;
        // Zero means no local version; any other value, negative ones included, counts as present.
        if (localVersion != 0) {
            // -1 marks the local choice. The remote lookup is skipped entirely in this branch, so
            // remoteVersion is never set. Example: local 4 and remote 7 give selection -1 and
            // localVersion 4, and the remote 7 is never fetched.
            result.selection = -1;
        } else {
            // Reached only when the local version is 0. The third argument is passed as true; its
            // effect is defined by ModuleVersions.
            int remoteVersion = versions.getRemoteVersion(context, moduleId, true);
            result.remoteVersion = remoteVersion;
            // A non-zero remote version selects the remote side with 1. Example: local 0 and
            // remote 7 give localVersion 0, remoteVersion 7 and selection 1. Local 0 and remote 0
            // record both zeros and leave selection untouched.
            if (remoteVersion != 0) {
                result.selection = 1;
            }
        }
        // The same object is returned on every path, never null.
        return result;
    }

    // Assigns the message descriptors and field accessor tables of the protocol file.
    @Override
    public void d(l1_2 fileDescriptor) {
        // The incoming descriptor is stored first, before any message descriptor is fetched. Every
        // following block has the same shape: fetch a descriptor, cast it to b1_2, store it in its
        // static field, then build a g2_2 from it and an array of field names. Any exception, such
        // as a ClassCastException from one of the casts, stops the method partway and leaves every
        // later static field as it was.
        MobilePhoneCommunicationProtocol.fileDescriptor = fileDescriptor;
        // Top-level descriptors come from AuthTypeFormatter.messageType with indices counting up
        // from 0 to 54, one per block, without gaps. Nested descriptors are not drawn from that
        // sequence.
        b1_2 gcmTarget = (b1_2) AuthTypeFormatter.messageType(0);
        MobilePhoneCommunicationProtocol.gcmTargetDescriptor = gcmTarget;
        // Names are plain strings in the order written here; nothing in this method checks them
        // against the descriptor.
        MobilePhoneCommunicationProtocol.gcmTargetAccessorTable = new g2_2(gcmTarget, new String[]{"TargetType", "GcmId"});
        b1_2 signedPublicKey = (b1_2) AuthTypeFormatter.messageType(1);
        MobilePhoneCommunicationProtocol.signedPublicKeyDescriptor = signedPublicKey;
        MobilePhoneCommunicationProtocol.signedPublicKeyAccessorTable = new g2_2(signedPublicKey, new String[]{"PublicKey", "Signature"});
        b1_2 pairingRequest = (b1_2) AuthTypeFormatter.messageType(2);
        MobilePhoneCommunicationProtocol.pairingRequestDescriptor = pairingRequest;
        // Arrays vary in length, here nine names. Each array is built fresh for its own table and
        // is not shared with any other table.
        MobilePhoneCommunicationProtocol.pairingRequestAccessorTable = new g2_2(pairingRequest, new String[]{"PairingCode", "LockingSystemId", "GcmId", "DeviceId", "PinHash", "CheckOnly", "ReplacementPinHash", "Csr224", "Csr256"});
        b1_2 phoneNumber = (b1_2) AuthTypeFormatter.messageType(3);
        MobilePhoneCommunicationProtocol.phoneNumberDescriptor = phoneNumber;
        MobilePhoneCommunicationProtocol.phoneNumberAccessorTable = new g2_2(phoneNumber, new String[]{"PhoneNumber", "DeviceSupportsPasswordAutoFill"});
        b1_2 pinChangeRequest = (b1_2) AuthTypeFormatter.messageType(4);
        MobilePhoneCommunicationProtocol.pinChangeRequestDescriptor = pinChangeRequest;
        MobilePhoneCommunicationProtocol.pinChangeRequestAccessorTable = new g2_2(pinChangeRequest, new String[]{"Type", "NewPinHash", "OldPinHash"});
        b1_2 shortResponse = (b1_2) AuthTypeFormatter.messageType(5);
        MobilePhoneCommunicationProtocol.shortResponseDescriptor = shortResponse;
        MobilePhoneCommunicationProtocol.shortResponseAccessorTable = new g2_2(shortResponse, new String[]{"ResponseType"});
        b1_2 lockingSystemQuery = (b1_2) AuthTypeFormatter.messageType(6);
        MobilePhoneCommunicationProtocol.lockingSystemQueryDescriptor = lockingSystemQuery;
        MobilePhoneCommunicationProtocol.lockingSystemQueryAccessorTable = new g2_2(lockingSystemQuery, new String[]{"LockingSystemId", "ETag", "LockingSystemIds", "CustomerIds"});
        // Nested descriptors are reached through the parent's static field, read back right after
        // it was assigned, at an index into the list returned by g(). That makes statement order
        // binding: moving this line above the assignment of lockingSystemQueryDescriptor would
        // read whatever that field held before.
        b1_2 customerLockingSystem = MobilePhoneCommunicationProtocol.lockingSystemQueryDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.customerLockingSystemDescriptor = customerLockingSystem;
        MobilePhoneCommunicationProtocol.customerLockingSystemAccessorTable = new g2_2(customerLockingSystem, new String[]{"CustomerId", "LockingSystemId"});
        b1_2 textMessage = (b1_2) AuthTypeFormatter.messageType(7);
        MobilePhoneCommunicationProtocol.textMessageDescriptor = textMessage;
        MobilePhoneCommunicationProtocol.textMessageAccessorTable = new g2_2(textMessage, new String[]{"Msg"});
        b1_2 alcaRequest = (b1_2) AuthTypeFormatter.messageType(8);
        MobilePhoneCommunicationProtocol.alcaRequestDescriptor = alcaRequest;
        MobilePhoneCommunicationProtocol.alcaRequestAccessorTable = new g2_2(alcaRequest, new String[]{"AlcaRequestType", "Nonce", "Certificate", "Signature", "AuthToken", "LockingSystemId"});
        b1_2 componentLabelingInfo = (b1_2) AuthTypeFormatter.messageType(9);
        MobilePhoneCommunicationProtocol.componentLabelingInfoDescriptor = componentLabelingInfo;
        MobilePhoneCommunicationProtocol.componentLabelingInfoAccessorTable = new g2_2(componentLabelingInfo, new String[]{"ComponentType", "CustomerId", "DoorName", "DoorAdditionalInfo", "MediumName"});
        b1_2 componentLabeling = (b1_2) AuthTypeFormatter.messageType(10);
        MobilePhoneCommunicationProtocol.componentLabelingDescriptor = componentLabeling;
        MobilePhoneCommunicationProtocol.componentLabelingAccessorTable = new g2_2(componentLabeling, new String[]{"ComponentLabelingInfo"});
        b1_2 componentLocation = (b1_2) AuthTypeFormatter.messageType(11);
        MobilePhoneCommunicationProtocol.componentLocationDescriptor = componentLocation;
        MobilePhoneCommunicationProtocol.componentLocationAccessorTable = new g2_2(componentLocation, new String[]{"Location", "Accuracy"});
        b1_2 labeledComponentLocation = (b1_2) AuthTypeFormatter.messageType(12);
        MobilePhoneCommunicationProtocol.labeledComponentLocationDescriptor = labeledComponentLocation;
        MobilePhoneCommunicationProtocol.labeledComponentLocationAccessorTable = new g2_2(labeledComponentLocation, new String[]{"ComponentLabelingInfo", "ComponentLocation"});
        b1_2 componentTypeRequest = (b1_2) AuthTypeFormatter.messageType(13);
        MobilePhoneCommunicationProtocol.componentTypeRequestDescriptor = componentTypeRequest;
        MobilePhoneCommunicationProtocol.componentTypeRequestAccessorTable = new g2_2(componentTypeRequest, new String[]{"ComponentType"});
        b1_2 componentTypeQuery = (b1_2) AuthTypeFormatter.messageType(14);
        MobilePhoneCommunicationProtocol.componentTypeQueryDescriptor = componentTypeQuery;
        MobilePhoneCommunicationProtocol.componentTypeQueryAccessorTable = new g2_2(componentTypeQuery, new String[]{"ComponentType"});
        b1_2 aidSelection = (b1_2) AuthTypeFormatter.messageType(15);
        MobilePhoneCommunicationProtocol.aidSelectionDescriptor = aidSelection;
        MobilePhoneCommunicationProtocol.aidSelectionAccessorTable = new g2_2(aidSelection, new String[]{"Type", "Aid"});
        b1_2 sharedSecret = (b1_2) AuthTypeFormatter.messageType(16);
        MobilePhoneCommunicationProtocol.sharedSecretDescriptor = sharedSecret;
        MobilePhoneCommunicationProtocol.sharedSecretAccessorTable = new g2_2(sharedSecret, new String[]{"SharedSecret", "AuthToken", "AppKeySet", "PinReset"});
        // Same nested pattern: index 0 of sharedSecretDescriptor's g() list, which is why
        // sharedSecretDescriptor must already be set two lines up.
        b1_2 appKeySet = MobilePhoneCommunicationProtocol.sharedSecretDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.appKeySetDescriptor = appKeySet;
        MobilePhoneCommunicationProtocol.appKeySetAccessorTable = new g2_2(appKeySet, new String[]{"Version", "Senc", "Smac", "Dek"});
        b1_2 pairingResponse = (b1_2) AuthTypeFormatter.messageType(17);
        MobilePhoneCommunicationProtocol.pairingResponseDescriptor = pairingResponse;
        MobilePhoneCommunicationProtocol.pairingResponseAccessorTable = new g2_2(pairingResponse, new String[]{"ResponseType", "ErrorCode", "PairedCustomerId", "NoPinAccessUntil", "FailedPinAttempts", "IsCheckOnly", "IsPinSet", "PairingWarning", "KeyRingResults", "AtLeastOneKeyRingPaired", "PinParameters"});
        // pairingResponseDescriptor feeds two nested descriptors, at index 0 and index 1. Both
        // reads depend on the assignment just above and on the order of entries in that list.
        b1_2 pairingWarning = MobilePhoneCommunicationProtocol.pairingResponseDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.pairingWarningDescriptor = pairingWarning;
        MobilePhoneCommunicationProtocol.pairingWarningAccessorTable = new g2_2(pairingWarning, new String[]{"LockingSystemName", "Firstname", "Lastname", "CompanyName", "OldMediumIds"});
        b1_2 keyRingResult = MobilePhoneCommunicationProtocol.pairingResponseDescriptor.g().get(1);
        MobilePhoneCommunicationProtocol.keyRingResultDescriptor = keyRingResult;
        MobilePhoneCommunicationProtocol.keyRingResultAccessorTable = new g2_2(keyRingResult, new String[]{"ResponseType", "ErrorCode", "CustomerId", "LockingSystemName", "FirstName", "LastName", "CompanyName"});
        b1_2 typeOnlyResponse = (b1_2) AuthTypeFormatter.messageType(18);
        MobilePhoneCommunicationProtocol.typeOnlyResponseDescriptor = typeOnlyResponse;
        MobilePhoneCommunicationProtocol.typeOnlyResponseAccessorTable = new g2_2(typeOnlyResponse, new String[]{"ResponseType"});
        b1_2 pinResponse = (b1_2) AuthTypeFormatter.messageType(19);
        MobilePhoneCommunicationProtocol.pinResponseDescriptor = pinResponse;
        MobilePhoneCommunicationProtocol.pinResponseAccessorTable = new g2_2(pinResponse, new String[]{"ResponseType", "ErrorCode", "NoPinAccessUntil", "FailedPinAttempts"});
        b1_2 firmwareVersions = (b1_2) AuthTypeFormatter.messageType(20);
        MobilePhoneCommunicationProtocol.firmwareVersionsDescriptor = firmwareVersions;
        MobilePhoneCommunicationProtocol.firmwareVersionsAccessorTable = new g2_2(firmwareVersions, new String[]{"PicFirmwareVersion", "MotorPicFirmwareVersion", "JavaCardAppletVersion"});
        b1_2 cylinderSummary = (b1_2) AuthTypeFormatter.messageType(21);
        MobilePhoneCommunicationProtocol.cylinderSummaryDescriptor = cylinderSummary;
        MobilePhoneCommunicationProtocol.cylinderSummaryAccessorTable = new g2_2(cylinderSummary, new String[]{"DoorName", "DoorAdditionalInfo", "Number", "CylinderId"});
        b1_2 mediumInfo = (b1_2) AuthTypeFormatter.messageType(22);
        MobilePhoneCommunicationProtocol.mediumInfoDescriptor = mediumInfo;
        MobilePhoneCommunicationProtocol.mediumInfoAccessorTable = new g2_2(mediumInfo, new String[]{"MediumName", "CurrentCapFileVersion", "CustomerName", "PersonName"});
        b1_2 cylinderInfo = (b1_2) AuthTypeFormatter.messageType(23);
        MobilePhoneCommunicationProtocol.cylinderInfoDescriptor = cylinderInfo;
        MobilePhoneCommunicationProtocol.cylinderInfoAccessorTable = new g2_2(cylinderInfo, new String[]{"DoorName", "DoorAdditionalInfo", "Details"});
        // Nesting goes two levels deep here. cylinderInfoDescriptor yields
        // cylinderDetailsDescriptor, which in turn yields six descriptors at indices 0 through 5
        // in the blocks below.
        b1_2 cylinderDetails = MobilePhoneCommunicationProtocol.cylinderInfoDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor = cylinderDetails;
        // With 34 names, this is the longest list in the method. Adding or removing a name changes
        // what g2_2 is built from, and this method does not check the count.
        MobilePhoneCommunicationProtocol.cylinderDetailsAccessorTable = new g2_2(cylinderDetails, new String[]{"Type", "StatusFlag", "CustomerName", "LastSynchronizedOn", "BatteryStateReadOn", "AreaNames", "CurrentFirmwareVersion", "TimezoneName", "UtcDelta", "IsSummertimeActive", "Number", "Comment", "ForeignAssignmentCount", "AlternativeDoorAdditionalInfos", "LogEntryPersistenceSettings", "LogEntrySharingSettings", "CylinderId", "MarkedAsDamagedReplacementPendingOn", "Areas", "ComponentLocation", "ModelType", "ViewType", "PermanentOpeningEnabledOnCylinder", "CustomerNameShared", "HolidayCalendarStatus", "AutomaticPermanentOpeningDetails", "NormalOpeningDuration", "ExtendedOpeningDuration", "HandsFreeEnabledOnCylinder", "SynchronizeWithPhoneAfterUnlock", "Rs485OutputActivated", "StatusFlagV2", "HandsFreeModeEnabled", "UnlockSyncMode"});
        b1_2 typedValue = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.typedValueDescriptor = typedValue;
        MobilePhoneCommunicationProtocol.typedValueAccessorTable = new g2_2(typedValue, new String[]{"Type", "Value"});
        b1_2 alternativeDoorInfo = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(1);
        MobilePhoneCommunicationProtocol.alternativeDoorInfoDescriptor = alternativeDoorInfo;
        MobilePhoneCommunicationProtocol.alternativeDoorInfoAccessorTable = new g2_2(alternativeDoorInfo, new String[]{"CustomerName", "DoorAdditionalInfo"});
        b1_2 logPersistenceSetting = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(2);
        MobilePhoneCommunicationProtocol.logPersistenceSettingDescriptor = logPersistenceSetting;
        MobilePhoneCommunicationProtocol.logPersistenceSettingAccessorTable = new g2_2(logPersistenceSetting, new String[]{"CustomerName", "LockingEventLogType", "DaysToKeepLogEntries"});
        b1_2 logSharingSetting = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(3);
        MobilePhoneCommunicationProtocol.logSharingSettingDescriptor = logSharingSetting;
        MobilePhoneCommunicationProtocol.logSharingSettingAccessorTable = new g2_2(logSharingSetting, new String[]{"CustomerName", "ShareLogEntriesWithOwner"});
        b1_2 customerAreas = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(4);
        MobilePhoneCommunicationProtocol.customerAreasDescriptor = customerAreas;
        MobilePhoneCommunicationProtocol.customerAreasAccessorTable = new g2_2(customerAreas, new String[]{"CustomerName", "AreaNames"});
        b1_2 weeklyPeriod = MobilePhoneCommunicationProtocol.cylinderDetailsDescriptor.g().get(5);
        MobilePhoneCommunicationProtocol.weeklyPeriodDescriptor = weeklyPeriod;
        MobilePhoneCommunicationProtocol.weeklyPeriodAccessorTable = new g2_2(weeklyPeriod, new String[]{"StartMinuteWithinWeek", "EndMinuteWithinWeek"});
        b1_2 componentDetailsResponse = (b1_2) AuthTypeFormatter.messageType(24);
        MobilePhoneCommunicationProtocol.componentDetailsResponseDescriptor = componentDetailsResponse;
        // componentDetailsResponse carries 21 names and one nested descriptor, customer, taken at
        // index 0 right below.
        MobilePhoneCommunicationProtocol.componentDetailsResponseAccessorTable = new g2_2(componentDetailsResponse, new String[]{"ResponseType", "ErrorCode", "MediumIdentifier", "CylinderInfo", "Customers", "PossibleMaintenanceModeAction", "RemovedFromCustomers", "RemovedFromCustomerIds", "NewestCapFileVersion", "ComponentType", "ReplacementDetail", "IsShort", "IsFake", "IsWrongLockUnit", "ReplacementKnobDetail", "CylinderInfoList", "DetailsType", "MediumInfo", "NewReplacementComponent", "CardChipType", "NotEligibleForAddAction"});
        b1_2 customer = MobilePhoneCommunicationProtocol.componentDetailsResponseDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.customerDescriptor = customer;
        MobilePhoneCommunicationProtocol.customerAccessorTable = new g2_2(customer, new String[]{"CustomerId", "CustomerName"});
        b1_2 keyRingData = (b1_2) AuthTypeFormatter.messageType(25);
        MobilePhoneCommunicationProtocol.keyRingDataDescriptor = keyRingData;
        MobilePhoneCommunicationProtocol.keyRingDataAccessorTable = new g2_2(keyRingData, new String[]{"LockingSystemId", "NewestCylinderFirmwareVersion", "NewestWallReaderFirmwareVersion", "KeyRingInfo"});
        b1_2 keyRingInfo = MobilePhoneCommunicationProtocol.keyRingDataDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.keyRingInfoDescriptor = keyRingInfo;
        MobilePhoneCommunicationProtocol.keyRingInfoAccessorTable = new g2_2(keyRingInfo, new String[]{"KeyRingId", "CreatedOnTimestamp", "CustomerName", "CustomerId", "FactoryStateKey", "OwnerFirstName", "OwnerLastName", "OwnerSecondaryIdentification", "AuthKeyInfo", "MaintenanceTasks", "IsDeactivated", "MediumIdentifier", "HandsFreeActivated", "UpdateAppAfterUnlock", "UnlockFromLockScreenActivated"});
        // This is the deepest chain. keyRingDataDescriptor yields keyRingInfoDescriptor, which
        // yields unlockableDescriptor, whose five nested descriptors at indices 0 to 4 follow.
        // longTermAuthorizationDescriptor then adds one more level, and each step reads a field
        // set a few lines earlier.
        b1_2 unlockable = MobilePhoneCommunicationProtocol.keyRingInfoDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.unlockableDescriptor = unlockable;
        MobilePhoneCommunicationProtocol.unlockableAccessorTable = new g2_2(unlockable, new String[]{"UnlockableType", "CylinderId", "CylinderDoorName", "CylinderDoorAdditionalInfo", "CylinderNumber", "AreaId", "AreaName", "SynchronizedOnTimestamp", "CreatedOnTimestamp", "AuthorizationType", "PermanentAuthorization", "TemporaryPermanentAuthorization", "LongTermAuthorization", "OneDayAuthorization", "CustomAuthorization", "ComponentLocation", "IsAreaSynchronized", "AreaCylinders", "PermanentOpeningAllowed", "UpdateComponentAfterUnlock", "AreaLockingSystemId", "HandsFreeMode", "UnlockSyncMode"});
        b1_2 permanentAuthorization = MobilePhoneCommunicationProtocol.unlockableDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.permanentAuthorizationDescriptor = permanentAuthorization;
        // An empty String array is passed when a descriptor gets no field names; emptyRequest and
        // emptyReplacementRequest below are built the same way.
        MobilePhoneCommunicationProtocol.permanentAuthorizationAccessorTable = new g2_2(permanentAuthorization, new String[0]);
        b1_2 temporaryPermanentAuthorization = MobilePhoneCommunicationProtocol.unlockableDescriptor.g().get(1);
        MobilePhoneCommunicationProtocol.temporaryPermanentAuthorizationDescriptor = temporaryPermanentAuthorization;
        MobilePhoneCommunicationProtocol.temporaryPermanentAuthorizationAccessorTable = new g2_2(temporaryPermanentAuthorization, new String[]{"ValidFromTimestamp", "ValidToTimestamp"});
        b1_2 longTermAuthorization = MobilePhoneCommunicationProtocol.unlockableDescriptor.g().get(2);
        MobilePhoneCommunicationProtocol.longTermAuthorizationDescriptor = longTermAuthorization;
        MobilePhoneCommunicationProtocol.longTermAuthorizationAccessorTable = new g2_2(longTermAuthorization, new String[]{"ValidFromTimestamp", "ValidToTimestamp", "Periods"});
        // Third level below keyRingInfo: the period descriptor comes from
        // longTermAuthorizationDescriptor, set two lines up.
        b1_2 longTermPeriod = MobilePhoneCommunicationProtocol.longTermAuthorizationDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.longTermPeriodDescriptor = longTermPeriod;
        MobilePhoneCommunicationProtocol.longTermPeriodAccessorTable = new g2_2(longTermPeriod, new String[]{"StartMinuteWithinWeek", "EndMinuteWithinWeek"});
        b1_2 oneDayAuthorization = MobilePhoneCommunicationProtocol.unlockableDescriptor.g().get(3);
        MobilePhoneCommunicationProtocol.oneDayAuthorizationDescriptor = oneDayAuthorization;
        MobilePhoneCommunicationProtocol.oneDayAuthorizationAccessorTable = new g2_2(oneDayAuthorization, new String[]{"DayTimestamp", "StartMinute", "EndMinute"});
        b1_2 customAuthorization = MobilePhoneCommunicationProtocol.unlockableDescriptor.g().get(4);
        MobilePhoneCommunicationProtocol.customAuthorizationDescriptor = customAuthorization;
        MobilePhoneCommunicationProtocol.customAuthorizationAccessorTable = new g2_2(customAuthorization, new String[]{"PermanentAuthorizations", "TemporaryPermanentAuthorizations", "LongTermAuthorizations", "OneDayAuthorizations"});
        // After the unlockable subtree, the code returns to keyRingInfoDescriptor for its entry at
        // index 1. The unlockable blocks therefore sit between index 0 and index 1 of the same
        // parent, and both lookups need keyRingInfoDescriptor set earlier.
        b1_2 maintenanceTask = MobilePhoneCommunicationProtocol.keyRingInfoDescriptor.g().get(1);
        MobilePhoneCommunicationProtocol.maintenanceTaskDescriptor = maintenanceTask;
        MobilePhoneCommunicationProtocol.maintenanceTaskAccessorTable = new g2_2(maintenanceTask, new String[]{"DoorName", "DoorAdditionalInfo", "Tasks", "ComponentType", "LockingSystemId"});
        b1_2 syncResponse = (b1_2) AuthTypeFormatter.messageType(26);
        MobilePhoneCommunicationProtocol.syncResponseDescriptor = syncResponse;
        MobilePhoneCommunicationProtocol.syncResponseAccessorTable = new g2_2(syncResponse, new String[]{"ResponseType", "ErrorCode", "ETag", "SynchronizedOnTimestamp", "KeyRingInfoData", "CustomersWithVisibleKeyRingLog", "CylinderInfo", "AreaInfo", "AreaCylinderAssignment", "ReplacePhoneTargetData"});
        // syncResponseDescriptor supplies three nested descriptors, at indices 0, 1 and 2, in the
        // next three blocks.
        b1_2 syncedCylinder = MobilePhoneCommunicationProtocol.syncResponseDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.syncedCylinderDescriptor = syncedCylinder;
        MobilePhoneCommunicationProtocol.syncedCylinderAccessorTable = new g2_2(syncedCylinder, new String[]{"CylinderId", "DoorName", "DoorAdditionalInfo"});
        b1_2 area = MobilePhoneCommunicationProtocol.syncResponseDescriptor.g().get(1);
        MobilePhoneCommunicationProtocol.areaDescriptor = area;
        MobilePhoneCommunicationProtocol.areaAccessorTable = new g2_2(area, new String[]{"AreaId", "AreaName"});
        b1_2 areaCylinderAssignment = MobilePhoneCommunicationProtocol.syncResponseDescriptor.g().get(2);
        MobilePhoneCommunicationProtocol.areaCylinderAssignmentDescriptor = areaCylinderAssignment;
        MobilePhoneCommunicationProtocol.areaCylinderAssignmentAccessorTable = new g2_2(areaCylinderAssignment, new String[]{"AreaId", "CylinderIds"});
        b1_2 logEntriesRequest = (b1_2) AuthTypeFormatter.messageType(27);
        MobilePhoneCommunicationProtocol.logEntriesRequestDescriptor = logEntriesRequest;
        MobilePhoneCommunicationProtocol.logEntriesRequestAccessorTable = new g2_2(logEntriesRequest, new String[]{"Type", "StartIndex", "NumberOfEntries", "CustomerIds", "CylinderId", "AreaId"});
        b1_2 logEntriesResponse = (b1_2) AuthTypeFormatter.messageType(28);
        MobilePhoneCommunicationProtocol.logEntriesResponseDescriptor = logEntriesResponse;
        MobilePhoneCommunicationProtocol.logEntriesResponseAccessorTable = new g2_2(logEntriesResponse, new String[]{"ResponseType", "LogEntries", "TotalCount", "ErrorCode"});
        // logEntriesResponse has a single nested descriptor at index 0, read straight after its
        // parent field is set.
        b1_2 logEntry = MobilePhoneCommunicationProtocol.logEntriesResponseDescriptor.g().get(0);
        MobilePhoneCommunicationProtocol.logEntryDescriptor = logEntry;
        MobilePhoneCommunicationProtocol.logEntryAccessorTable = new g2_2(logEntry, new String[]{"Timestamp", "Action", "KeyRingId", "CylinderId", "TargetComponentName", "UtcDelta", "CustomerId", "OperatorName", "DoorName", "DoorAdditionalInfo", "MediumName", "ComponentType"});
        b1_2 textInfo = (b1_2) AuthTypeFormatter.messageType(29);
        MobilePhoneCommunicationProtocol.textInfoDescriptor = textInfo;
        MobilePhoneCommunicationProtocol.textInfoAccessorTable = new g2_2(textInfo, new String[]{"Type", "Text", "TextId"});
        b1_2 progress = (b1_2) AuthTypeFormatter.messageType(30);
        MobilePhoneCommunicationProtocol.progressDescriptor = progress;
        MobilePhoneCommunicationProtocol.progressAccessorTable = new g2_2(progress, new String[]{"CurrentValue", "Msg", "InitializeMaxValue"});
        b1_2 alcaResponse = (b1_2) AuthTypeFormatter.messageType(31);
        MobilePhoneCommunicationProtocol.alcaResponseDescriptor = alcaResponse;
        MobilePhoneCommunicationProtocol.alcaResponseAccessorTable = new g2_2(alcaResponse, new String[]{"ResponseType", "AlcaResponseType", "ErrorCode", "AuthToken", "Nonce"});
        b1_2 resultCodeResponse = (b1_2) AuthTypeFormatter.messageType(32);
        MobilePhoneCommunicationProtocol.resultCodeResponseDescriptor = resultCodeResponse;
        MobilePhoneCommunicationProtocol.resultCodeResponseAccessorTable = new g2_2(resultCodeResponse, new String[]{"ResponseType", "ErrorCode"});
        b1_2 unlockResponse = (b1_2) AuthTypeFormatter.messageType(33);
        MobilePhoneCommunicationProtocol.unlockResponseDescriptor = unlockResponse;
        MobilePhoneCommunicationProtocol.unlockResponseAccessorTable = new g2_2(unlockResponse, new String[]{"ResponseType", "CustomerName", "TemporaryAuthorizationDuration", "ErrorCode", "UpdateResponse", "ComponentType"});
        b1_2 mediumResponse = (b1_2) AuthTypeFormatter.messageType(34);
        MobilePhoneCommunicationProtocol.mediumResponseDescriptor = mediumResponse;
        MobilePhoneCommunicationProtocol.mediumResponseAccessorTable = new g2_2(mediumResponse, new String[]{"ResponseType", "ErrorCode", "ComponentType", "MediumIdentifier"});
        b1_2 firmwareUpdateResponse = (b1_2) AuthTypeFormatter.messageType(35);
        MobilePhoneCommunicationProtocol.firmwareUpdateResponseDescriptor = firmwareUpdateResponse;
        MobilePhoneCommunicationProtocol.firmwareUpdateResponseAccessorTable = new g2_2(firmwareUpdateResponse, new String[]{"ResponseType", "ErrorCode", "MediumResetNecessary", "CurrentFirmwareVersion", "IsShort", "UpdateResponse"});
        b1_2 appUpdate = (b1_2) AuthTypeFormatter.messageType(36);
        MobilePhoneCommunicationProtocol.appUpdateDescriptor = appUpdate;
        MobilePhoneCommunicationProtocol.appUpdateAccessorTable = new g2_2(appUpdate, new String[]{"IsOptional", "UpdateUrl"});
        b1_2 oldCylinder = (b1_2) AuthTypeFormatter.messageType(37);
        MobilePhoneCommunicationProtocol.oldCylinderDescriptor = oldCylinder;
        MobilePhoneCommunicationProtocol.oldCylinderAccessorTable = new g2_2(oldCylinder, new String[]{"OldCylinderNumber", "OldCylinderId"});
        b1_2 cylinderUpdateResponse = (b1_2) AuthTypeFormatter.messageType(38);
        MobilePhoneCommunicationProtocol.cylinderUpdateResponseDescriptor = cylinderUpdateResponse;
        MobilePhoneCommunicationProtocol.cylinderUpdateResponseAccessorTable = new g2_2(cylinderUpdateResponse, new String[]{"ResponseType", "ErrorCode", "CurrentFirmwareVersion", "WasPicUpdate", "UpdateResponse"});
        b1_2 newCylinder = (b1_2) AuthTypeFormatter.messageType(39);
        MobilePhoneCommunicationProtocol.newCylinderDescriptor = newCylinder;
        MobilePhoneCommunicationProtocol.newCylinderAccessorTable = new g2_2(newCylinder, new String[]{"NewCylinderNumber", "NewCylinderId"});
        b1_2 updateResultResponse = (b1_2) AuthTypeFormatter.messageType(40);
        MobilePhoneCommunicationProtocol.updateResultResponseDescriptor = updateResultResponse;
        MobilePhoneCommunicationProtocol.updateResultResponseAccessorTable = new g2_2(updateResultResponse, new String[]{"ResponseType", "ErrorCode", "UpdateResponse"});
        b1_2 cylinderIdRequest = (b1_2) AuthTypeFormatter.messageType(41);
        MobilePhoneCommunicationProtocol.cylinderIdRequestDescriptor = cylinderIdRequest;
        MobilePhoneCommunicationProtocol.cylinderIdRequestAccessorTable = new g2_2(cylinderIdRequest, new String[]{"CylinderId"});
        b1_2 cylinderIdResponse = (b1_2) AuthTypeFormatter.messageType(42);
        MobilePhoneCommunicationProtocol.cylinderIdResponseDescriptor = cylinderIdResponse;
        MobilePhoneCommunicationProtocol.cylinderIdResponseAccessorTable = new g2_2(cylinderIdResponse, new String[]{"ResponseType", "ErrorCode"});
        b1_2 lockingSystemRequest = (b1_2) AuthTypeFormatter.messageType(43);
        MobilePhoneCommunicationProtocol.lockingSystemRequestDescriptor = lockingSystemRequest;
        MobilePhoneCommunicationProtocol.lockingSystemRequestAccessorTable = new g2_2(lockingSystemRequest, new String[]{"LockingSystemId"});
        b1_2 lockingSystemResponse = (b1_2) AuthTypeFormatter.messageType(44);
        MobilePhoneCommunicationProtocol.lockingSystemResponseDescriptor = lockingSystemResponse;
        MobilePhoneCommunicationProtocol.lockingSystemResponseAccessorTable = new g2_2(lockingSystemResponse, new String[]{"ResponseType", "ErrorCode", "SynchronizationRequired"});
        b1_2 emptyRequest = (b1_2) AuthTypeFormatter.messageType(45);
        MobilePhoneCommunicationProtocol.emptyRequestDescriptor = emptyRequest;
        MobilePhoneCommunicationProtocol.emptyRequestAccessorTable = new g2_2(emptyRequest, new String[0]);
        b1_2 emptyRequestResponse = (b1_2) AuthTypeFormatter.messageType(46);
        MobilePhoneCommunicationProtocol.emptyRequestResponseDescriptor = emptyRequestResponse;
        MobilePhoneCommunicationProtocol.emptyRequestResponseAccessorTable = new g2_2(emptyRequestResponse, new String[]{"ResponseType", "ErrorCode"});
        b1_2 pairingConfirmation = (b1_2) AuthTypeFormatter.messageType(47);
        MobilePhoneCommunicationProtocol.pairingConfirmationDescriptor = pairingConfirmation;
        MobilePhoneCommunicationProtocol.pairingConfirmationAccessorTable = new g2_2(pairingConfirmation, new String[]{"PairedCustomerIds", "Abort", "PinParameters"});
        b1_2 replacementSourceResponse = (b1_2) AuthTypeFormatter.messageType(48);
        MobilePhoneCommunicationProtocol.replacementSourceResponseDescriptor = replacementSourceResponse;
        MobilePhoneCommunicationProtocol.replacementSourceResponseAccessorTable = new g2_2(replacementSourceResponse, new String[]{"ResponseType", "ErrorCode", "SourceData"});
        b1_2 replacementPairing = (b1_2) AuthTypeFormatter.messageType(49);
        MobilePhoneCommunicationProtocol.replacementPairingDescriptor = replacementPairing;
        MobilePhoneCommunicationProtocol.replacementPairingAccessorTable = new g2_2(replacementPairing, new String[]{"ReplacementPairingCode", "AtLeastOneKeyRingReplacementFinished"});
        b1_2 emptyReplacementRequest = (b1_2) AuthTypeFormatter.messageType(50);
        MobilePhoneCommunicationProtocol.emptyReplacementRequestDescriptor = emptyReplacementRequest;
        MobilePhoneCommunicationProtocol.emptyReplacementRequestAccessorTable = new g2_2(emptyReplacementRequest, new String[0]);
        b1_2 replacementResponse = (b1_2) AuthTypeFormatter.messageType(51);
        MobilePhoneCommunicationProtocol.replacementResponseDescriptor = replacementResponse;
        MobilePhoneCommunicationProtocol.replacementResponseAccessorTable = new g2_2(replacementResponse, new String[]{"ResponseType", "ErrorCode", "ReplacementOption", "SourceData", "TargetData"});
        b1_2 ownerStatus = (b1_2) AuthTypeFormatter.messageType(52);
        MobilePhoneCommunicationProtocol.ownerStatusDescriptor = ownerStatus;
        MobilePhoneCommunicationProtocol.ownerStatusAccessorTable = new g2_2(ownerStatus, new String[]{"Status", "LockingSystemName", "FirstName", "LastName", "CompanyName"});
        b1_2 replacementKeyRings = (b1_2) AuthTypeFormatter.messageType(53);
        MobilePhoneCommunicationProtocol.replacementKeyRingsDescriptor = replacementKeyRings;
        MobilePhoneCommunicationProtocol.replacementKeyRingsAccessorTable = new g2_2(replacementKeyRings, new String[]{"KeyRings", "ReplacementPairingCode"});
        b1_2 pinHashParameters = (b1_2) AuthTypeFormatter.messageType(54);
        MobilePhoneCommunicationProtocol.pinHashParametersDescriptor = pinHashParameters;
        // Index 54 is the last top-level lookup. Once this line runs, every static descriptor and
        // accessor-table field written by this method holds a value from this call.
        MobilePhoneCommunicationProtocol.pinHashParametersAccessorTable = new g2_2(pinHashParameters, new String[]{"Salt", "Iterations"});
    }

    @Override
    public Object createComponent(DatabaseHelper databaseHelper) {
        // Switches on the final kind field. Only 3 has its own case, so every other value,
        // including 0 and negatives, builds a ModelLoader.
        switch (this.kind) {
            case 3:
                // Starts a daemon thread that cleans up released references.
                Cleaner cleaner = new Cleaner();
                // The action is wrapped, together with the cleaner itself, in a CleanableReference
                // added to the cleaner's own reference set. The set therefore holds at least one
                // entry before the thread starts.
                CleanupAction action = new CleanupAction();
                // The queue and set are read from the new Cleaner and handed to both the reference
                // and the worker task, so the thread and the references share the same two
                // objects.
                ReferenceQueue referenceQueue = cleaner.queue;
                Set set = cleaner.references;
                // Holding the reference in the set keeps the reference object itself strongly
                // reachable for as long as the set holds it.
                set.add(new CleanableReference(cleaner, referenceQueue, set, action));
                // The task gets 3 as its first argument along with the shared queue and set; what
                // it does with them is defined in CleanerTask.
                CleanerTask task = new CleanerTask(3, referenceQueue, set);
                // The thread name only labels the thread, for example in thread dumps.
                Thread thread = new Thread(task, "MlKitCleaner");
                // Marked as a daemon before start, as Thread requires: calling setDaemon after
                // start throws IllegalThreadStateException. As a daemon, the thread does not keep
                // the runtime from exiting.
                thread.setDaemon(true);
                thread.start();
                // The caller receives the Cleaner with its thread already running. The Thread
                // object itself is not kept anywhere in this class.
                return cleaner;
            default:
                // Pulls three dependencies from databaseHelper by class and casts each one. A
                // lookup that returns an object of another type fails with ClassCastException,
                // while a null result passes unchanged into the ModelLoader constructor.
                return new ModelLoader((ModelContext) databaseHelper.get(ModelContext.class), (ModelFileStore) databaseHelper.get(ModelFileStore.class), (ModelDownloader) databaseHelper.get(ModelDownloader.class));
        }
    }

    /**
     * Receives a failure callback and does nothing with it; the exception is neither logged nor
     * rethrown.
     */
    @Override
    public void onFailure(Exception exc) {
    }

    /**
     * Ignores name and returns NoOpLogger.INSTANCE on every call, so every logger obtained here is
     * one shared object.
     */
    @Override
    public Logger getLogger(String name) {
        return NoOpLogger.INSTANCE;
    }
}
