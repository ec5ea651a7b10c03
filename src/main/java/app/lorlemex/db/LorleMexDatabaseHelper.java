/*
 * Keeps the app's ORMLite-backed SQLite store: it builds every table, migrates older schemas one
 * version step at a time, and wraps the queries and bulk clears over key rings, customers,
 * authorization keys and auto-locking caches. Callers share one helper from getInstance, and each
 * DAO is fetched on first use by a getter or an inline null check, then kept in a public field
 * until close drops it. Most query helpers catch SQLException and fall back to an empty list,
 * false, 0, null or NEVER, so a failed read looks the same as an empty table. Auto-locking rows
 * with area -1 are the ones written by the version 14 migration and the only ones
 * isAutoLockingEnabledForKey reads.
 */
package app.lorlemex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AuthorizationPeriod;
import com.daldavex.lorlemex.entity.AuthorizationTypeCustom;
import com.daldavex.lorlemex.entity.AuthorizationTypeLongTerm;
import com.daldavex.lorlemex.entity.AuthorizationTypeOneDay;
import com.daldavex.lorlemex.entity.AuthorizationTypePermanent;
import com.daldavex.lorlemex.entity.AuthorizationTypeTemporaryPermanent;
import com.daldavex.lorlemex.entity.AutoLockingCache;
import com.daldavex.lorlemex.entity.BleComponentCache;
import com.daldavex.lorlemex.entity.CheckComponentSyncStatusCache;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;
import com.daldavex.lorlemex.entity.HandsFreeActivatedCache;
import com.daldavex.lorlemex.entity.KeyRing;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.KeyRingInfoResponseMessageCache;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.Notification;
import com.daldavex.lorlemex.entity.ServiceMessageCache;
import com.daldavex.lorlemex.entity.SharedSecretMessageCache;
import com.daldavex.lorlemex.entity.TaskInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * ORMLite open helper for the "lorlemex2" database at schema version 17, with lazily created DAOs
 * cached in public fields until close().
 */
