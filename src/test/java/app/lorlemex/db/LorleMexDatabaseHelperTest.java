/*
 * Tests LorleMexDatabaseHelper and the ComponentInfoLoader queries on Robolectric's application.
 * The singleton is cleared before and after each test, so each test works on a newly created
 * helper. storeKeyRing writes customer 7, named Town hall, key ring 3 for that customer and a
 * protobuf maintenance task for wall reader 42. The tests read these back, check that
 * clearAuthorizationTables removes them, and add authorizations to check the key list and an
 * area's detail.
 */
package app.lorlemex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.AuthorizationTypeTemporaryPermanent;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.model.CardInfo;
import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.model.SearchQuery;
import lorlemex.sync.MaintenanceTaskSaver;

/**
 * The database helper creates its tables; a key ring with a maintenance task of the protocol, stored
 * through MaintenanceTaskSaver, is read back by the loader queries.
 */
@RunWith(RobolectricTestRunner.class)
public class LorleMexDatabaseHelperTest {
    private Context context;
    private LorleMexDatabaseHelper helper;

    @Before
    public void open() {
        // Clearing the singleton makes getInstance build a new helper on this test's application.
        LorleMexDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
        helper = LorleMexDatabaseHelper.getInstance(context);
    }

    @After
    public void close() {
        // Closing the database and clearing the singleton keeps this open helper out of the next
        // test.
        helper.close();
        LorleMexDatabaseHelper.instance = null;
    }

    private void storeKeyRing() throws Exception {
        // CustomerInfo is created with its id only, so the name is set afterwards by a raw update
        // with both values bound as strings.
        helper.getCustomerInfoDao().create(new CustomerInfo(7L));
        helper.getCustomerInfoDao().updateRaw("UPDATE customerinfo SET name = ? WHERE customerId = ?", "Town hall", "7");
        // Key ring 3 belongs to customer 7 and carries the first name, last name and short name
        // that the display name joins.
        final KeyRingInfo ring = new KeyRingInfo(3L, new Date(), new Date(), new CustomerInfo(7L), "Ann", "Lee", "al", null,
                true, true, false, "M-1", false, false, false);
        helper.getKeyRingInfoDao().create(ring);
        // A wall reader task with two tasks in a fixed order; the test expects the loader to
        // return them in that order.
        final MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask task =
                MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask.newBuilder()
                        .setDoorName("Main door").setDoorAdditionalInfo("Floor 2").setLockingSystemId(42L)
                        .setComponentType(MobilePhoneCommunicationProtocol.ComponentType.WALLREADER)
                        .addTasks(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask.Task.CHANGE_BATTERY)
                        .addTasks(MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.MaintenanceTask.Task.NEW_WALL_READER_FIRMWARE_AVAILABLE)
                        .build();
        final Dao<MaintenanceTaskInfo, Integer> taskDao = helper.getDao(MaintenanceTaskInfo.class);
        // callBatchTasks runs the saver as one batch on the task DAO.
        taskDao.callBatchTasks(new MaintenanceTaskSaver(Collections.singletonList(task), ring, taskDao, helper));
    }

