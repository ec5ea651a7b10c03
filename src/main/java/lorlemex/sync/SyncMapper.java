/*
 * Converts protobuf messages of the mobile phone communication protocol into the app's ORMLite
 * entities and log display objects, and stores some of them. Authorization data flows from
 * createBaseAuthorizationKeyInfo, which fills the door or area fields, into
 * createAuthorizationKeyInfo or createCustomAuthorizationKeyInfo, which attach the type-specific
 * records. saveAreaAuthorizations then builds and writes one child record per area cylinder, and
 * saveCustomAuthorizationTypes writes the custom type rows. Log responses go through toLogResult,
 * which resolves names from the local database and lets setLogEntryMessage choose a localized text
 * and color per action. Database access goes through the LorleMexDatabaseHelper singleton and its
 * DAOs.
 */
package lorlemex.sync;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AuthorizationPeriod;
import com.daldavex.lorlemex.entity.AuthorizationType;
import com.daldavex.lorlemex.entity.AuthorizationTypeCustom;
import com.daldavex.lorlemex.entity.AuthorizationTypeLongTerm;
import com.daldavex.lorlemex.entity.AuthorizationTypeOneDay;
import com.daldavex.lorlemex.entity.AuthorizationTypePermanent;
import com.daldavex.lorlemex.entity.AuthorizationTypeTemporaryPermanent;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.lorlemex.db.LorleMexDatabaseHelper;
import message.ItemsMessage;
import jalnotor.AppSettings;
import log.LogEntry;
import reader.ReaderType;

/**
 * Holds only static members and is used without instances; the methods keep no state of their own
 * apart from the database rows they write through the DAOs they receive or fetch.
 */
public abstract class SyncMapper {

    /**
     * Lower bound for customer ids in storePairedCustomers: only ids strictly greater than this
     * value are inserted, so 0 and negative ids are never stored.
     */
    public static final int DEFAULT_CODE = 0;

    /**
     * Answers whether the protocol key ring matches a locally known key ring that is flagged
     * deactivated. A match needs both the customer id and the key ring id to agree. A matching
     * entry that is not deactivated does not end the search, so the loop goes on and returns true
     * at the first deactivated match. Example: entries (customer 5, ring 2, active) and (customer
     * 5, ring 2, deactivated) give true for ring 2 of customer 5; an empty list or no deactivated
     * match gives false.
     */
    public static boolean isKeyRingDeactivated(List<KeyRingInfo> deactivatedKeysList,
                                               MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo keyRingInfo) {
        // A null list is treated like an empty one and falls through to false.
        if (deactivatedKeysList != null) {
            for (KeyRingInfo deactivated : deactivatedKeysList) {
                // Both ids must match; the same key ring id under another customer is a different
                // key ring here.
                if (keyRingInfo.getCustomerId() == deactivated.getCustomerInfo().getCustomerId() &&
                        keyRingInfo.getKeyRingId() == deactivated.getKeyRingId()) {
                    // A match that is still active is skipped rather than answered with false,
                    // because a later entry for the same pair may be deactivated.
                    if (deactivated.isDeactivated())
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps the protocol unlock sync mode onto the app enum. ALWAYS and PERIODICALLY map by name;
     * every other constant lands in default and becomes NEVER, so a mode the app does not list
     * disables syncing instead of failing. A null argument throws NullPointerException, as a Java
     * switch on an enum reads its ordinal.
     */
    public static CylinderUnlockSyncMode toCylinderUnlockSyncMode(MobilePhoneCommunicationProtocol.CylinderUnlockSyncMode cylinderUnlockSyncMode) {
        switch (cylinderUnlockSyncMode) {
            case ALWAYS:
                return CylinderUnlockSyncMode.ALWAYS;
            case PERIODICALLY:
                return CylinderUnlockSyncMode.PERIODICALLY;
            default:
                return CylinderUnlockSyncMode.NEVER;
        }
    }

    /**
     * Builds a non-custom authorization: the base record from createBaseAuthorizationKeyInfo gets
     * a Type and one type-specific child, chosen by the numeric value of the protocol
     * authorization type. Each child is linked back to the base so both sides of the relation are
     * set before anything is saved. A number outside 0 to 3 matches no case and returns the base
     * with no type and no child; custom authorizations are built by
     * createCustomAuthorizationKeyInfo instead, which is how saveAreaAuthorizations handles them.
     */
    public static AuthorizationKeyInfo createAuthorizationKeyInfo(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo authKeyInfo, long customerId) {
        AuthorizationKeyInfo baseAuthorizationKeyInfo = createBaseAuthorizationKeyInfo(authKeyInfo, customerId);

        // Switches on getNumber(), the protocol's wire value, not on the enum constant, so the
        // cases depend on those numbers staying fixed.
        int number = authKeyInfo.getAuthorizationType().getNumber();
        switch (number) {
            // Number 3: a single day window built from the day timestamp and the start and end
            // minutes of the protocol's one-day block.
            case 3: {
                MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.OneDayAuthorization oneDayAuthorization = authKeyInfo.getOneDayAuthorization();
                AuthorizationTypeOneDay authorizationTypeOneDay = new AuthorizationTypeOneDay(oneDayAuthorization.getDayTimestamp(),
                        oneDayAuthorization.getStartMinute(),
                        oneDayAuthorization.getEndMinute());
                // The child points to the base and the base, two lines below, points to the child;
                // both links are needed for the relation to be complete.
                authorizationTypeOneDay.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);

                baseAuthorizationKeyInfo.setType(AuthorizationKeyInfo.Type.ONE_DAY);
                baseAuthorizationKeyInfo.setAuthorizationTypeOneDay(authorizationTypeOneDay);
                break;
            }
            // Number 2: a validity range plus weekly periods, converted by toAuthorizationPeriods;
            // an entry without periods gives an empty list, never null.
            case 2: {
                MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization longTermAuthorization = authKeyInfo.getLongTermAuthorization();
                AuthorizationTypeLongTerm authorizationTypeLongTerm = new AuthorizationTypeLongTerm(longTermAuthorization.getValidFromTimestamp(),
                        longTermAuthorization.getValidToTimestamp());
                authorizationTypeLongTerm.setAuthorizationPeriods(SyncMapper.toAuthorizationPeriods(longTermAuthorization));
                authorizationTypeLongTerm.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);

                baseAuthorizationKeyInfo.setType(AuthorizationKeyInfo.Type.LONG_TERM);
                baseAuthorizationKeyInfo.setAuthorizationTypeLongTerm(authorizationTypeLongTerm);
                break;
            }
            // Number 0: a permanent authorization carries no fields of its own beyond its link to
            // the base record.
            case 0: {
                AuthorizationTypePermanent authorizationTypePermanent = new AuthorizationTypePermanent();
                authorizationTypePermanent.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);
                baseAuthorizationKeyInfo.setType(AuthorizationKeyInfo.Type.PERMANENT);
                baseAuthorizationKeyInfo.setAuthorizationTypePermanent(authorizationTypePermanent);
                break;
            }
            // Number 1: a validity range with from and to timestamps and no weekly periods.
            case 1: {
                MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.TemporaryPermanentAuthorization temporaryPermanentAuthorization = authKeyInfo.getTemporaryPermanentAuthorization();
                AuthorizationTypeTemporaryPermanent authorizationTypeTemporaryPermanent = new AuthorizationTypeTemporaryPermanent(temporaryPermanentAuthorization.getValidFromTimestamp(),
                        temporaryPermanentAuthorization.getValidToTimestamp());
                authorizationTypeTemporaryPermanent.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);

                baseAuthorizationKeyInfo.setType(AuthorizationKeyInfo.Type.TEMPORARY_PERMANENT);
                baseAuthorizationKeyInfo.setAuthorizationTypeTemporaryPermanent(authorizationTypeTemporaryPermanent);
                break;
            }
        }

        return baseAuthorizationKeyInfo;
    }

