package app.lorlemex.db;

import android.content.Context;

import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;

import java.sql.SQLException;
import java.util.ArrayList;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.CardInfo;
import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.model.SearchQuery;

/**
 * Read queries over LorleMexDatabaseHelper for the loaders and screens. A database error gives
 * the empty answer (null, 0 or an empty list).
 */
public abstract class ComponentInfoLoader {

    /**
     * The customer (locking system) name of a key ring, shown as its page title.
     */
    public static String getKeyRingData(final Context context, final Long keyRingId, final boolean maintenance) {
        final CustomerInfoDisplayData data = getCustomerInfo(context, keyRingId);
        return data != null ? data.companyName : null;
    }

    /**
     * Number of stored authorizations, the cylinders of an area counted only through their area.
     */
    public static int getNumberOfAuthorizations(final Context context) {
        try {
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
            if (keyRingInfo == null) {
                return null;
            }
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
                if (!maintenance || keyRingInfo.isHasFactoryState()) {
                    customers.add(getCustomerInfo(context, keyRingInfo.getKeyRingId()));
                }
            }
        } catch (final SQLException e) {
            e.getMessage();
        }
        return customers;
    }

    /**
     * Display data of the first authorization for the cylinder with this locking system id.
     */
    public static AuthKeyItemDisplayData findDisplayData(final Context context, final long lockingSystemId) {
        final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(context);
        for (final AuthorizationKeyInfo info : helper.getAuthorizationKeysForKey(lockingSystemId)) {
            final AuthKeyItemDisplayData data = new AuthKeyItemDisplayData(1, lockingSystemId, info.getCustomerId(),
                    info.getCylinderDoorInfo(), info.getCylinderDoorAdditionalInfo(), info.getCylinderNumber());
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
            if (helper.maintenanceTaskInfoDao == null) {
                helper.maintenanceTaskInfoDao = helper.getDao(MaintenanceTaskInfo.class);
            }
            for (final MaintenanceTaskInfo task : helper.maintenanceTaskInfoDao.queryForAll()) {
                final CardInfo component = new CardInfo(task.getDoorName(), task.getDoorAdditionalInfo(), null,
                        task.getLockingSystemId(), "CYLINDER".equals(task.getComponentType()) ? 1 : 2);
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
}
