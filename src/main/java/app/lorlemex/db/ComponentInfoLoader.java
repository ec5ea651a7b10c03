/*
 * Reads key rings, customers, authorizations and maintenance tasks from LorleMexDatabaseHelper and
 * turns them into the display models the screens use. The list (getAuthorizations) and the detail
 * (loadAuthorizationDetail) build each authorization's row the same way, through toDisplayData,
 * which attaches a validity Condition made by the toCondition overloads. getAuthorizations works
 * in two passes: it first makes one header per key ring, then files each authorization under its
 * header. loadAuthorizationDetail is the one method here that lets a database error escape,
 * wrapped in DataAccessException.
 */
package app.lorlemex.db;

import android.content.Context;

import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AuthorizationTypeCustom;
import com.daldavex.lorlemex.entity.AuthorizationTypeLongTerm;
import com.daldavex.lorlemex.entity.AuthorizationTypeOneDay;
import com.daldavex.lorlemex.entity.AuthorizationTypeTemporaryPermanent;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.model.CardInfo;
import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.model.GroupHeader;
import app.lorlemex.model.SearchQuery;
import app.schedule.AlwaysTrueCondition;
import app.schedule.Condition;
import app.schedule.ConditionGroup;
import app.schedule.DeadlineCondition;
import app.schedule.EndDateCondition;
import app.schedule.UntilDateCondition;

import exceptions.DataAccessException;

/**
 * Read queries over LorleMexDatabaseHelper for the loaders and screens. A database error gives
 * the empty answer (null, 0 or an empty list).
 */
public abstract class ComponentInfoLoader {

    /**
     * The customer (locking system) name of a key ring, shown as its page title.
     */
    public static String getKeyRingData(final Context context, final Long keyRingId, final boolean maintenance) {
        // keyRingId must not be null, because it is unboxed to a long for getCustomerInfo. The
        // maintenance flag does not affect the result.
        final CustomerInfoDisplayData data = getCustomerInfo(context, keyRingId);
        return data != null ? data.companyName : null;
    }

    /**
     * Number of stored authorizations, the cylinders of an area counted only through their area.
     */
    public static int getNumberOfAuthorizations(final Context context) {
        try {
            // Counts the rows whose AREA_AUTHORIZATION column is 0. getAuthorizations uses the
            // same test to skip rows, so this count matches the authorization rows listed there.
            return (int) LorleMexDatabaseHelper.getInstance(context).getAuthorizationKeyInfoDao().queryBuilder()
                    .where().eq(AuthorizationKeyInfo.AREA_AUTHORIZATION, 0).countOf();
        } catch (final SQLException e) {
            return 0;
        }
    }

    public static CustomerInfoDisplayData getCustomerInfo(final Context context, final long keyRingId) {
        try {
            final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
            final KeyRingInfo keyRingInfo = helper.getKeyRingInfo(keyRingId);
            // An unknown key ring gives null, so getKeyRingData returns a null title for it.
            if (keyRingInfo == null) {
                return null;
            }
            // The customer is looked up by the id that the key ring refers to. If no customer row
            // exists, the display data is still built, with a null name.
            final CustomerInfo customerInfo = helper.getCustomerInfoDao().queryForId(keyRingInfo.getCustomerInfo().getCustomerId());
            return CustomerInfoDisplayData.fromKeyRingInfo(keyRingInfo, customerInfo != null ? customerInfo.getName() : null);
        } catch (final SQLException e) {
            return null;
        }
    }

    /**
     * The customers of all key rings, or with maintenance only those of key rings in factory
     * state.
     */
    public static ArrayList<CustomerInfoDisplayData> getAllCustomerInfos(final Context context, final boolean maintenance) {
        final ArrayList<CustomerInfoDisplayData> customers = new ArrayList<>();
        try {
            for (final KeyRingInfo keyRingInfo : LorleMexDatabaseHelper.getInstance(context).getAllKeyRingInfos()) {
                // Without maintenance every key ring is taken; with maintenance only those in
                // factory state. An entry can be null when getCustomerInfo hits a database error
                // for that key ring.
                if (!maintenance || keyRingInfo.isHasFactoryState()) {
                    customers.add(getCustomerInfo(context, keyRingInfo.getKeyRingId()));
                }
            }
        } catch (final SQLException e) {
            // After a database error, the customers collected up to that point are returned.
            e.getMessage();
        }
        return customers;
    }