    /**
     * Builds a CUSTOM authorization, a container holding any number of permanent, temporary
     * permanent, long-term and one-day entries from the protocol's custom block. When no base
     * record is passed, one is built from the same authKeyInfo; saveAreaAuthorizations instead
     * passes a base built from an area cylinder, so door fields come from the cylinder while every
     * custom entry comes from the area's authKeyInfo. Each child gets links to both the custom
     * container and the base record. Nothing is written to the database here.
     */
    public static AuthorizationKeyInfo createCustomAuthorizationKeyInfo(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo authKeyInfo, long customerId,
                                                                        AuthorizationKeyInfo baseAuthorizationKeyInfo) {

        // A null base means the door or area fields are taken from authKeyInfo itself.
        if (baseAuthorizationKeyInfo == null)
            baseAuthorizationKeyInfo = createBaseAuthorizationKeyInfo(authKeyInfo, customerId);

        // Overwrites any type the passed base already had, so a cylinder base built elsewhere
        // still ends up CUSTOM.
        baseAuthorizationKeyInfo.setType(AuthorizationKeyInfo.Type.CUSTOM);

        MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.CustomAuthorization customAuthorization =
                authKeyInfo.getCustomAuthorization();

        // The container is created first so that every child built below can be linked to it.
        AuthorizationTypeCustom authorizationTypeCustom = new AuthorizationTypeCustom();
        authorizationTypeCustom.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);

