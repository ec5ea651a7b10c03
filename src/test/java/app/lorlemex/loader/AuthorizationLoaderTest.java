/*
 * Checks that key rings stored by ServiceUpdate.storeKeyRings from a backend KeyRingInfoResponse
 * come back through AuthorizationLoader and ComponentInfoLoader. Setup binds a running
 * CachingService and creates the ServiceUpdate. Teardown closes the shared database helper and
 * clears its static instance. The response helper builds the single key ring that both tests
 * store, either active or deactivated.
 */
package app.lorlemex.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;

import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoResponse;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.model.AuthPagerDisplayData;

/**
 * The key rings of the backend's KeyRingInfoResponse, stored by the sync service through
 * SyncMapper and the savers, are what the key screen loads: the pager's key rings with their
 * names and log permission, and each page's header and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationLoaderTest {
    /**
     * Created in start; both tests store key rings through it and use its application context for
     * the loaders.
     */
    private ServiceUpdate service;

    /**
     * The shadow application registers the CachingService binding before ServiceUpdate is created,
     * so a bindService call for that component gets the running service's binder. The helper's
     * static instance is cleared first so no helper left from an earlier test is reused.
     */
    @Before
    public void start() {
        KeyStoreStandIn.install();
        LorleMexDatabaseHelper.instance = null;
        final CachingService caching = Robolectric.setupService(CachingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(caching, CachingService.class), caching.onBind(null));
        service = Robolectric.buildService(ServiceUpdate.class).create().get();
    }

    @After
    public void close() {
        // Closes the helper the test used and clears the static instance again, so nothing stays
        // open for the next test.
        LorleMexDatabaseHelper.getInstance(service).close();
        LorleMexDatabaseHelper.instance = null;
    }

    /**
     * One locking system (1) holds key ring 3 of customer 7, Town hall. Listing customer 7 with a
     * visible key ring log is what makes logPermissions true for ring 3. Only the active ring gets
     * a key, a permanent one for cylinder 50, Side door, so the deactivated ring has zero keys.
     */
    private static KeyRingInfoResponse response(final boolean deactivated) {
        final KeyRingInfoData.KeyRingInfo.Builder ring = KeyRingInfoData.KeyRingInfo.newBuilder().setKeyRingId(3L)
                .setCustomerId(7L).setCustomerName("Town hall").setOwnerFirstName("Ann").setIsDeactivated(deactivated);
        if (!deactivated) {
            ring.addAuthKeyInfo(AuthKeyInfo.newBuilder().setCylinderId(50L).setCylinderDoorName("Side door")
                    .setAuthorizationType(AuthKeyInfo.AuthorizationType.PERMANENT));
        }
        return KeyRingInfoResponse.newBuilder().addKeyRingInfoData(KeyRingInfoData.newBuilder().setLockingSystemId(1L)
                .addKeyRingInfo(ring)).addCustomersWithVisibleKeyRingLog(7L).build();
    }

    private Context context() {
        return service.getApplicationContext();
    }

    @Test
    public void storedKeyRingIsLoadedForTheKeyScreen() throws Exception {
        // When an active ring is stored for the first time, items names nothing.
        assertTrue(service.storeKeyRings(response(false)).items.isEmpty());

        final AuthPagerDisplayData pager = (AuthPagerDisplayData) new AuthorizationLoader(context()).loadData();
        assertEquals(Collections.singletonList(3L), pager.keyRingInfoList);
        assertEquals("Town hall", pager.tenantName.get(3L));
        assertEquals(Boolean.TRUE, pager.logPermissions.get(3L));
        assertEquals(1, pager.authorizationCount);
        // Row 0 is the header, counting the one key, and row 1 is that key.
        final List<AuthKeyListDisplayData> rows = ComponentInfoLoader.getAuthorizations(context(), 3L);
        assertEquals(1, rows.get(0).headerDisplayData.keyCount);
        assertEquals("Side door", rows.get(1).authKeyDisplayData.doorName);
    }

    /** A key ring the backend deactivates is named once, and its page shows it deactivated. */
    @Test
    public void deactivatedKeyRingIsReportedOnceAndShownDeactivated() throws Exception {
        service.storeKeyRings(response(false));
        // The second store makes the same ring deactivated, and items reports it by its customer
        // name.
        assertEquals(Collections.singletonList("Town hall"), service.storeKeyRings(response(true)).items);

        final AuthPagerDisplayData pager = (AuthPagerDisplayData) new AuthorizationLoader(context()).loadData();
        assertEquals(Collections.singletonList(3L), pager.keyRingInfoList);
        assertEquals(0, pager.authorizationCount);
        // Queried with -1L, the loader returns only a header row, marked deactivated and with no
        // keys.
        final List<AuthKeyListDisplayData> rows = ComponentInfoLoader.getAuthorizations(context(), -1L);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).headerDisplayData.deactivated);
        assertEquals(0, rows.get(0).headerDisplayData.keyCount);

        // Storing the already deactivated ring again names nothing, so the change is reported only
        // once.
        assertTrue(service.storeKeyRings(response(true)).items.isEmpty());
    }
}