    /**
     * Display data of the first authorization for the cylinder with this locking system id.
     */
    public static AuthKeyItemDisplayData findDisplayData(final Context context, final long lockingSystemId) {
        final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
        // The loop returns on its first element, so later matches are ignored and an empty result
        // gives null. Unlike toDisplayData, the first constructor argument here is the constant 1,
        // not the info's type code.
        for (final AuthorizationKeyInfo info : helper.getAuthorizationKeysForKey(lockingSystemId)) {
            final AuthKeyItemDisplayData data = new AuthKeyItemDisplayData(1, lockingSystemId, info.getCustomerId(),
                    info.getCylinderDoorInfo(), info.getCylinderDoorAdditionalInfo(), info.getCylinderNumber());
            data.authType = toCondition(info);
            data.synchronizedOnTimestamp = info.getSynchronizedOnTimestamp();
            data.createdOnTimestamp = info.getCreatedOnTimestamp();
            return data;
        }
        return null;
    }

    /**
     * The components with maintenance tasks, each with one SearchQuery per task type.
     */
    public static ArrayList<CardInfo> getComponents(final Context context) {
        final ArrayList<CardInfo> components = new ArrayList<>();
        try {
            final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
            // The DAO is created on the first call and kept in the helper's field for later calls.
            if (helper.maintenanceTaskInfoDao == null) {
                helper.maintenanceTaskInfoDao = helper.getDao(MaintenanceTaskInfo.class);
            }
            for (final MaintenanceTaskInfo task : helper.maintenanceTaskInfoDao.queryForAll()) {
                // A component type of exactly "CYLINDER" gives 1; any other value, null included,
                // gives 2. Calling equals on the literal keeps a null type from throwing.
                final CardInfo component = new CardInfo(task.getDoorName(), task.getDoorAdditionalInfo(), null,
                        task.getLockingSystemId(), "CYLINDER".equals(task.getComponentType()) ? 1 : 2);
                // Each task adds one query holding its type string, so two tasks of the same type
                // give two queries.
                for (final TaskInfo taskInfo : task.getTaskList()) {
                    final SearchQuery query = new SearchQuery();
                    query.query = taskInfo.getType();
                    component.queries.add(query);
                }
                components.add(component);
            }
        } catch (final SQLException e) {
            e.getMessage();
        }
        return components;
    }

    /**
     * The ids of all stored customers.
     */
    public static ArrayList<Long> load(final Context context) {
        final ArrayList<Long> customerIds = new ArrayList<>();
        try {
            for (final CustomerInfo customerInfo : LorleMexDatabaseHelper.getInstance(context).getCustomerInfoDao().queryForAll()) {
                customerIds.add(customerInfo.getCustomerId());
            }
        } catch (final SQLException e) {
            e.getMessage();
        }
        return customerIds;
    }