        // Each protocol permanent entry yields one AuthorizationTypePermanent without data of its
        // own; the list length therefore equals the number of permanent entries in the protocol
        // block.
        List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.PermanentAuthorization> permanentAuthorizationList = customAuthorization.getPermanentAuthorizationsList();
        AuthorizationType authorizationType;
        // Raw ArrayList, reassigned below for the temporary permanent entries; the setters receive
        // it without generic type checks.
        ArrayList authorizationTypes = new ArrayList<>();
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.PermanentAuthorization permanentAuthorization : permanentAuthorizationList) {
            // Each child is linked to the container and to the base record, the same two links
            // every loop below sets.
            authorizationType = new AuthorizationTypePermanent();
            authorizationType.setAuthorizationTypeCustom(authorizationTypeCustom);
            authorizationType.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);
            authorizationTypes.add(authorizationType);
        }

        authorizationTypeCustom.setAuthorizationTypePermanent(authorizationTypes);

        List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.TemporaryPermanentAuthorization> temporaryPermanentAuthorizationList = customAuthorization.getTemporaryPermanentAuthorizationsList();
        // A fresh list is required: adding to the list already handed to
        // setAuthorizationTypePermanent would mix temporary permanent entries into the permanent
        // collection.
        authorizationTypes = new ArrayList<>();

        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.TemporaryPermanentAuthorization temporaryPermanentAuthorization : temporaryPermanentAuthorizationList) {
            // Temporary permanent entries keep only their from and to timestamps.
            authorizationType = new AuthorizationTypeTemporaryPermanent(temporaryPermanentAuthorization.getValidFromTimestamp(),
                    temporaryPermanentAuthorization.getValidToTimestamp());
            authorizationType.setAuthorizationTypeCustom(authorizationTypeCustom);
            authorizationType.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);
            authorizationTypes.add(authorizationType);
        }

        authorizationTypeCustom.setAuthorizationTypeTemporaryPermanent(authorizationTypes);

        // Long-term entries get their weekly periods converted as in the non-custom path; those
        // periods are written later by saveCustomAuthorizationTypes through
        // AuthorizationPeriodSaver.
        List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization> longTermAuthorizationList = customAuthorization.getLongTermAuthorizationsList();
        AuthorizationTypeLongTerm authorizationTypeLongTerm;
        ArrayList<AuthorizationTypeLongTerm> authorizationTypeLongTerms = new ArrayList<>();
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization longTermAuthorization : longTermAuthorizationList) {
            authorizationTypeLongTerm = new AuthorizationTypeLongTerm(longTermAuthorization.getValidFromTimestamp(),
                    longTermAuthorization.getValidToTimestamp());
            authorizationTypeLongTerm.setAuthorizationPeriods(toAuthorizationPeriods(longTermAuthorization));
            authorizationTypeLongTerm.setAuthorizationTypeCustom(authorizationTypeCustom);
            authorizationTypeLongTerm.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);
            authorizationTypeLongTerms.add(authorizationTypeLongTerm);
        }

        authorizationTypeCustom.setAuthorizationTypeLongTerm(authorizationTypeLongTerms);

        List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.OneDayAuthorization> oneDayAuthorizationList = customAuthorization.getOneDayAuthorizationsList();
        AuthorizationTypeOneDay authorizationTypeOneDay;
        ArrayList authorizationTypeOneDays = new ArrayList<>();
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.OneDayAuthorization oneDayAuthorization : oneDayAuthorizationList) {
            // One-day entries copy the day timestamp and the minute window unchanged.
            authorizationTypeOneDay = new AuthorizationTypeOneDay(oneDayAuthorization.getDayTimestamp(),
                    oneDayAuthorization.getStartMinute(),
                    oneDayAuthorization.getEndMinute());
            authorizationTypeOneDay.setAuthorizationTypeCustom(authorizationTypeCustom);
            authorizationTypeOneDay.setAuthorizationKeyInfo(baseAuthorizationKeyInfo);
            authorizationTypeOneDays.add(authorizationTypeOneDay);
        }

        authorizationTypeCustom.setAuthorizationTypeOneDay(authorizationTypeOneDays);

        // The container already points to the base from its creation; this sets the opposite
        // direction so the base reaches all four lists.
        baseAuthorizationKeyInfo.setAuthorizationTypeCustom(authorizationTypeCustom);

        // The component location is applied again from authKeyInfo; when a cylinder-based base was
        // passed in, a location present in the area entry replaces the cylinder's.
        if (authKeyInfo.hasComponentLocation()) {
            baseAuthorizationKeyInfo.setComponentLocation(authKeyInfo.getComponentLocation().getLocation());
        }
        return baseAuthorizationKeyInfo;
    }

    /**
     * Converts a log entry response into an ItemsMessage for display. On success each protocol
     * entry becomes a LogEntry with its reader type and optional fields copied, customer and key
     * ring names looked up by id in the local database, and a message and color set by
     * setLogEntryMessage. A non-success response returns an ItemsMessage carrying only the error
     * code. When any database call throws SQLException the exception is dropped and the method
     * returns null; that is the only path returning null.
     */
    public static ItemsMessage toLogResult(MobilePhoneCommunicationProtocol.LogEntryResponse logEntryResponse, Context context) {
        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(logEntryResponse.getResponseType())) {
            try {
                // Both DAOs are fetched once before the loop and reused for every entry's lookups.
                LorleMexDatabaseHelper dbHelper = LorleMexDatabaseHelper.getInstance(context);
                final Dao<CustomerInfo, Long> customerInfoDao = dbHelper.getCustomerInfoDao();
                final Dao<KeyRingInfo, Long> keyRingInfoDao = dbHelper.getKeyRingInfoDao();

                // Raw list of LogEntry objects; when the response has no entries it stays empty
                // and the message is still returned with the total count.
                ArrayList logs = new ArrayList<>();
                List<MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry> logEntries = logEntryResponse.getLogEntriesList();
                if (logEntries != null && !logEntries.isEmpty()) {
                    for (MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry logEntry : logEntries) {
                        long timeStamp = logEntry.getTimestamp();
                        long cylinderId = logEntry.getCylinderId();
                        int utcDelta = logEntry.getUtcDelta();

                        // Each entry starts from its timestamp, cylinder id and UTC delta; every
                        // other field is filled only when the protocol entry carries it.
                        LogEntry log = new LogEntry(utcDelta, timeStamp, cylinderId);

                        MobilePhoneCommunicationProtocol.ComponentType componentType = logEntry.getComponentType();
                        // Four protocol component types map to reader types by name; any other
                        // value leaves readerType null, which makes the reader-dependent cases of
                        // setLogEntryMessage leave the message unset.
                        log.readerType = MobilePhoneCommunicationProtocol.ComponentType.APP.equals(componentType) ? ReaderType.APP :
                                MobilePhoneCommunicationProtocol.ComponentType.CARD.equals(componentType) ? ReaderType.CARD :
                                        MobilePhoneCommunicationProtocol.ComponentType.CYLINDER.equals(componentType) ? ReaderType.CYLINDER :
                                                MobilePhoneCommunicationProtocol.ComponentType.WALLREADER.equals(componentType) ? ReaderType.WALLREADER : null;
                        // Door name and additional info are copied only when the entry carries a
                        // cylinder id, even if the door fields are present.
                        if (logEntry.hasCylinderId()) {
                            log.cylinderName = logEntry.getDoorName();
                            if (logEntry.hasDoorAdditionalInfo()) {
                                log.doorAdditionalInfo = logEntry.getDoorAdditionalInfo();
                            }
                        }
                        // Copied here before setLogEntryMessage runs, so support actions there can
                        // replace it.
                        if (logEntry.hasOperatorName()) {
                            log.operatorName = logEntry.getOperatorName();
                        }
                        // The customer name comes from the local CustomerInfo table, not from the
                        // entry; an id unknown locally leaves customerName unset.
                        if (logEntry.hasCustomerId()) {
                            CustomerInfo customerInfo = customerInfoDao.queryForId(logEntry.getCustomerId());
                            if (customerInfo != null) log.customerName = customerInfo.getName();
                        }
                        if (logEntry.hasTargetComponentName()) {
                            log.targetComponentName = logEntry.getTargetComponentName();
                        }
                        if (logEntry.hasMediumName()) {
                            log.mediumName = logEntry.getMediumName();
                        }
                        // mobileKeyName is filled from the stored key ring's medium id; a key ring
                        // missing locally leaves it unset.
                        if (logEntry.hasKeyRingId()) {
                            KeyRingInfo keyRingInfo = keyRingInfoDao.queryForId(logEntry.getKeyRingId());
                            if (keyRingInfo != null) log.mobileKeyName = keyRingInfo.getMediumId();
                        }

                        // Runs last, after operatorName and readerType are set, because the
                        // reader-dependent cases read readerType and the support cases overwrite
                        // operatorName.
                        setLogEntryMessage(logEntry.getAction(), log, context);

                        logs.add(log);
                    }
                }

                // The response's own total count is passed through unchanged and is not compared
                // with the number of entries built.
                long totalCount = logEntryResponse.getTotalCount();
                return new ItemsMessage(logs, totalCount);
            } catch (SQLException e1) {
            }
        } else {
            // Error branch: only the error code is reported and no entries are built.
            int code = logEntryResponse.getErrorCode();
            return new ItemsMessage(code);
        }
        return null;
    }

    /**
     * Sets log.message, and for failures also log.color, from the action's ordinal. Several
     * ordinals share one string, for example 16 and 58 both give the assign key card text.
     * Ordinals 77 to 83 reuse sync, deactivation, reactivation and firmware texts and also set
     * operatorName to the support string. For reader-dependent actions CYLINDER and WALLREADER get
     * their own strings and any other reader type leaves message unchanged. Unmatched ordinals get
     * the unknown action text in red. The Context parameter supplies both strings and colors.
     */
    public static void setLogEntryMessage(
            MobilePhoneCommunicationProtocol.LogEntryResponse.LogEntry.Action action,
            LogEntry log,
            Context resources) {
        // Read once for the reader-dependent cases below; it is null when toLogResult met an
        // unmapped component type.
        ReaderType readerType = log.readerType;
        // cases are the ordinals of the protocol's log actions
        switch (action.ordinal()) {
            case 0:
                log.message = resources.getString(R.string.log_unlocking_successful);
                break;
            // Case order in the switch does not matter; 99 is the hands-free variant of the
            // success text of 0 and, like it, sets no color.
            case 99:
                log.message = resources.getString(R.string.log_unlocking_successful_hands_free);
                break;
            // Failure cases pair the message with the bright_red color resolved through
            // ContextCompat; success cases leave log.color at whatever value LogEntry already
            // holds.
            case 1:
                log.message = resources.getString(R.string.log_unlocking_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 2:
                log.message = resources.getString(R.string.log_unlocking_failed_blacklisted);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 3:
                log.message = resources.getString(R.string.log_unlocking_failed_not_whitelisted);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 4:
                log.message = resources.getString(R.string.log_unlocking_failed_cylinder_time_out_of_sync);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 5:
                log.message = resources.getString(R.string.log_unlocking_failed_authorization_signature_invalid);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 6:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_card_reader);
                break;
            case 7:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_card_reader_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 8:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_ota);
                break;
            case 9:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_ota_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            // 77 shares the card reader sync text with 6 but replaces operatorName with the
            // support operator string, overriding a name copied from the response.
            case 77:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_card_reader);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 78:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_card_reader_failed);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 10:
                log.message = resources.getString(R.string.log_key_ring_synchronization_via_card_reader);
                break;
            case 11:
                log.message = resources.getString(R.string.log_key_ring_synchronization_via_card_reader_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 12:
                log.message = resources.getString(R.string.log_key_ring_synchronization_via_ota);
                break;
            case 13:
                log.message = resources.getString(R.string.log_key_ring_synchronization_via_ota_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 14:
                log.message = resources.getString(R.string.log_create_mobile_phone);
                break;
            case 15:
                log.message = resources.getString(R.string.log_delete_mobile_phone);
                break;
            // Fall-through labels: 58 and 16 give the same text, as do 59 and 17, 19 and 75, 21
            // and 76, and 60 and 30.
            case 58:
            case 16:
                log.message = resources.getString(R.string.log_assign_key_card_to_customer);
                break;
            case 59:
            case 17:
                log.message = resources.getString(R.string.log_remove_key_card_from_customer);
                break;
            case 18:
                log.message = resources.getString(R.string.log_deactivation_initiated);
                break;
            case 19:
            case 75:
                log.message = resources.getString(R.string.log_deactivation_completed);
                break;
            // 79 is the deactivation completed text of 19 with the support operator name added; 80
            // does the same for reactivation.
            case 79:
                log.message = resources.getString(R.string.log_deactivation_completed);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 20:
                log.message = resources.getString(R.string.log_reactivation_initiated);
                break;
            case 21:
            case 76:
                log.message = resources.getString(R.string.log_reactivation_completed);
                break;
            case 80:
                log.message = resources.getString(R.string.log_reactivation_completed);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 22:
                log.message = resources.getString(R.string.log_mobile_phone_pairing_finalized);
                break;
            case 23:
                log.message = resources.getString(R.string.log_mobile_phone_re_pairing_finalized);
                break;
            case 24:
                log.message = resources.getString(R.string.log_keyring_cap_file_updated);
                break;
            case 25:
                log.message = resources.getString(R.string.log_keyring_cap_file_update_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 26:
                log.message = resources.getString(R.string.log_pin_protection_activated);
                break;
            case 27:
                log.message = resources.getString(R.string.log_pin_protection_deactivated);
                break;
            // Reader-dependent case: the text names either a cylinder or a wallreader; with
            // readerType APP, CARD or null neither branch matches and message keeps its earlier
            // value.
            case 28:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_assigned_to_customer_via_card_reader);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_assigned_to_customer_via_card_reader);
                }
                break;
            case 29:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_assigned_to_customer_via_ota);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_assigned_to_customer_via_ota);
                }
                break;
            // 60 and 30 share the removal texts and the same reader check.
            case 60:
            case 30:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_removed_from_customer);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_removed_from_customer);
                }
                break;
            case 31:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_shared_cylinder_code_redeemed);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_shared_wallreader_code_redeemed);
                }
                break;
            case 32:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated);
                break;
            // 81 repeats the firmware updated text of 32 and sets the support operator name.
            case 81:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 33:
                log.message = resources.getString(R.string.log_cylinder_firmware_update_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            // 83 is the failed firmware update of 33 plus the support operator name, keeping the
            // red color.
            case 83:
                log.message = resources.getString(R.string.log_cylinder_firmware_update_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 34:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_replaced);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_replaced);
                }
                break;
            case 35:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_installed);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_installed);
                }
                break;
            case 36:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_knob_replaced);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_reader_replaced);
                }
                break;
            case 37:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_knob_installed);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_reader_installed);
                }
                break;
            case 38:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_faulty_cylinder_removed);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_faulty_wallreader_removed);
                }
                break;
            case 39:
                log.message = resources.getString(R.string.log_replacement_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 40:
                // Ordinals 40 to 56 are the proxy app variants of earlier actions; their
                // reader-dependent cases follow the same cylinder or wallreader rule.
                log.message = resources.getString(R.string.log_cylinder_synchronization_as_proxy_app);
                break;
            case 41:
                log.message = resources.getString(R.string.log_cylinder_synchronization_as_proxy_app_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 42:
                log.message = resources.getString(R.string.log_key_ring_synchronization_as_proxy_app);
                break;
            case 43:
                log.message = resources.getString(R.string.log_key_ring_synchronization_as_proxy_app_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 44:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_assigned_to_customer_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_assigned_to_customer_as_proxy_app);
                }
                break;
            case 45:
                log.message = resources.getString(R.string.log_key_ring_assigned_to_customer_as_proxy_app);
                break;
            case 46:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_removed_from_customer_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_removed_from_customer_as_proxy_app);
                }
                break;
            case 47:
                log.message = resources.getString(R.string.log_key_card_removed_from_customer_as_proxy_app);
                break;
            case 48:
                log.message = resources.getString(R.string.log_keyring_cap_file_updated_as_proxy_app);
                break;
            case 49:
                log.message = resources.getString(R.string.log_keyring_cap_file_update_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 50:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated_as_proxy_app);
                break;
            case 51:
                log.message = resources.getString(R.string.log_cylinder_firmware_update_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 52:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_replaced_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_replaced_as_proxy_app);
                }
                break;
            case 53:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_cylinder_installed_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_wallreader_installed_as_proxy_app);
                }
                break;
            case 54:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_knob_replaced_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_reader_replaced_as_proxy_app);
                }
                break;
            case 55:
                if (ReaderType.CYLINDER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_knob_installed_as_proxy_app);
                } else if (ReaderType.WALLREADER.equals(readerType)) {
                    log.message = resources.getString(R.string.log_reader_installed_as_proxy_app);
                }
                break;
            case 56:
                log.message = resources.getString(R.string.log_replacement_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            // 57 reports a log overflow and sets no color.
            case 57:
                log.message = resources.getString(R.string.log_log_overflow);
                break;
            case 61:
                log.message = resources.getString(R.string.log_deactivated_immediately);
                break;
            case 62:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated_partially);
                break;
            case 63:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated_partially_as_proxy_app);
                break;
            // 82 repeats the partial firmware update text of 62 and sets the support operator
            // name.
            case 82:
                log.message = resources.getString(R.string.log_cylinder_firmware_updated_partially);
                log.operatorName = resources.getString(R.string.operator_name_support);
                break;
            case 64:
                log.message = resources.getString(R.string.log_faulty_cylinder_removal_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 65:
                log.message = resources.getString(R.string.log_faulty_cylinder_removed_as_proxy_app);
                break;
            case 66:
                log.message = resources.getString(R.string.log_faulty_cylinder_removal_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 67:
                log.message = resources.getString(R.string.log_cylinder_replacement_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 68:
                log.message = resources.getString(R.string.log_cylinder_installation_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 69:
                log.message = resources.getString(R.string.log_knob_replacement_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 70:
                log.message = resources.getString(R.string.log_knob_installation_failed);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 71:
                log.message = resources.getString(R.string.log_cylinder_replacement_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 72:
                log.message = resources.getString(R.string.log_cylinder_installation_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 73:
                log.message = resources.getString(R.string.log_knob_replacement_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            case 74:
                log.message = resources.getString(R.string.log_knob_installation_failed_as_proxy_app);
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                break;
            // Ordinals 84 to 98 cover permanent opening starts and stops and set only a message,
            // never a color.
            case 84:
                log.message = resources.getString(R.string.log_manual_permanent_opening_started);
                break;
            case 86:
                log.message = resources.getString(R.string.log_manual_permanent_stopped_automatically);
                break;
            case 85:
                log.message = resources.getString(R.string.log_manual_permanent_stopped_manually);
                break;
            case 87:
                log.message = resources.getString(R.string.log_manual_permanent_stopped_weak_battery);
                break;
            case 88:
                log.message = resources.getString(R.string.log_manual_permanent_stopped_wrong_time);
                break;
            case 89:
                log.message = resources.getString(R.string.log_automatic_permanent_opening_started);
                break;
            case 90:
                log.message = resources.getString(R.string.log_automatic_permanent_stoppped_manually);
                break;
            case 91:
                log.message = resources.getString(R.string.log_automatic_permanent_stopped_automatically);
                break;
            case 92:
                log.message = resources.getString(R.string.log_automatic_permanent_stopped_weak_battery);
                break;
            case 93:
                log.message = resources.getString(R.string.log_automatic_permanent_stopped_wrong_time);
                break;
            case 94:
                log.message = resources.getString(R.string.log_unlocking_failed_holiday_calendar_active);
                break;
            case 95:
                log.message = resources.getString(R.string.log_automatic_permanent_opening_stopped_holiday_begin);
                break;
            case 96:
                log.message = resources.getString(R.string.log_unknown_permanent_opening_action);
                break;
            case 97:
                log.message = resources.getString(R.string.log_manual_permanent_stopped_fw_update);
                break;
            case 98:
                log.message = resources.getString(R.string.log_automatic_permanent_stopped_fw_update);
                break;
            // 100 and 101 are the OTA sync texts reported after an unlock, full and partial.
            case 100:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_ota_after_unlock);
                break;
            case 101:
                log.message = resources.getString(R.string.log_cylinder_synchronization_via_ota_after_unlock_partial);
                break;
            // Any ordinal not listed, including values above 101, is shown as an unknown action in
            // red, so an enum constant the app does not list still produces a readable entry.
            default:
                log.color = ContextCompat.getColor(resources, R.color.bright_red);
                log.message = resources.getString(R.string.log_unknown_action);
                break;
        }
    }

    /**
     * Makes sure each customer from a pairing has a local CustomerInfo row; a check-only pairing
     * changes nothing. Ids come from successful key ring results, or from the paired customer id
     * when the result list is empty. A customer already present is left untouched, a missing one
     * is created with only its id, and ids not above DEFAULT_CODE are skipped. Database failures
     * are swallowed.
     */
    public static void storePairedCustomers(MobilePhoneCommunicationProtocol.PairingResponse pairingResponse,
                                            ServiceUpdate serviceUpdate) {
        if (!pairingResponse.getIsCheckOnly()) {
            try {
                LorleMexDatabaseHelper dbHelper = LorleMexDatabaseHelper.getInstance(serviceUpdate);
                // Example: results (customer 12, SUCCESS) and (customer 15, failure) give ids
                // [12]; an empty result list gives [pairedCustomerId]. Non-empty results that all
                // failed give no ids, and the paired id is then not used.
                List<MobilePhoneCommunicationProtocol.PairingResponse.PairingKeyRingResult> keyRingResults = pairingResponse.getKeyRingResultsList();
                List<Long> ids = new ArrayList<>();
                if (!keyRingResults.isEmpty()) {
                    for (MobilePhoneCommunicationProtocol.PairingResponse.PairingKeyRingResult result : keyRingResults) {
                        if (MobilePhoneCommunicationProtocol.ResponseType.SUCCESS.equals(result.getResponseType())) {
                            ids.add(result.getCustomerId());
                        }
                    }
                } else {
                    ids.add(pairingResponse.getPairedCustomerId());
                }

                // Duplicate ids are harmless: the second pass finds the row created by the first
                // and skips it.
                for (Long id : ids) {
                    // a failed lookup counts as "not stored yet"
                    CustomerInfo customerInfo = null;
                    try {
                        customerInfo = dbHelper.getCustomerInfoDao().queryForId(id);
                    } catch (SQLException e) {
                    }
                    if (customerInfo == null) {
                        // A zero or negative id, such as the protobuf default of 0 for an unset
                        // field, is never inserted.
                        if (id > DEFAULT_CODE) {
                            // createOrUpdate can throw SQLException too; that reaches the outer
                            // catch and ends the loop for the remaining ids.
                            dbHelper.getCustomerInfoDao().createOrUpdate(new CustomerInfo(id));
                        }
                    }
                }
            } catch (SQLException e1) {
            }
        }
    }

    /**
     * Copies each weekly period's start and end minute within the week into an
     * AuthorizationPeriod. Example: periods (0, 60) and (1440, 1500) become two objects holding
     * those same minute values; an entry with no periods yields an empty list.
     */
    public static ArrayList<AuthorizationPeriod> toAuthorizationPeriods(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization longTermAuthorization) {
        List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization.Period> periods = longTermAuthorization.getPeriodsList();
        ArrayList<AuthorizationPeriod> authorizationPeriods = new ArrayList<>();
        for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.LongTermAuthorization.Period period : periods) {
            authorizationPeriods.add(new AuthorizationPeriod(period.getStartMinuteWithinWeek(), period.getEndMinuteWithinWeek()));
        }
        return authorizationPeriods;
    }

    /**
     * Builds the shared fields of an authorization record from a protocol entry, without setting
     * any type. An AREA entry uses the area locking system id and the area name; every other
     * unlockable type uses the cylinder id, door name, additional door info and cylinder number
     * through a second constructor.
     */
    public static AuthorizationKeyInfo createBaseAuthorizationKeyInfo(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo authKeyInfo, long customerId) {

        AuthorizationKeyInfo baseAuthorizationKeyInfo;
        if (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.UnlockableType.AREA.equals(authKeyInfo.getUnlockableType())) {
            baseAuthorizationKeyInfo = new AuthorizationKeyInfo(authKeyInfo.getSynchronizedOnTimestamp(),
                    authKeyInfo.getCreatedOnTimestamp(),
                    authKeyInfo.getAreaLockingSystemId(),
                    customerId, authKeyInfo.getAreaName());
        } else {
            baseAuthorizationKeyInfo = new AuthorizationKeyInfo(authKeyInfo.getSynchronizedOnTimestamp(),
                    authKeyInfo.getCreatedOnTimestamp(),
                    authKeyInfo.getCylinderId(),
                    customerId,
                    authKeyInfo.getCylinderDoorName(),
                    authKeyInfo.getCylinderDoorAdditionalInfo(),
                    authKeyInfo.getCylinderNumber());
        }

        // The component location is copied only when the protocol entry has one; otherwise the
        // constructor's value stays.
        if (authKeyInfo.hasComponentLocation()) {
            baseAuthorizationKeyInfo.setComponentLocation(authKeyInfo.getComponentLocation().getLocation());
        }
        return baseAuthorizationKeyInfo;
    }

    /**
     * Stores one authorization record per cylinder of an area authorization. Each record is built
     * from the cylinder entry, then tied to the key ring and to the parent record by the parent's
     * id, so the parent is expected to be stored already for that id to be set. Timestamps, unlock
     * sync mode and permanent opening come from the area entry; hands-free mode and the area
     * synchronized flag come from the cylinder entry. Type records are taken over from the parent.
     * Nothing happens when the area lists no cylinders.
     */
    public static void saveAreaAuthorizations(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo authKeyInfo,
                                              CustomerInfo customerInfo,
                                              KeyRingInfo keyRingInfo,
                                              AuthorizationKeyInfo parentCylinderAuthorizationKeyInfo,
                                              Dao<AuthorizationKeyInfo, Long> authorizationKeyInfoDao1,
                                              Dao<AuthorizationPeriod, Long> authorizationPeriodDao,
                                              LorleMexDatabaseHelper dbHelper,
                                              ServiceUpdate serviceUpdate) throws SQLException {

        if (authKeyInfo.getAreaCylindersCount() > 0) {

            for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo cylinderKeyInfo : authKeyInfo.getAreaCylindersList()) {
                AuthorizationKeyInfo authorizationKeyInfo;
                // Custom or not is decided by the area entry's type, not the cylinder's; custom
                // entries are then read from the area entry while the door fields come from the
                // cylinder base.
                if (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo.AuthorizationType.CUSTOM.equals(authKeyInfo.getAuthorizationType())) {
                    AuthorizationKeyInfo baseAuthorizationKeyInfo = SyncMapper.createBaseAuthorizationKeyInfo(
                            cylinderKeyInfo, customerInfo.getCustomerId());
                    authorizationKeyInfo = SyncMapper.createCustomAuthorizationKeyInfo(
                            authKeyInfo, customerInfo.getCustomerId(), baseAuthorizationKeyInfo);
                } else {
                    // Non-custom records are built from the cylinder entry, but the type child
                    // created here is replaced below whenever the parent holds a type record.
                    authorizationKeyInfo = SyncMapper.createAuthorizationKeyInfo(
                            cylinderKeyInfo, customerInfo.getCustomerId());
                }
                // Links to the key ring and to the parent are set on every record, whichever
                // branch built it.
                authorizationKeyInfo.setKeyRingInfo(keyRingInfo);
                authorizationKeyInfo.setAreaAuthorization(parentCylinderAuthorizationKeyInfo.getAuthorizationKeyInfoId());
                authorizationKeyInfo.setIsAreaSynchronized(cylinderKeyInfo.getIsAreaSynchronized());
                // Both timestamps are overwritten with the area's values, replacing those the
                // cylinder entry supplied through the base constructor.
                authorizationKeyInfo.setSynchronizedOnTimestamp(authKeyInfo.getSynchronizedOnTimestamp());
                authorizationKeyInfo.setCreatedOnTimestamp(authKeyInfo.getCreatedOnTimestamp());
                authorizationKeyInfo.setHandsFreeModeEnabled(cylinderKeyInfo.getHandsFreeMode());
                authorizationKeyInfo.setCylinderUnlockSyncMode(SyncMapper.toCylinderUnlockSyncMode(authKeyInfo.getUnlockSyncMode()));

                // The first non-null parent type wins, in the order long-term, permanent, one-day,
                // temporary permanent, and both the type and the child reference are overwritten,
                // so each cylinder record shares the parent's type rows instead of its own.
                if (parentCylinderAuthorizationKeyInfo.getAuthorizationTypeLongTerm() != null) {
                    authorizationKeyInfo.setType(AuthorizationKeyInfo.Type.LONG_TERM);
                    authorizationKeyInfo.setAuthorizationTypeLongTerm(parentCylinderAuthorizationKeyInfo.getAuthorizationTypeLongTerm());
                } else if (parentCylinderAuthorizationKeyInfo.getAuthorizationTypePermanent() != null) {
                    authorizationKeyInfo.setType(AuthorizationKeyInfo.Type.PERMANENT);
                    authorizationKeyInfo.setAuthorizationTypePermanent(parentCylinderAuthorizationKeyInfo.getAuthorizationTypePermanent());
                } else if (parentCylinderAuthorizationKeyInfo.getAuthorizationTypeOneDay() != null) {
                    authorizationKeyInfo.setType(AuthorizationKeyInfo.Type.ONE_DAY);
                    authorizationKeyInfo.setAuthorizationTypeOneDay(parentCylinderAuthorizationKeyInfo.getAuthorizationTypeOneDay());
                } else if (parentCylinderAuthorizationKeyInfo.getAuthorizationTypeTemporaryPermanent() != null) {
                    authorizationKeyInfo.setType(AuthorizationKeyInfo.Type.TEMPORARY_PERMANENT);
                    authorizationKeyInfo.setAuthorizationTypeTemporaryPermanent(parentCylinderAuthorizationKeyInfo.getAuthorizationTypeTemporaryPermanent());
                }

                // With a custom parent the record is created and then the parent's custom child
                // rows are saved again; this runs once per cylinder with the same parent object,
                // so the same rows go through createOrUpdate repeatedly. The custom container
                // itself is not created here.
                if (parentCylinderAuthorizationKeyInfo.getAuthorizationTypeCustom() != null) {
                    authorizationKeyInfo.setAuthorizationTypeCustom(parentCylinderAuthorizationKeyInfo.getAuthorizationTypeCustom());
                    authorizationKeyInfo.setPermanentOpeningAllowed(authKeyInfo.getPermanentOpeningAllowed());
                    // Inserted with create, not createOrUpdate, so each call adds a new row for
                    // every cylinder.
                    authorizationKeyInfoDao1.create(authorizationKeyInfo);
                    SyncMapper.saveCustomAuthorizationTypes(parentCylinderAuthorizationKeyInfo.getAuthorizationTypeCustom(), authorizationPeriodDao, dbHelper);
                } else {
                    authorizationKeyInfo.setPermanentOpeningAllowed(authKeyInfo.getPermanentOpeningAllowed());
                    authorizationKeyInfoDao1.create(authorizationKeyInfo);
                }
            }

            // Runs only when the AUTO_LOCKING_FUTURE_COMPONENTS setting is on: cached auto-locking
            // rows for this area are deleted, then each area cylinder is registered again with the
            // area id.
            if (AppSettings.getInstance(serviceUpdate).isEnabled("AUTO_LOCKING_FUTURE_COMPONENTS")) {
                long areaId = authKeyInfo.getAreaLockingSystemId();
                try {
                    final DeleteBuilder deleteBuilder = dbHelper.getAutoLockingCacheDao().deleteBuilder();
                    // A failed delete is ignored and registration still proceeds.
                    deleteBuilder.where().eq("AUTO_LOCKING_AREA_IDENTIFIER", areaId);
                    deleteBuilder.delete();
                } catch (final SQLException e) {
                }

                List<MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo> cylinders = authKeyInfo.getAreaCylindersList();
                if (cylinders != null && !cylinders.isEmpty()) {
                    for (MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo cylinder : cylinders) {
                        // A cylinder without an auto-locking entry first gets one with -1L; then
                        // every cylinder, new or not, gets one with the area id.
                        if (!dbHelper.hasAutoLockingForKey(cylinder.getCylinderId())) {
                            dbHelper.enableAutoLocking(cylinder.getCylinderId(), -1L);
                        }

                        dbHelper.enableAutoLocking(cylinder.getCylinderId(), authKeyInfo.getAreaLockingSystemId());
                    }
                }
            }
        }
    }

    /**
     * Writes the child entries of a custom authorization, each of the four lists only when it is
     * non-null and non-empty. DAOs are fetched on first use and cached in fields of the database
     * helper, so later calls reuse them. Every entry goes through createOrUpdate, which updates a
     * row whose id already exists and inserts otherwise. Long-term entries also save their periods
     * through AuthorizationPeriodSaver inside callBatchTasks. The custom container and the base
     * record are not written here.
     */
    public static void saveCustomAuthorizationTypes(AuthorizationTypeCustom authorizationTypeCustom,
                                                    Dao<AuthorizationPeriod, Long> authorizationPeriodDao,
                                                    LorleMexDatabaseHelper dbHelper) throws SQLException {
        if (authorizationTypeCustom.getAuthorizationTypePermanent() != null &&
                !authorizationTypeCustom.getAuthorizationTypePermanent().isEmpty()) {
            // The cached DAO lives on the helper instance; the first call fills it from getDao and
            // later calls skip the lookup.
            if (dbHelper.authorizationTypePermanentDao == null)
                dbHelper.authorizationTypePermanentDao = dbHelper.getDao(AuthorizationTypePermanent.class);
            Dao<AuthorizationTypePermanent, Long> authorizationTypePermanentDao = dbHelper.authorizationTypePermanentDao;
            for (AuthorizationTypePermanent authorizationTypePermanent : authorizationTypeCustom.getAuthorizationTypePermanent()) {
                authorizationTypePermanentDao.createOrUpdate(authorizationTypePermanent);
            }
        }

        if (authorizationTypeCustom.getAuthorizationTypeLongTerm() != null &&
                !authorizationTypeCustom.getAuthorizationTypeLongTerm().isEmpty()) {
            if (dbHelper.authorizationTypeLongTermDao == null)
                dbHelper.authorizationTypeLongTermDao = dbHelper.getDao(AuthorizationTypeLongTerm.class);
            Dao<AuthorizationTypeLongTerm, Long> authorizationTypeLongTermDao = dbHelper.authorizationTypeLongTermDao;
            for (AuthorizationTypeLongTerm authorizationTypeLongTerm : authorizationTypeCustom.getAuthorizationTypeLongTerm()) {
                authorizationTypeLongTermDao.createOrUpdate(authorizationTypeLongTerm);
                try {
                    // Period saving runs as one ORMLite batch task per long-term entry; any
                    // exception there is dropped, so a failing batch does not stop the remaining
                    // entries or the other lists.
                    authorizationPeriodDao.callBatchTasks(new AuthorizationPeriodSaver(
                            authorizationTypeLongTerm.getAuthorizationPeriods(), authorizationTypeLongTerm, authorizationPeriodDao));
                } catch (Exception e) {
                }
            }
        }

        // One-day entries need no extra rows beyond their own.
        if (authorizationTypeCustom.getAuthorizationTypeOneDay() != null &&
                !authorizationTypeCustom.getAuthorizationTypeOneDay().isEmpty()) {
            if (dbHelper.authorizationTypeOneDayDao == null)
                dbHelper.authorizationTypeOneDayDao = dbHelper.getDao(AuthorizationTypeOneDay.class);
            Dao<AuthorizationTypeOneDay, Long> authorizationTypeOneDayDao = dbHelper.authorizationTypeOneDayDao;
            for (AuthorizationTypeOneDay authorizationTypeOneDay : authorizationTypeCustom.getAuthorizationTypeOneDay()) {
                authorizationTypeOneDayDao.createOrUpdate(authorizationTypeOneDay);
            }
        }

        // Temporary permanent entries are written last and, like one-day entries, need no extra
        // rows.
        if (authorizationTypeCustom.getAuthorizationTypeTemporaryPermanent() != null &&
                !authorizationTypeCustom.getAuthorizationTypeTemporaryPermanent().isEmpty()) {
            if (dbHelper.authorizationTypeTemporaryPermanentDao == null)
                dbHelper.authorizationTypeTemporaryPermanentDao = dbHelper.getDao(AuthorizationTypeTemporaryPermanent.class);
            Dao<AuthorizationTypeTemporaryPermanent, Long> authorizationTypeTemporaryPermanentDao = dbHelper.authorizationTypeTemporaryPermanentDao;
            for (AuthorizationTypeTemporaryPermanent authorizationTypeTemporaryPermanent : authorizationTypeCustom.getAuthorizationTypeTemporaryPermanent()) {
                authorizationTypeTemporaryPermanentDao.createOrUpdate(authorizationTypeTemporaryPermanent);
            }
        }
    }
}
