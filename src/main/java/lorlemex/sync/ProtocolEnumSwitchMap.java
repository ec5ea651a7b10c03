/*
 * Builds two lookup tables when the class initializes. Each table turns an enum constant's ordinal
 * into a fixed small case number: one table covers the unlock sync modes (1–2), the other the log
 * entry actions (1–102). A switch can index a table with ordinal() and branch on the stored
 * number, so the branch depends on which constant it is rather than on where it sits in the enum's
 * declaration order. Each slot is filled in its own try block that swallows NoSuchFieldError, so a
 * constant that the loaded enum class lacks leaves its slot at 0 and initialization still
 * completes. The static initializer runs once, before any outside access to either field finishes.
 */
package lorlemex.sync;

import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

/**
 * Ordinal lookup tables used when switching over the protocol enums.
 */
public abstract class ProtocolEnumSwitchMap {
    /**
     * Sized by values().length, so every ordinal of the sync-mode enum, from 0 to length-1, is a
     * valid index. Slots start at 0 and this class never stores 0, so a 0 read back means the
     * constant has no number assigned here.
     */
    public static final int[] $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$CylinderUnlockSyncMode = new int[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.values().length];
    /**
     * Declared final with no initializer, so Java's definite-assignment rules require the static
     * block to assign it exactly once. That assignment comes after the sync-mode entries, and the
     * class would not compile if it were dropped or repeated.
     */
    public static final int[] $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action;