public final class LorleMexDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set by getInstance and left untouched by close, so a later getInstance returns the same
     * helper.
     */
    public static LorleMexDatabaseHelper instance;
    /**
     * Each DAO field below is null until first requested, and close resets most of them so the
     * next request calls getDao again.
     */
    public Dao<BleComponentCache, Long> bleComponentCacheDao;
    public Dao<ServiceMessageCache, Integer> serviceMessageCacheDao;
    public Dao<KeyRingInfo, Long> keyRingInfoDao;
    public Dao<MaintenanceTaskInfo, Integer> maintenanceTaskInfoDao;
    public Dao<AuthorizationKeyInfo, Integer> authorizationKeyInfoDao;
    public Dao<TaskInfo, Integer> taskInfo;
    public Dao<KeyRingInfoResponseMessageCache, Integer> keyRingInfoResponseMessageCacheDao;
    public Dao<Notification, Integer> notificationDao;
    public Dao<KeyRing, Integer> keyRingDao;
    public Dao<CheckComponentSyncStatusCache, Integer> checkComponentSyncStatusCacheDao;
    public Dao<AuthorizationTypeLongTerm, Long> authorizationTypeLongTermDao;
    public Dao<AuthorizationPeriod, Integer> authorizationPeriodDao;
    public Dao<SharedSecretMessageCache, Integer> sharedSecretMessageCacheDao;
    public Dao<CustomerInfo, Long> customerInfoDao;
    public Dao<HandsFreeActivatedCache, Integer> handsFreeActivatedCacheDao;
    public Dao<AuthorizationTypeOneDay, Long> authorizationTypeOneDayDao;
    public Dao<AuthorizationTypePermanent, Long> authorizationTypePermanentDao;
    public Dao<AuthorizationTypeTemporaryPermanent, Long> authorizationTypeTemporaryPermanentDao;
    public Dao<AutoLockingCache, Long> autoLockingCacheDao;
    public Dao<AuthorizationTypeCustom, Integer> authorizationTypeCustomDao;

    /**
     * Synchronized, so two threads can't both see null and build two helpers. The application
     * context keeps the shared helper from holding an Activity, and only the first caller's
     * context is used.
     */
    public static synchronized LorleMexDatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new LorleMexDatabaseHelper(context.getApplicationContext(), "lorlemex2", null,
                    17);
        }
        return instance;
    }

    /**
     * Calls getDao only while the field is null and returns the cached DAO afterwards. The other
     * DAO getters in this class follow the same pattern.
     */
    public final Dao<AutoLockingCache, Long> getAutoLockingCacheDao() throws SQLException {
        if (autoLockingCacheDao == null) {
            autoLockingCacheDao = getDao(AutoLockingCache.class);
        }
        return autoLockingCacheDao;
    }

    public final Dao<SharedSecretMessageCache, Integer> getSharedSecretMessageCacheDao()
            throws SQLException {
        if (sharedSecretMessageCacheDao == null) {
            sharedSecretMessageCacheDao = getDao(SharedSecretMessageCache.class);
        }
        return sharedSecretMessageCacheDao;
    }

    public final Dao<AuthorizationKeyInfo, Integer> getAuthorizationKeyInfoDao() throws SQLException {
        if (authorizationKeyInfoDao == null) {
            authorizationKeyInfoDao = getDao(AuthorizationKeyInfo.class);
        }
        return authorizationKeyInfoDao;
    }

    public final Dao<KeyRingInfo, Long> getKeyRingInfoDao() throws SQLException {
        if (keyRingInfoDao == null) {
            keyRingInfoDao = getDao(KeyRingInfo.class);
        }
        return keyRingInfoDao;
    }

    /**
     * The platform helper compares this version with the stored one: a new file triggers onCreate,
     * and a lower stored version triggers onUpgrade.
     */
    public LorleMexDatabaseHelper(
            final Context context, final String name,
            final SQLiteDatabase.CursorFactory factory, final int version
    ) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(
            final SQLiteDatabase database,
            final ConnectionSource connectionSource
    ) {
        // The first SQLException ends the sequence. Its message is read and dropped, so onCreate
        // returns normally and every table after the failing one stays absent.
        try {
            // All tables are created in one pass, including those the upgrade path adds version by
            // version, so a fresh install never runs onUpgrade.
            TableUtils.createTableIfNotExists(connectionSource, CustomerInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, KeyRing.class);
            TableUtils.createTableIfNotExists(connectionSource, KeyRingInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, MaintenanceTaskInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, TaskInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationKeyInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationTypeLongTerm.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationTypeOneDay.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationTypePermanent.class);
            TableUtils
                    .createTableIfNotExists(connectionSource, AuthorizationTypeTemporaryPermanent.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationTypeCustom.class);
            TableUtils.createTableIfNotExists(connectionSource, AuthorizationPeriod.class);
            TableUtils.createTableIfNotExists(connectionSource, ServiceMessageCache.class);
            TableUtils
                    .createTableIfNotExists(connectionSource, KeyRingInfoResponseMessageCache.class);
            TableUtils.createTableIfNotExists(connectionSource, SharedSecretMessageCache.class);
            TableUtils.createTableIfNotExists(connectionSource, HandsFreeActivatedCache.class);
            TableUtils.createTableIfNotExists(connectionSource, Notification.class);
            TableUtils.createTableIfNotExists(connectionSource, BleComponentCache.class);
            TableUtils.createTableIfNotExists(connectionSource, AutoLockingCache.class);
            TableUtils.createTableIfNotExists(connectionSource, CheckComponentSyncStatusCache.class);
        } catch (final SQLException e) {
            e.getMessage();
        }
    }

    // Table creation during upgrade goes through the helper's own connection source field.
    @Override
    public final void onUpgrade(
            final SQLiteDatabase database, final ConnectionSource source,
            final int oldVersion, final int newVersion) {
        // Each block runs when the stored version is below its threshold, in ascending order.
        // Example: from version 12 the steps for 13, 14, 15, 16 and 17 run. Later steps depend on
        // earlier ones, as the version 14 step reads the table made at 6, so the order must be
        // kept.
        if (oldVersion < 2) {
            // execSQL errors are not caught here, unlike the table-creation steps, so a failing
            // ALTER ends the whole upgrade.
            database.execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN component_location TEXT");
        }
        if (oldVersion < 3) {
            database.execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN area_authorization LONG");
            database
                    .execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN area_is_synchronized BOOLEAN");
        }
        if (oldVersion < 4) {
            database
                    .execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN permanent_opening_allowed BOOLEAN");
        }
        if (oldVersion < 5) {

            // Columns of keyringinfo are written in upper case here, and the queries on this table
            // later in the class use the same spelling.
            database.execSQL("ALTER TABLE keyringinfo ADD COLUMN KEY_RING_HF BOOLEAN");
        }

        if (oldVersion < 6) {
            try {

                // A swallowed SQLException leaves this table missing while onUpgrade still returns
                // normally.
                TableUtils.createTableIfNotExists(connectionSource, HandsFreeActivatedCache.class);
            } catch (SQLException ignore) {
            }
        }

        if (oldVersion < 7) {
            try {

                TableUtils.createTableIfNotExists(connectionSource, Notification.class);
            } catch (SQLException ignore) {
            }
        }

        // No other upgrade step touches maintenancetaskinfo.
        if (oldVersion < 8) {
            database.execSQL("ALTER TABLE maintenancetaskinfo ADD COLUMN locking_system_id LONG");
            database.execSQL("ALTER TABLE maintenancetaskinfo ADD COLUMN component_type TEXT");
        }

        // No block exists for versions 9 or 10, so a database at 8, 9 or 10 reaches this step
        // next.
        if (oldVersion < 11) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, BleComponentCache.class);
            } catch (SQLException ignore) {
            }
        }

        if (oldVersion < 12) {
            database.execSQL("ALTER TABLE keyringinfo ADD COLUMN UPDATE_APP_AFTER_UNLOCK BOOLEAN");
            database.execSQL(
                    "ALTER TABLE authorizationkeyinfo ADD COLUMN update_component_after_unlock BOOLEAN");
        }

        if (oldVersion < 13) {
            database.execSQL(
                    "ALTER TABLE keyringinfo ADD COLUMN UNLOCK_FROM_LOCK_SCREEN BOOLEAN");
        }

        // The table must exist before the copy below writes to it. The copy catches its own
        // SQLException, so this catch only guards the table creation.
        if (oldVersion < 14) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, AutoLockingCache.class);

                createAutoLockingFromHandsFreeCaches();
            } catch (SQLException ignore) {
            }
        }

        if (oldVersion < 15) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, CheckComponentSyncStatusCache.class);
            } catch (SQLException ignore) {
            }
        }

        if (oldVersion < 16) {
            database.execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN hand_free_mode_enabled BOOLEAN");
        }

        // A new schema change needs both another block here and a higher version in getInstance.
        if (oldVersion < 17) {
            database.execSQL("ALTER TABLE authorizationkeyinfo ADD COLUMN component_unlock_sync_mode STRING");
        }
    }

    /**
     * Copies each hands-free cache row into a new auto-locking row for the same locking system
     * with area -1. When there are no hands-free rows, nothing is written. An SQLException ends
     * the loop and is swallowed, and rows already created stay.
     */
    public final void createAutoLockingFromHandsFreeCaches() {
        try {

            // This class has no getter for this DAO, so it is fetched inline with the same null
            // check the getters use.
            if (handsFreeActivatedCacheDao == null) {
                handsFreeActivatedCacheDao = getDao(HandsFreeActivatedCache.class);
            }
            final List<HandsFreeActivatedCache> handsFreeActivatedCaches
                    = handsFreeActivatedCacheDao.queryForAll();

            if (handsFreeActivatedCaches != null && !handsFreeActivatedCaches.isEmpty()) {

                final Dao<AutoLockingCache, Long> autoLockingCaches = getAutoLockingCacheDao();

                for (final HandsFreeActivatedCache activatedCache : handsFreeActivatedCaches) {

                    autoLockingCaches.create(
                            new AutoLockingCache(activatedCache.getLockingSystemId(), -1L)
                    );
                }
            }
        } catch (final SQLException ignore) {
        }
    }

    /**
     * Returns null when no row has that id, and SQLException propagates to the caller.
     */
    public final KeyRingInfo getKeyRingInfo(final long identifier) throws SQLException {
        final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();
        return keyRingInfoDao.queryForId(identifier);
    }

    /**
     * Closes the ORMLite connection first, then drops the cached DAOs listed below so later
     * getters fetch new ones.
     */
    @Override
    public final void close() {
        super.close();
        keyRingInfoDao = null;
        bleComponentCacheDao = null;
        maintenanceTaskInfoDao = null;
        authorizationKeyInfoDao = null;
        taskInfo = null;
        serviceMessageCacheDao = null;
        keyRingInfoResponseMessageCacheDao = null;
        notificationDao = null;
        checkComponentSyncStatusCacheDao = null;
        customerInfoDao = null;
        sharedSecretMessageCacheDao = null;
        authorizationPeriodDao = null;
        keyRingDao = null;
        handsFreeActivatedCacheDao = null;
        authorizationTypeLongTermDao = null;
        authorizationTypeOneDayDao = null;
        authorizationTypePermanentDao = null;
        authorizationTypeCustomDao = null;
    }

    /**
     * Deletes all rows, but not the tables, from the authorization, task, key ring and customer
     * tables, then the key-ring-info response cache. An SQLException propagates from the failing
     * table, leaving the earlier tables cleared and the later ones untouched.
     */
    public final void clearAuthorizationTables()
            throws SQLException {
        TableUtils.clearTable(connectionSource, AuthorizationPeriod.class);
        TableUtils.clearTable(connectionSource, AuthorizationTypeCustom.class);
        TableUtils.clearTable(connectionSource, AuthorizationTypeLongTerm.class);
        TableUtils.clearTable(connectionSource, AuthorizationTypeOneDay.class);
        TableUtils.clearTable(connectionSource, AuthorizationTypePermanent.class);
        TableUtils.clearTable(connectionSource, AuthorizationTypeTemporaryPermanent.class);
        TableUtils.clearTable(connectionSource, AuthorizationKeyInfo.class);
        TableUtils.clearTable(connectionSource, MaintenanceTaskInfo.class);
        TableUtils.clearTable(connectionSource, TaskInfo.class);
        TableUtils.clearTable(connectionSource, KeyRingInfo.class);
        TableUtils.clearTable(connectionSource, KeyRing.class);
        TableUtils.clearTable(connectionSource, CustomerInfo.class);
        clearKeyRingInfoResponseMessageCache();
    }

    public final void clearBleComponentCache() throws SQLException {
        TableUtils.clearTable(connectionSource, BleComponentCache.class);
    }

    public final void clearKeyRingInfoResponseMessageCache()
            throws SQLException {
        TableUtils.clearTable(connectionSource, KeyRingInfoResponseMessageCache.class);
    }

    public final void clearServiceMessageCache() throws SQLException {
        TableUtils.clearTable(connectionSource, ServiceMessageCache.class);
    }

    public final void clearSharedSecretMessageCache() throws SQLException {
        TableUtils.clearTable(connectionSource, SharedSecretMessageCache.class);
    }

    /**
     * The first failing clear ends the sequence. The exception is printed and swallowed, so the
     * caller gets no signal and the remaining tables keep their rows.
     */
    public final void clearAllTables() {
        try {
            clearAuthorizationTables();
            clearServiceMessageCache();
            clearKeyRingInfoResponseMessageCache();
            clearSharedSecretMessageCache();
            TableUtils.clearTable(connectionSource, HandsFreeActivatedCache.class);
            TableUtils.clearTable(connectionSource, Notification.class);
            clearBleComponentCache();
            TableUtils.clearTable(connectionSource, AutoLockingCache.class);
        } catch (final SQLException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Sets each key ring's log flag to whether its customer id, written as a decimal string, is in
     * cidPrivileges, and returns true if any flag changed. Example: with ["12"], a ring for
     * customer 12 with the flag false becomes true, and a ring for customer 7 with the flag true
     * becomes false; the result is true.
     */
    public final boolean updateLogPermissions(final List<String> cidPrivileges) {
        boolean logPermissionsUpdated = false;
        try {
            final List<KeyRingInfo> keyRingInfos = getAllKeyRingInfos();
            for (final KeyRingInfo keyRingInfo : keyRingInfos) {
                final boolean hasLogPermission = cidPrivileges.contains(
                        String.valueOf(keyRingInfo.getCustomerInfo().getCustomerId())
                );
                if (hasLogPermission && !keyRingInfo.isHasLogPermission()) {
                    keyRingInfo.setHasLogPermission(true);
                    logPermissionsUpdated = true;
                } else if (!hasLogPermission && keyRingInfo.isHasLogPermission()) {
                    keyRingInfo.setHasLogPermission(false);
                    logPermissionsUpdated = true;
                }
                // logPermissionsUpdated is never reset inside the loop, so from the first change
                // on, each remaining ring is written back whether or not it changed.
                if (logPermissionsUpdated) {
                    getKeyRingInfoDao().update(keyRingInfo);
                }
            }
        } catch (SQLException ignore) {
        }
        return logPermissionsUpdated;
    }

    /**
     * Sets the flag to false on every row matching both the locking system and the area. When no
     * row matches, nothing is created, unlike enableAutoLocking.
     */
    public final void disableAutoLocking(final long lockingSystemId, final long areaId) {
        try {
            final UpdateBuilder<AutoLockingCache, Long> updateBuilder
                    = getAutoLockingCacheDao().updateBuilder();

            updateBuilder.where()
                    .eq("AUTO_LOCKING_IDENTIFIER", lockingSystemId)
                    .and()
                    .eq("AUTO_LOCKING_AREA_IDENTIFIER", areaId);

            updateBuilder.updateColumnValue("AUTO_LOCKING_ENABLED", false);
            updateBuilder.update();
        } catch (final SQLException ignore) {
        }
    }

    /**
     * When no row matches the locking system and area pair, a new AutoLockingCache is created for
     * it; otherwise every matching row is set enabled and saved. Errors are swallowed.
     */
    public final void enableAutoLocking(final long lockingSystemId, final long areaId) {
        try {
            final Dao<AutoLockingCache, Long> autoLockingCaches = getAutoLockingCacheDao();

            final QueryBuilder<AutoLockingCache, Long> queryBuilder = autoLockingCaches
                    .queryBuilder();
            queryBuilder.where()
                    .eq("AUTO_LOCKING_IDENTIFIER", lockingSystemId)
                    .and()
                    .eq("AUTO_LOCKING_AREA_IDENTIFIER", areaId);

            final List<AutoLockingCache> caches = queryBuilder.query();
            if (caches == null || caches.isEmpty()) {
                autoLockingCaches.create(new AutoLockingCache(lockingSystemId, areaId));
            } else {
                for (final AutoLockingCache cache : caches) {
                    cache.setEnabled(true);
                    autoLockingCaches.update(cache);
                }
            }
        } catch (final SQLException ignore) {
        }
    }

    /**
     * Counts only the customer's authorizations with area_authorization 0, the same rows
     * findAuthorizationKey selects for an areaId of 0 or below. It loads every matching row to
     * take the list size, and returns 0 on error, the same as no matches.
     */
    public final int countAuthorizationsForCustomer(final long customerId) {
        try {
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = getAuthorizationKeyInfoDao().queryBuilder();
            queryBuilder.where()
                    .eq("customer_id", customerId)
                    .and()
                    .eq("area_authorization", 0);
            return queryBuilder.query().size();
        } catch (final SQLException e) {
            e.getMessage();
            return 0;
        }
    }

    /**
     * One entry per customer row in query order, with duplicates and nulls kept. On SQLException
     * the list is returned empty, because only the DAO fetch and queryForAll can throw it.
     */
    public final ArrayList<String> getCustomerNames() {
        final ArrayList<String> customerNames = new ArrayList<>();
        try {
            final List<CustomerInfo> allCustomerInfos = getCustomerInfoDao().queryForAll();
            for (final CustomerInfo customerInfo : allCustomerInfos) {
                customerNames.add(customerInfo.getName());
            }
        } catch (final SQLException e) {
            e.getMessage();
        }
        return customerNames;
    }

    /**
     * Unlike most helpers here this method propagates SQLException, so the catch in
     * updateLogPermissions sees read failures.
     */
    public final List<KeyRingInfo> getAllKeyRingInfos()
            throws SQLException {
        final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();
        return keyRingInfoDao.queryForAll();
    }

    /**
     * Returns a fresh empty list on error, so removeOrphanAutoLockingCaches can call isEmpty with
     * no null check, and a failed read looks the same as no keys.
     */
    public final List<AuthorizationKeyInfo> getAuthorizationKeysForKey(final long keyId) {
        try {
            final Dao<AuthorizationKeyInfo, Integer> authorizationKeyInfoDao
                    = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = authorizationKeyInfoDao.queryBuilder();
            queryBuilder.where().eq("key_id", keyId);
            return queryBuilder.query();
        } catch (final SQLException ignore) {
        }

        return new ArrayList<>(0);
    }

    /**
     * Matches key and customer, then the area: a positive areaId must equal area_authorization,
     * while 0 or a negative value selects rows with area 0. Example: areaId -1 finds area 0, not
     * -1. Returns the first match, or null when none match or an SQLException occurs.
     */
    public final AuthorizationKeyInfo findAuthorizationKey(
            final long keyId, final long customerId, final long areaId) {
        try {
            final Dao<AuthorizationKeyInfo, Integer> authorizationKeyInfoDao
                    = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = authorizationKeyInfoDao.queryBuilder();
            final Where<AuthorizationKeyInfo, Integer> where = queryBuilder.where()
                    .eq("key_id", keyId)
                    .and()
                    .eq("customer_id", customerId);

            if (areaId > 0L) {
                where.and()
                        .eq("area_authorization", areaId);
            } else {
                where.and()
                        .eq("area_authorization", 0);
            }

            queryBuilder.query();

            return queryBuilder.queryForFirst();
        } catch (final SQLException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * The area must match exactly, so areaId 0 returns the authorizations that have no area. On
     * error this returns null, not an empty list.
     */
    public final List<AuthorizationKeyInfo> getAuthorizationKeysForArea(final long areaId) {
        try {
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = getAuthorizationKeyInfoDao().queryBuilder();
            queryBuilder.where().eq("area_authorization", areaId);
            return queryBuilder.query();
        } catch (final SQLException e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * For each auto-locking row, it looks up authorization keys whose key_id equals that row's
     * locking system id. If there are none, it deletes every auto-locking row of that locking
     * system across all areas. A failed lookup returns an empty list and so also deletes. The
     * first SQLException ends the whole loop.
     */
    public final void removeOrphanAutoLockingCaches() {
        try {
            final List<AutoLockingCache> autoLockingCaches = getAutoLockingCacheDao().queryForAll();

            for (final AutoLockingCache autoLockingCache : autoLockingCaches) {

                final List<AuthorizationKeyInfo> authorizationKeys
                        = getAuthorizationKeysForKey(autoLockingCache.getLockingSystemId());

                if (authorizationKeys.isEmpty()) {
                    final DeleteBuilder<AutoLockingCache, Long> delete
                            = getAutoLockingCacheDao().deleteBuilder();
                    delete.where().eq(
                            "AUTO_LOCKING_IDENTIFIER",
                            autoLockingCache.getLockingSystemId()
                    );

                    delete.delete();
                }
            }
        } catch (final SQLException ignore) {
        }
    }

    /**
     * Reads the column names from CustomerInfo's ORMLite table config and compares the column of
     * the first listed field against the given id strings. Returns true if at least one customer
     * row's value is outside the list, and false when all are inside or on error.
     */
    public final boolean hasCustomersNotIn(final List<String> localCustomersId) {
        try {
            final List<String> tempColumnName = new ArrayList<>();

            final DatabaseTableConfig<CustomerInfo> config
                    = DatabaseTableConfig.fromClass(getCustomerInfoDao().getConnectionSource(),
                    CustomerInfo.class);
            final FieldType[] fieldTypes
                    = config.getFieldTypes(getConnectionSource().getDatabaseType());
            final List<FieldType> fields = Arrays.asList(fieldTypes);
            fields.forEach(fieldType -> tempColumnName.add(fieldType.getColumnName()));

            final QueryBuilder<CustomerInfo, Long> query
                    = getCustomerInfoDao().queryBuilder();
            query.where().notIn(tempColumnName.get(0), localCustomersId);
            return query.query().size() > 0;
        } catch (SQLException ignore) {
            ignore.getMessage();
        }
        return false;
    }

    /**
     * Counts rows for the locking system in any area, enabled or not, using a COUNT query instead
     * of loading the rows.
     */
    public final boolean hasAutoLockingForKey(final long lockingSystemId) {
        try {
            final QueryBuilder<AutoLockingCache, Long> builder
                    = getAutoLockingCacheDao().queryBuilder();

            builder.where().eq("AUTO_LOCKING_IDENTIFIER", lockingSystemId);

            return builder.countOf() > 0;
        } catch (final SQLException ignore) {
        }
        return false;
    }

    /**
     * Only the area -1 row counts, so the per-area rows written by enableAutoLocking don't affect
     * this result.
     */
    public final boolean isAutoLockingEnabledForKey(final long lockingSystemId) {
        try {
            final QueryBuilder<AutoLockingCache, Long> queryBuilder
                    = getAutoLockingCacheDao().queryBuilder();

            queryBuilder.where()
                    .eq("AUTO_LOCKING_IDENTIFIER", lockingSystemId)
                    .and()
                    .eq("AUTO_LOCKING_AREA_IDENTIFIER", -1L)
                    .and()
                    .eq("AUTO_LOCKING_ENABLED", true);

            return queryBuilder.countOf() > 0;
        } catch (final SQLException ignore) {
        }

        return false;
    }

    /**
     * True if any key ring row has hasFactoryState set. The check loads the matching rows instead
     * of counting them, and returns false on error.
     */
    public final boolean hasFactoryStateKeyRing() {
        try {
            final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();
            final QueryBuilder<KeyRingInfo, Long> queryBuilder
                    = keyRingInfoDao.queryBuilder();
            queryBuilder.where().eq("hasFactoryState", true);

            final List<KeyRingInfo> keyRingsInfos = queryBuilder.query();

            return keyRingsInfos != null && !keyRingsInfos.isEmpty();
        } catch (final SQLException ignore) {
        }

        return false;
    }

    /**
     * Keys are customer ids as decimal strings, each mapped to 0, and a repeated id keeps one
     * entry. The map is empty on SQLException.
     */
    public final HashMap<String, Long> getCustomerPermissionMap() {
        final HashMap<String, Long> permissions = new HashMap<>();
        try {
            final List<CustomerInfo> customerInfoList = getCustomerInfoDao().queryForAll();
            for (final CustomerInfo customerInfo : customerInfoList) {
                permissions.put(String.valueOf(customerInfo.getCustomerId()), 0L);
            }
        } catch (SQLException e) {
            e.getMessage();
        }
        return permissions;
    }

    /**
     * Queries authorization keys, whatever the local names suggest. Any row with
     * permanent_opening_allowed true gives true, and an error gives false.
     */
    public final boolean hasPermanentOpeningAllowed() {
        try {
            final Dao<AuthorizationKeyInfo, Integer> keyRingInfoDao
                    = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = keyRingInfoDao.queryBuilder();

            queryBuilder.where().eq("permanent_opening_allowed", true);

            final List<AuthorizationKeyInfo> keyRingsInfos = queryBuilder.query();

            return keyRingsInfos != null && !keyRingsInfos.isEmpty();
        } catch (final SQLException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Reads the key ring column added by the version 13 upgrade. Any ring with it set gives true,
     * and an error gives false.
     */
    public final boolean hasUnlockFromLockScreen() {
        try {
            final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();
            final QueryBuilder<KeyRingInfo, Long> queryBuilder
                    = keyRingInfoDao.queryBuilder();

            queryBuilder.where()
                    .eq("UNLOCK_FROM_LOCK_SCREEN", true);

            final List<KeyRingInfo> keyRingsInfos = queryBuilder.query();

            return keyRingsInfos != null && !keyRingsInfos.isEmpty();
        } catch (final SQLException e) {
            e.getMessage();
            return false;
        }
    }

    /**
     * Lazy fetch that getCustomerNames, getCustomerPermissionMap and hasCustomersNotIn rely on.
     */
    public final Dao<CustomerInfo, Long> getCustomerInfoDao() throws SQLException {
        if (customerInfoDao == null) {
            customerInfoDao = getDao(CustomerInfo.class);
        }
        return customerInfoDao;
    }

    /**
     * True if any key ring owning one of this key's authorizations has unlock-from-lock-screen on.
     * A missing ring makes queryForId return null, and that ring is skipped.
     */
    public final boolean isUnlockFromLockScreenActivated2(final long keyId) {

        try {
            final Dao<AuthorizationKeyInfo, Integer> authorizationKeys = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = authorizationKeys.queryBuilder();

            queryBuilder.where().eq("key_id", keyId);

            final List<AuthorizationKeyInfo> authorizationKeyInfos = queryBuilder.query();

            if (authorizationKeyInfos != null && !authorizationKeyInfos.isEmpty()) {

                final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();

                for (final AuthorizationKeyInfo authorizationKeyInfo : authorizationKeyInfos) {
                    // The authorization supplies only the ring id, and the ring is then loaded
                    // from keyringinfo so its stored flag is what gets tested.
                    final KeyRingInfo keyRingInfo = keyRingInfoDao.queryForId(
                            authorizationKeyInfo.getKeyRingInfo().getKeyRingId());

                    if (keyRingInfo != null && keyRingInfo.isUnlockFromLockScreenActivated()) {
                        return true;
                    }
                }
            }
        } catch (SQLException ignore) {

        }
        return false;
    }

    /**
     * Walks the same path as isUnlockFromLockScreenActivated2 but tests the update-after-unlock
     * flag. It returns true at the first authorization of the locking system whose ring has the
     * flag set, skips missing rings, and returns false when none match or on error.
     */
    public final boolean hasUpdateAfterUnlock(final long lockingSystemIdentifier) {

        try {
            final Dao<AuthorizationKeyInfo, Integer> authorizationInfoDao
                    = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder
                    = authorizationInfoDao.queryBuilder();

            queryBuilder.where().eq("key_id",
                    lockingSystemIdentifier);

            final List<AuthorizationKeyInfo> authorizationInfos = queryBuilder.query();

            if (authorizationInfos != null && !authorizationInfos.isEmpty()) {

                final Dao<KeyRingInfo, Long> keyRingInfoDao = getKeyRingInfoDao();

                for (final AuthorizationKeyInfo authorizationInfo : authorizationInfos) {
                    final KeyRingInfo keyRingInfo = keyRingInfoDao.queryForId(
                            authorizationInfo.getKeyRingInfo().getKeyRingId());

                    if (keyRingInfo != null) {
                        keyRingInfo.isUpdateAfterUnlock();
                        if (keyRingInfo.isUpdateAfterUnlock()) {
                            return true;
                        }
                    }
                }
            }
        } catch (SQLException ignore) {

        }

        return false;
    }

    /**
     * Looks up authorizations whose key_id equals the locking system id and returns a stored mode
     * as it is. When that column is null, update_component_after_unlock chooses ALWAYS if set and
     * PERIODICALLY if not. Example: a first row with a null mode and the flag false gives
     * PERIODICALLY. No rows or an SQLException give NEVER.
     */
    public final CylinderUnlockSyncMode getCylinderUnlockSyncMode(long lockingSystemId) {

        try {
            final Dao<AuthorizationKeyInfo, Integer> authorizationInfoDao = getAuthorizationKeyInfoDao();
            final QueryBuilder<AuthorizationKeyInfo, Integer> queryBuilder = authorizationInfoDao.queryBuilder();

            queryBuilder.where().eq("key_id", lockingSystemId);

            final List<AuthorizationKeyInfo> infoList = queryBuilder.query();

            if (infoList != null && !infoList.isEmpty()) {

                // Only the first authorization decides the mode.
                for (AuthorizationKeyInfo authorizationKeyInfo : infoList) {
                    Objects.toString(authorizationKeyInfo.getCylinderUnlockSyncMode());
                    // Rows that existed before the version 17 upgrade hold null here, because that
                    // ALTER gives the column no default.
                    if (authorizationKeyInfo.getCylinderUnlockSyncMode() == null) {
                        if (authorizationKeyInfo.isUpdateComponentAfterUnlock()) {
                            return CylinderUnlockSyncMode.ALWAYS;
                        } else {
                            return CylinderUnlockSyncMode.PERIODICALLY;
                        }

                    } else {
                        return authorizationKeyInfo.getCylinderUnlockSyncMode();
                    }
                }
            }

        } catch (SQLException ignore) {
            return CylinderUnlockSyncMode.NEVER;
        }
        return CylinderUnlockSyncMode.NEVER;
    }
}
