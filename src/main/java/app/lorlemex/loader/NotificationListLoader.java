/*
 * Loads one page of notifications for the list, newest first, each paired with its customer's name
 * in a CylinderKeyData. A page starts at offset, holds at most 20 rows and can be limited to one
 * customer. No observer is registered.
 */
package app.lorlemex.loader;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.CylinderKeyData;

import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.Notification;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NotificationListLoader extends AbstractDataLoader {
    public final Context appContext;
    /**
     * -1 means notifications of all customers; any other value filters on
     * NOTIFICATION_CUSTOMER_ID.
     */
    public final long customerId;
    /**
     * Number of rows to skip; with 20-row pages, an offset of 40 returns rows 41 to 60 of the
     * newest-first order.
     */
    public final long offset;

    public NotificationListLoader(final FragmentActivity activity, final long customerId, final long offset) {
        super(activity);
        this.appContext = activity;
        this.customerId = customerId;
        this.offset = offset;
    }

    @Override
    public Object loadData() {
        final LorleMexDatabaseHelper instance = LorleMexDatabaseHelper.getInstance(this.appContext);
        final long size = this.offset;

        final long customerFilter = customerId;

        final ArrayList queriedNotList = new ArrayList();
        try {
            if (instance.notificationDao == null) {
                instance.notificationDao = (Dao) instance.getDao(Notification.class);
            }
            final Dao notificationDao = instance.notificationDao;
            final Dao customerInfoDao = instance.getCustomerInfoDao();
            final QueryBuilder qb = notificationDao.queryBuilder();
            final Long offset = Long.valueOf(size);
            final QueryBuilder offsetApplied = qb.offset(offset);
            // Page size.
            final Long limit = 20L;
            offsetApplied.limit(limit);
            if (customerFilter != -1L) {
                final Where clause = offsetApplied.where();
                final String customerColumn = "NOTIFICATION_CUSTOMER_ID";
                final Long filterValue = customerFilter;
                clause.eq(customerColumn, filterValue);
            }
            // false sorts descending, so the newest timestamp comes first.
            offsetApplied.orderBy("NOTIFICATION_TIMESTAMP", false);
            final List notifications = offsetApplied.query();
            if (notifications != null & !notifications.isEmpty()) {
                final Iterator iterator = notifications.iterator();
                while (iterator.hasNext()) {
                    final Object item = iterator.next();
                    final Notification notification = (Notification) item;
                    final String title = notification.getMessageTitle();
                    final String message = notification.getMessageText();
                    final long customerIdentifier = notification.getCustomerId();
                    final long timeStamp = notification.getTimeStamp();
                    final CylinderKeyData displayCache = new CylinderKeyData(0, customerIdentifier, timeStamp, title, message);
                    final Long lookupId = Long.valueOf(customerIdentifier);
                    final Object customerRecord = customerInfoDao.queryForId(lookupId);
                    final CustomerInfo customerInfo = (CustomerInfo) customerRecord;
                    // Notifications with no matching customer row are dropped, so a page can hold
                    // fewer than 20 entries even when more rows follow.
                    if (customerInfo != null) {
                        final String name = customerInfo.getName();
                        displayCache.customerName = name;
                        queriedNotList.add(displayCache);
                    }
                }
            }
        } catch (final SQLException ignored) {
        }
        return queriedNotList;
    }

    @Override
    public void registerObserver() {
    }

    @Override
    public void unregisterObserver() {
    }
}