    /**
     * The rows of a key ring (or of all, -1): a header per key ring, deactivated or empty ones
     * included, then its authorizations; the cylinders of an area authorization are listed only
     * through their area.
     */
    public static List<AuthKeyListDisplayData> getAuthorizations(final Context context, final long keyRingId) {
        // Insertion-ordered maps keep the headers in the order getAllKeyRingInfos returns the key
        // rings. Within each key ring, rows follow the order returned by queryForAll.
        final Map<Long, GroupHeader> headers = new LinkedHashMap<>();
        final Map<Long, List<AuthKeyListDisplayData>> rows = new LinkedHashMap<>();
        try {
            for (final KeyRingInfo keyRingInfo : LorleMexDatabaseHelper.getInstance(context).getAllKeyRingInfos()) {
                final long ring = keyRingInfo.getKeyRingId();
                // A keyRingId of -1 selects every key ring.
                if (keyRingId == -1L || ring == keyRingId) {
                    final GroupHeader header = new GroupHeader();
                    // The title is the customer name, which costs two further database lookups for
                    // each key ring.
                    header.title = getKeyRingData(context, ring, false);
                    header.groupId = ring;
                    header.customerId = keyRingInfo.getCustomerInfo().getCustomerId();
                    header.deactivated = keyRingInfo.isDeactivated();
                    header.factoryState = keyRingInfo.isHasFactoryState();
                    header.expanded = true;
                    headers.put(ring, header);
                    rows.put(ring, new ArrayList<>());
                }
            }
            for (final AuthorizationKeyInfo info : LorleMexDatabaseHelper.getInstance(context).getAuthorizationKeyInfoDao().queryForAll()) {
                final GroupHeader header = headers.get(info.getKeyRingInfo().getKeyRingId());
                // Authorizations whose key ring has no header (one that was not selected) are
                // skipped, as are those with a nonzero AREA_AUTHORIZATION.
                if (header == null || info.getAreaAuthorization() != 0) {
                    continue;
                }
                // keyCount counts only the rows that are actually listed under this header.
                header.keyCount++;
                rows.get(header.groupId).add(new AuthKeyListDisplayData(toDisplayData(info)));
            }
        } catch (final SQLException e) {
            // The list is assembled after the catch, so an error part way through still returns
            // the headers and rows gathered so far.
            e.getMessage();
        }
        // Example: key ring 5 with authorizations A and B, and key ring 7 with none, give header
        // 5, A, B, header 7.
        final List<AuthKeyListDisplayData> list = new ArrayList<>();
        for (final Map.Entry<Long, GroupHeader> entry : headers.entrySet()) {
            list.add(new AuthKeyListDisplayData(entry.getValue()));
            list.addAll(rows.get(entry.getKey()));
        }
        return list;
    }

    private static AuthKeyItemDisplayData toDisplayData(final AuthorizationKeyInfo info) {
        // Adding 1 to the ordinal keeps 0 free for "none": the first constant gives code 1, the
        // second 2.
        final int type = info.getType().ordinal() + 1;
        // Area authorizations are labelled with the area name. All others use the door info and
        // its additional info.
        final AuthKeyItemDisplayData data = info.getUnlockableType() == AuthorizationKeyInfo.UnlockableType.AREA
                ? new AuthKeyItemDisplayData(type, info.getAuthorizationKeyInfoId(), info.getCustomerId(), info.getAreaName(), info.getCylinderNumber())
                : new AuthKeyItemDisplayData(type, info.getAuthorizationKeyInfoId(), info.getCustomerId(),
                        info.getCylinderDoorInfo(), info.getCylinderDoorAdditionalInfo(), info.getCylinderNumber());
        data.authType = toCondition(info);
        data.synchronizedOnTimestamp = info.getSynchronizedOnTimestamp();
        data.createdOnTimestamp = info.getCreatedOnTimestamp();
        return data;
    }

    /**
     * The validity of an authorization: permanent ones always hold, the others within their dates;
     * a custom one holds when any of its parts holds.
     */
    private static Condition toCondition(final AuthorizationKeyInfo info) {
        // A null type would throw a NullPointerException in this switch. Any type not listed below
        // falls to the default and always holds.
        switch (info.getType()) {
            case TEMPORARY_PERMANENT:
                return toCondition(info.getAuthorizationTypeTemporaryPermanent());
            case LONG_TERM:
                return toCondition(info.getAuthorizationTypeLongTerm());
            case ONE_DAY:
                return toCondition(info.getAuthorizationTypeOneDay());
            case CUSTOM:
                final AuthorizationTypeCustom custom = info.getAuthorizationTypeCustom();
                final ArrayList<UntilDateCondition> untilDates = new ArrayList<>();
                for (final AuthorizationTypeTemporaryPermanent part : custom.getAuthorizationTypeTemporaryPermanent()) {
                    untilDates.add(toCondition(part));
                }
                final ArrayList<EndDateCondition> endDates = new ArrayList<>();
                for (final AuthorizationTypeLongTerm part : custom.getAuthorizationTypeLongTerm()) {
                    endDates.add(toCondition(part));
                }
                final ArrayList<DeadlineCondition> deadlines = new ArrayList<>();
                for (final AuthorizationTypeOneDay part : custom.getAuthorizationTypeOneDay()) {
                    deadlines.add(toCondition(part));
                }
                final ArrayList<AlwaysTrueCondition> permanents = new ArrayList<>();
                // Permanent parts are only counted: each adds one AlwaysTrueCondition, and their
                // contents are not read.
                for (int i = 0; i < custom.getAuthorizationTypePermanent().size(); i++) {
                    permanents.add(new AlwaysTrueCondition());
                }
                return new ConditionGroup(permanents, untilDates, endDates, deadlines);
            default:
                return new AlwaysTrueCondition();
        }
    }

