package app.lorlemex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.lorlemex.model.CardInfo;
import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.model.SearchQuery;

/** The database helper creates its tables; a stored key ring is read back by the loader queries. */
@RunWith(RobolectricTestRunner.class)
public class LorleMexDatabaseHelperTest {
    private Context context;
    private LorleMexDatabaseHelper helper;

    @Before
    public void open() {
        LorleMexDatabaseHelper.instance = null;
        context = RuntimeEnvironment.getApplication();
        helper = LorleMexDatabaseHelper.getInstance(context);
    }

    @After
    public void close() {
        helper.close();
        LorleMexDatabaseHelper.instance = null;
    }

    @Test
    public void createsTablesAndReadsStoredKeyRingBack() throws Exception {
        final List<String> tables = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0).toLowerCase());
            }
        }
        for (String table : new String[] {"customerinfo", "keyring", "keyringinfo", "maintenancetaskinfo", "taskinfo",
                "authorizationkeyinfo", "servicemessagecache", "blecomponentcache", "checkcomponentsyncstatuscache"}) {
            assertTrue(table, tables.contains(table));
        }

        helper.getCustomerInfoDao().create(new CustomerInfo(7L));
        helper.getCustomerInfoDao().updateRaw("UPDATE customerinfo SET name = ? WHERE customerId = ?", "Town hall", "7");
        final KeyRingInfo ring = new KeyRingInfo(3L, new Date(), new Date(), new CustomerInfo(7L), "Ann", "Lee", "al", null,
                true, true, false, "M-1", false, false, false);
        helper.getKeyRingInfoDao().create(ring);
        final MaintenanceTaskInfo task = new MaintenanceTaskInfo(ring, "Main door", "Floor 2", 42L, "CYLINDER");
        helper.getDao(MaintenanceTaskInfo.class).create(task);
        helper.getDao(TaskInfo.class).create(new TaskInfo(task, TaskInfo.Type.CHANGE_BATTERY));

        assertEquals("Town hall", ComponentInfoLoader.getKeyRingData(context, 3L, true));
        final CustomerInfoDisplayData customer = ComponentInfoLoader.getAllCustomerInfos(context, true).get(0);
        assertEquals(7L, customer.customerId);
        assertEquals("Ann Lee (al)", customer.getDisplayName());
        final CardInfo component = ComponentInfoLoader.getComponents(context).get(0);
        assertEquals(42L, component.componentId);
        assertEquals(1, component.type);
        assertEquals("CHANGE_BATTERY", ((SearchQuery) component.queries.get(0)).query);
        assertEquals(0, ComponentInfoLoader.getNumberOfAuthorizations(context));
    }
}