    static {
        // Only a single assignment sits inside each try, so a failed reference to one enum
        // constant skips just that slot. The catch is empty: the slot stays 0 and filling goes on
        // with the next entry instead of aborting class initialization.
        try {
            // The ordinal is read at run time, so the slot follows the constant wherever it is
            // declared. If ALWAYS were declared second (ordinal 1), slot 1 would get 1, and a
            // lookup with ALWAYS.ordinal() would still yield 1.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$CylinderUnlockSyncMode[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.ALWAYS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // PERIODICALLY gets 2, distinct from ALWAYS's 1. Any other constant of this enum keeps
            // 0, so a lookup for it matches neither number.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$CylinderUnlockSyncMode[MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode.PERIODICALLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Allocated inside the static block rather than at its declaration, sized by the action
        // enum's own constant count. Since values() returns every constant, the array has a slot
        // even for constants not listed below, and those slots read 0.
        $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action = new int[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.values().length];
        try {
            // Action numbers start at 1 and rise by one per entry in the order written here,
            // ending at 102. The number comes from this block's order, not from the enum, so
            // UNLOCKING_SUCCESSFUL maps to 1 whatever its ordinal is.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_SUCCESSFUL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Each number is a literal, not a running counter. If this constant were missing at
            // run time, its slot would stay 0, yet UNLOCKING_FAILED below would still receive 3
            // and every later number would stay unchanged.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_SUCCESSFUL_VIA_HANDS_FREE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers follow the order of this block, not a grouping by meaning. Failure outcomes
            // take 3–7 here, but a further unlocking failure, the holiday-calendar one, receives
            // 96 much further down. A numeric range such as 3–7 therefore does not cover all
            // unlocking failures.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED_BLACKLISTED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED_NOT_WHITELISTED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED_CYLINDER_TIME_OUT_OF_SYNC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED_AUTHORIZATION_SIGNATURE_INVALID.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // Cylinder synchronization takes 8–13, and each success is followed by its _FAILED
            // twin at the next number: card reader 8/9, OTA 10/11, support 12/13. The proxy-app
            // pair and the after-unlock OTA variants get separate numbers further down.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_CARD_READER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_CARD_READER_FAILED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_OTA.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_OTA_FAILED.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_BY_SUPPORT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_BY_SUPPORT_FAILED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            // Key ring synchronization repeats the success-then-failure pairing: card reader
            // 14/15, OTA 16/17. Its proxy-app pair is numbered 55/56 further down, not next to
            // these.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_VIA_CARD_READER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_VIA_CARD_READER_FAILED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_VIA_OTA.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_VIA_OTA_FAILED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            // Creating and deleting a mobile phone take 18 and 19, two separate single entries
            // with no failure counterparts in this table.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CREATE_MOBILE_PHONE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DELETE_MOBILE_PHONE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            // Key card assignment and removal take 20–23, each split by channel with the card
            // reader first: assign 20/21, remove 22/23. The proxy-app variants are numbered 58 and
            // 60 further down.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.ASSIGN_KEY_CARD_TO_CUSTOMER_VIA_CARD_READER.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.ASSIGN_KEY_CARD_TO_CUSTOMER_VIA_OTA.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REMOVE_KEY_CARD_FROM_CUSTOMER_VIA_CARD_READER.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REMOVE_KEY_CARD_FROM_CUSTOMER_VIA_OTA.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            // Deactivation takes 24–27: initiated, completed, completed as proxy app, and
            // completed by support. The immediate-completion variant was not placed in this run;
            // it receives 71 further down.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DEACTIVATION_INITIATED.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DEACTIVATION_COMPLETED.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DEACTIVATION_COMPLETED_AS_PROXY_APP.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DEACTIVATION_COMPLETED_BY_SUPPORT.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // Reactivation mirrors the deactivation run four numbers higher, entry for entry:
            // 24→28, 25→29, 26→30, 27→31. A caller can therefore rely on the same relative order
            // for both runs.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REACTIVATION_INITIATED.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REACTIVATION_COMPLETED.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REACTIVATION_COMPLETED_AS_PROXY_APP.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REACTIVATION_COMPLETED_BY_SUPPORT.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            // Pairing and re-pairing finalization take 32 and 33, each a single entry with no
            // failure twin.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MOBILE_PHONE_PAIRING_FINALIZED.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MOBILE_PHONE_RE_PAIRING_FINALIZED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            // Cap file update success and failure take 34/35. The same pair as proxy app takes
            // 61/62, so a lookup must check both pairs to catch every cap file update.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEYRING_CAP_FILE_UPDATED.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEYRING_CAP_FILE_UPDATE_FAILED.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            // PIN protection activation and deactivation take 36 and 37.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.PIN_PROTECTION_ACTIVATED.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.PIN_PROTECTION_DEACTIVATED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            // Cylinder assignment and removal take 38–41, grouped by operation and then by
            // channel: assign via card reader 38, via OTA 39, remove via card reader 40, via OTA
            // 41.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_ASSIGNED_TO_CUSTOMER_VIA_CARD_READER.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_ASSIGNED_TO_CUSTOMER_VIA_OTA.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REMOVED_FROM_CUSTOMER_VIA_CARD_READER.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REMOVED_FROM_CUSTOMER_VIA_OTA.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            // A single entry, 42, with no paired failure or proxy-app variant in this table.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.SHARED_CYLINDER_CODE_REDEEMED.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            // Firmware updates take 43–46 in the order success, success by support, failure,
            // failure by support. The partial-update outcomes are placed at 72–74 and the
            // proxy-app pair at 63/64, so firmware outcomes span three separate number ranges.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED_BY_SUPPORT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATE_FAILED.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATE_FAILED_BY_SUPPORT.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            // Hardware replacement and installation take 47–52: cylinder replaced 47, cylinder
            // installed 48, knob replaced 49, knob installed 50, faulty cylinder removed 51,
            // replacement failed 52.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REPLACED.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_INSTALLED.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_REPLACED.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_INSTALLED.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.FAULTY_CYLINDER_REMOVED.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REPLACEMENT_FAILED.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            // Proxy-app variants run from 53 to 69, each with its own number apart from its base
            // action, and with no fixed offset between them. CYLINDER_REPLACED is 47 and its proxy
            // form is 65, a gap of 18, while REPLACEMENT_FAILED goes from 52 to 69, a gap of 17.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_AS_PROXY_APP.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_AS_PROXY_APP_FAILED.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            // Key ring synchronization as proxy app takes 55/56, keeping the success-then-failure
            // order used for the card reader and OTA pairs at 14–17.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_AS_PROXY_APP.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_RING_SYNCHRONIZATION_AS_PROXY_APP_FAILED.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            // Proxy-app assignment and removal take 57–60 and alternate between cylinder and key
            // card: cylinder assigned 57, key card assigned 58, cylinder removed 59, key card
            // removed 60. This differs from the 38–41 run, which groups both cylinder assignments
            // before the removals.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_ASSIGNED_TO_CUSTOMER_AS_PROXY_APP.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_CARD_ASSIGNED_TO_CUSTOMER_AS_PROXY_APP.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REMOVED_FROM_CUSTOMER_AS_PROXY_APP.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEY_CARD_REMOVED_FROM_CUSTOMER_AS_PROXY_APP.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            // These two slots are the proxy-app counterparts of 34/35 and keep the same order,
            // success first and then failure.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEYRING_CAP_FILE_UPDATED_AS_PROXY_APP.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KEYRING_CAP_FILE_UPDATE_FAILED_AS_PROXY_APP.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            // Proxy-app firmware success and failure take 63/64. Unlike the 43–46 run, there is no
            // support variant between them.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED_AS_PROXY_APP.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATE_FAILED_AS_PROXY_APP.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            // Proxy-app hardware entries take 65–69: replaced and installed for cylinder, then for
            // knob, then replacement failed. No proxy-app faulty-removal entry falls in this run;
            // it appears at 76.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REPLACED_AS_PROXY_APP.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_INSTALLED_AS_PROXY_APP.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_REPLACED_AS_PROXY_APP.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_INSTALLED_AS_PROXY_APP.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.REPLACEMENT_FAILED_AS_PROXY_APP.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            // A single entry, 70, set apart from the synchronization numbers.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_LOG_OVERFLOW_POSSIBLE.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            // Immediate deactivation gets 71, outside the 24–27 deactivation run. A check for
            // completed deactivations that tests only 25–27 would miss it.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.DEACTIVATION_COMPLETED_IMMEDIATELY.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            // Partial firmware updates take 72–74 in the order plain, proxy app, then by support.
            // The full-update run at 43–46 puts support immediately after plain instead.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED_PARTIALLY.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED_PARTIALLY_AS_PROXY_APP.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_FIRMWARE_UPDATED_PARTIALLY_BY_SUPPORT.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            // Faulty cylinder removal outcomes continue at 75–77: removal failed, removed as proxy
            // app, and removal failed as proxy app. The plain successful removal stays at 51.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.FAULTY_CYLINDER_REMOVAL_FAILED.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.FAULTY_CYLINDER_REMOVED_AS_PROXY_APP.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.FAULTY_CYLINDER_REMOVAL_FAILED_AS_PROXY_APP.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            // Replacement and installation failures take 78–85. Four plain failures (cylinder
            // replacement, cylinder installation, knob replacement, knob installation) are
            // followed by the same four as proxy app, exactly four higher: 78→82, 79→83, 80→84,
            // 81→85.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REPLACEMENT_FAILED.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_INSTALLATION_FAILED.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_REPLACEMENT_FAILED.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_INSTALLATION_FAILED.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_REPLACEMENT_FAILED_AS_PROXY_APP.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_INSTALLATION_FAILED_AS_PROXY_APP.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_REPLACEMENT_FAILED_AS_PROXY_APP.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.KNOB_INSTALLATION_FAILED_AS_PROXY_APP.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        try {
            // Manual permanent opening takes 86–90: started, then stop reasons in the order
            // automatically, manually, weak battery, wrong time.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STARTED.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STOPPED_AUTOMATICALLY.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STOPPED_MANUALLY.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STOPPED_WEAK_BATTERY.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STOPPED_WRONG_TIME.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            // Automatic permanent opening takes 91–95 but lists the first two stop reasons in
            // swapped order, manually 92 before automatically 93. An offset of 5 from the manual
            // run holds only for started (86→91), weak battery (89→94) and wrong time (90→95), not
            // for the other two stop reasons.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STARTED.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_MANUALLY.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_AUTOMATICALLY.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_WEAK_BATTERY.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_WRONG_TIME.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            // The holiday-calendar unlocking failure gets 96, apart from the other unlocking
            // failures at 3–7. The holiday-begin stop for automatic opening follows at 97 and has
            // no manual counterpart in this table.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNLOCKING_FAILED_HOLIDAY_CALENDAR_ACTIVE.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_HOLIDAY_BEGIN.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            // This listed constant receives its own number, 98, which is distinct from the 0 left
            // in slots of constants that this block never lists or whose lookup failed.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.UNKNOWN_PERMANENT_OPENING_ACTION.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            // Stops caused by a firmware update take 99 for manual and 100 for automatic, apart
            // from the stop-reason runs at 86–95.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.MANUAL_PERMANENT_OPENING_STOPPED_DUE_TO_FIRMWARE_UPDATE.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.AUTOMATIC_PERMANENT_OPENING_STOPPED_DUE_TO_FIRMWARE_UPDATE.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            // The after-unlock OTA synchronization takes 101, and its partial form takes 102 on
            // the final entry. Numbers are stored values, not indices, so 102 may exceed the array
            // length; only the ordinal used as the index must stay below values().length.
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_OTA_AFTER_UNLOCK.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$rise$smk$protobuf$MobilePhoneCommunicationProtocol$LogEntryResponse$LogEntry$Action[MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action.CYLINDER_SYNCHRONIZATION_VIA_OTA_AFTER_UNLOCK_PARTIAL.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
    }
}