    private static UntilDateCondition toCondition(final AuthorizationTypeTemporaryPermanent part) {
        return new UntilDateCondition(part.getValidFromTimestamp(), part.getValidToTimestamp());
    }

    private static EndDateCondition toCondition(final AuthorizationTypeLongTerm part) {
        // The authorization periods are copied into a new list rather than passed through.
        return new EndDateCondition(part.getValidFromTimestamp(), part.getValidToTimestamp(), new ArrayList<>(part.getAuthorizationPeriods()));
    }

    private static DeadlineCondition toCondition(final AuthorizationTypeOneDay part) {
        final DeadlineCondition deadline = new DeadlineCondition();
        deadline.deadlineMillis = part.getDayTimestamp();
        // The end minute of the day is split into hour and minute. For example, 1050 gives
        // hourLimit 17 and minuteLimit 30.
        deadline.hourLimit = part.getEndMinute() / 60;
        deadline.minuteLimit = part.getEndMinute() % 60;
        return deadline;
    }

    /**
     * The detail of an authorization: of a cylinder (in the area areaId, or 0), or of an area with
     * its cylinders. Null when it is no longer stored.
     */
    public static AuthKeyItemDisplayData loadAuthorizationDetail(final Context context, final Long keyId, final Long customerId, final Long areaId) {
        final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
        // When no matching authorization exists (for example, one deleted since the list was
        // shown), the caller gets null.
        final AuthorizationKeyInfo info = helper.findAuthorizationKey(keyId, customerId, areaId);
        if (info == null) {
            return null;
        }
        final AuthKeyItemDisplayData data = toDisplayData(info);
        // the component's name, its location, and whether it offers hands-free unlocking
        data.keyRingName = data.unlockableType == 1 ? data.getDisplayName() : data.areaName;
        data.customerName = info.getComponentLocation();
        data.isSelected = info.isHandsFreeModeEnabled();
        try {
            // Unlike the other queries, a database error here is rethrown as the unchecked
            // DataAccessException instead of yielding an empty answer.
            data.logPermission = helper.getKeyRingInfo(info.getKeyRingInfo().getKeyRingId()).isHasLogPermission();
        } catch (final SQLException e) {
            throw new DataAccessException(e);
        }
        // Code 2 marks an area. Its detail adds the area's sync state and time, plus one row for
        // each of its cylinders.
        if (data.unlockableType == 2) {
            data.isSynchronized = info.isAreaSynchronized();
            data.lastUpdate = info.getSynchronizedOnTimestamp();
            final ArrayList<AuthKeyListDisplayData> cylinders = new ArrayList<>();
            // The cylinders are found through the area's own authorization id. Each row carries
            // that cylinder's own hands-free setting.
            for (final AuthorizationKeyInfo cylinder : helper.getAuthorizationKeysForArea(info.getAuthorizationKeyInfoId())) {
                final AuthKeyItemDisplayData cylinderData = toDisplayData(cylinder);
                cylinderData.isSelected = cylinder.isHandsFreeModeEnabled();
                cylinders.add(new AuthKeyListDisplayData(cylinderData));
            }
            data.logEntries = cylinders;
        }
        return data;
    }
}