    @Test
    public void createsTablesAndReadsStoredKeyRingBack() throws Exception {
        final List<String> tables = new ArrayList<>();
        // Reads every table name from sqlite_master, lowercased so the check does not depend on
        // the case the ORM used.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0).toLowerCase());
            }
        }
        for (String table : new String[] {"customerinfo", "keyring", "keyringinfo", "maintenancetaskinfo", "taskinfo",
                "authorizationkeyinfo", "servicemessagecache", "blecomponentcache", "checkcomponentsyncstatuscache"}) {
            assertTrue(table, tables.contains(table));
        }

        storeKeyRing();
        // getKeyRingData for key ring 3 returns the name of its customer.
        assertEquals("Town hall", ComponentInfoLoader.getKeyRingData(context, 3L, true));
        final CustomerInfoDisplayData customer = ComponentInfoLoader.getAllCustomerInfos(context, true).get(0);
        assertEquals(7L, customer.customerId);
        // First and last name, with the short name in brackets.
        assertEquals("Ann Lee (al)", customer.getDisplayName());
        final CardInfo component = ComponentInfoLoader.getComponents(context).get(0);
        // The component id comes from the task's lockingSystemId and type 2 from WALLREADER;
        // queries holds one SearchQuery per task, in the order the tasks were added.
        assertEquals(42L, component.componentId);
        assertEquals(2, component.type);
        assertEquals("Main door", component.name);
        assertEquals(2, component.queries.size());
        assertEquals("NEW_WALL_READER_FIRMWARE_AVAILABLE", ((SearchQuery) component.queries.get(1)).query);
        // storeKeyRing adds no authorizations, so the count is 0.
        assertEquals(0, ComponentInfoLoader.getNumberOfAuthorizations(context));
    }

    @Test
    public void removedKeyRingIsGoneFromTheLoaderQueries() throws Exception {
        storeKeyRing();
        // Clearing the authorization tables also takes the key ring, the customer and the task out
        // of all three loader results.
        helper.clearAuthorizationTables();

        assertEquals(null, ComponentInfoLoader.getKeyRingData(context, 3L, false));
        assertTrue(ComponentInfoLoader.getAllCustomerInfos(context, false).isEmpty());
        assertTrue(ComponentInfoLoader.getComponents(context).isEmpty());
    }

    /**
     * Links the authorization to key ring 3 and sets its type and area before creating it; area is
     * 0 for a top-level authorization and otherwise the lock id of its area, 60 in these tests.
     */
    private AuthorizationKeyInfo authorization(final AuthorizationKeyInfo info, final AuthorizationKeyInfo.Type type, final long area) throws Exception {
        info.setKeyRingInfo(helper.getKeyRingInfo(3L));
        info.setType(type);
        info.setAreaAuthorization(area);
        helper.getAuthorizationKeyInfoDao().create(info);
        return info;
    }

    /** The key screen's rows per key ring, the validity of a key, an area's detail with its cylinders. */
    @Test
    public void authorizationsAreListedPerKeyRingAndAreaDetailHoldsItsCylinders() throws Exception {
        storeKeyRing();
        final AuthorizationKeyInfo expired = authorization(new AuthorizationKeyInfo(1L, 1L, 50L, 7L, "Side door", "", "C-50"),
                AuthorizationKeyInfo.Type.TEMPORARY_PERMANENT, 0L);
        // Valid from 0 to 86,400,000 ms, the first day after the epoch, so it has long expired.
        final AuthorizationTypeTemporaryPermanent validity = new AuthorizationTypeTemporaryPermanent(0L, 86_400_000L);
        validity.setAuthorizationKeyInfo(expired);
        helper.getDao(AuthorizationTypeTemporaryPermanent.class).create(validity);
        // The validity row is created against the stored authorization, and the authorization is
        // then updated so that it points back to the row.
        expired.setAuthorizationTypeTemporaryPermanent(validity);
        helper.getAuthorizationKeyInfoDao().update(expired);
        authorization(new AuthorizationKeyInfo(1L, 1L, 60L, 7L, "Offices"), AuthorizationKeyInfo.Type.PERMANENT, 0L);
        final AuthorizationKeyInfo inArea = new AuthorizationKeyInfo(1L, 1L, 61L, 7L, "Office 1", "", "C-61");
        inArea.setHandsFreeModeEnabled(true);
        authorization(inArea, AuthorizationKeyInfo.Type.PERMANENT, 60L);

        // Three rows; row 0 is the customer header with Town hall and a key count of 2, and row 1
        // is Side door, whose expired validity is not satisfied.
        final List<AuthKeyListDisplayData> rows = ComponentInfoLoader.getAuthorizations(context, 3L);
        assertEquals(3, rows.size());
        assertEquals("Town hall", rows.get(0).headerDisplayData.title);
        assertEquals(2, rows.get(0).headerDisplayData.keyCount);
        assertEquals("Side door", rows.get(1).authKeyDisplayData.doorName);
        assertFalse(rows.get(1).authKeyDisplayData.authType.isSatisfied());
        // Key ring 4 was never stored, so its list is empty.
        assertTrue(ComponentInfoLoader.getAuthorizations(context, 4L).isEmpty());

        // Detail of area 60 for customer 7 with no parent area; its entries list the cylinders
        // stored under area 60, here Office 1.
        final AuthKeyItemDisplayData area = ComponentInfoLoader.loadAuthorizationDetail(context, 60L, 7L, 0L);
        assertEquals("Offices", area.areaName);
        assertTrue(area.authType.isSatisfied());
        assertTrue(area.logPermission);
        final AuthKeyItemDisplayData cylinder = ((AuthKeyListDisplayData) area.logEntries.get(0)).authKeyDisplayData;
        assertEquals("Office 1", cylinder.doorName);
        assertTrue(cylinder.isSelected);
        // Office 1 is found only with its parent area 60; with parent 0 the loader returns null.
        assertEquals("C-61", ComponentInfoLoader.loadAuthorizationDetail(context, 61L, 7L, 60L).cylinderNumber);
        assertEquals(null, ComponentInfoLoader.loadAuthorizationDetail(context, 61L, 7L, 0L));
    }
}
