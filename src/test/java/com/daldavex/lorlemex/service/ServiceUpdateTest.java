package com.daldavex.lorlemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.Start;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.standin.BackendStandIn;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.protocol.LocalBinder;
import jalnotor.AppSettings;
import logs.LogEntryQuery;
import message.BoolMessage;
import message.CodeListMessage;
import message.ItemsMessage;
import message.ListResultMessage;
import message.PairingResultMessage;
import message.Message2;
import message.PendingListMessage;
import message.PinResult;
import message.RequestMessage;
import message.ResultMessage;
import pin.PbkdfKey;
import request.PinRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sync engine against the backend stand-in (issue 8): each job is one ServiceUpdate work item
 * with the extras the screens send, bound to the caching service; the screens get the answer as
 * the SERVICE_MSG of the local broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message2> answers = new ArrayList<>();
    /** One stand-in for the class, on a free port; each test is a new phone. */
    private static BackendStandIn backend;
    private static int phones;
    private CachingService caching;

    @Before
    public void setUp() throws Exception {
        KeyStoreStandIn.install();
        AppSettings.instance = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6071" + ++phones);
        AppSettings.getInstance(context);
        if (backend == null) {
            AppSettings.setInt(0, "SOCKET_PORT");
            backend = Start.startBackend(context);
        }
        AppSettings.setInt(backend.server.getLocalPort(), "SOCKET_PORT");
        caching = Robolectric.setupService(CachingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        // activities of earlier tests that stayed resumed are still registered with the singleton
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        IntentFilter filter = new IntentFilter(ServiceUpdate.class.getName());
        filter.addAction("REPLACE_PHONE_INIT");
        filter.addAction("REPLACE_PHONE_STATUS");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add((Message2) intent.getSerializableExtra("SERVICE_MSG"));
            }
        }, filter);
    }

    private Message2 run(Intent intent) {
        ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
        shadowOf(Looper.getMainLooper()).idle();
        answers.clear();
        service.onHandleWork(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(answers.size() - 1);
    }

    /** The first answer of the given kind that the last job reported. */
    private <T> T answer(Class<T> kind) {
        for (Message2 message : answers) {
            if (kind.isInstance(message)) {
                return kind.cast(message);
            }
        }
        return null;
    }

    private Intent pairing(String code) {
        return new Intent(context, ServiceUpdate.class).putExtra("com.daldavex.lorlemex.PAIRING_CODE", code);
    }

    private Intent job(String extra, Serializable value) {
        return new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true).putExtra(extra, value);
    }

    @Test
    public void syncStoresTheKeyRingsKeysAndReadsALogPage() throws Exception {
        run(pairing(Start.PAIRING_CODE));

        PendingListMessage synced = (PendingListMessage) run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        assertEquals(2, synced.count);
        LorleMexDatabaseHelper db = LorleMexDatabaseHelper.getInstance(context);
        assertEquals(7L, db.getKeyRingInfoDao().queryForId(301L).getCustomerInfo().getCustomerId());
        assertEquals(2, db.getAuthorizationKeyInfoDao().queryForAll().size());

        LogEntryQuery query = new LogEntryQuery();
        query.type = 1;
        query.customerIds = new ArrayList<>(Arrays.asList(7L));
        ItemsMessage page = (ItemsMessage) run(job("KEY_LOG_REQUEST", query));
        assertEquals(3, page.items.size());
    }

    @Test
    public void pinIsSetChangedWithTheRightOldPinOnlyAndRemoved() throws Exception {
        run(pairing(Start.PAIRING_CODE));

        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest(1, "135790")))).result);
        assertTrue(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));

        PinResult wrongOld = (PinResult) run(job("KEY_PIN_REQUEST", new PinRequest("246802", "111111")));
        assertEquals(1, wrongOld.result);
        assertEquals(BackendStandIn.PIN_WRONG, wrongOld.code);

        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest("246802", "135790")))).result);
        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest(2, "246802")))).result);
        assertFalse(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));
    }

    @Test
    public void pinSetAtPairingOpensTheKeyRingAndAnAdministratorResetRemovesIt() throws Exception {
        run(pairing(Start.PAIRING_CODE).putExtra("com.daldavex.lorlemex.PIN", "135790"));
        assertTrue(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));
        caching.cachePin("999999".toCharArray());
        assertFalse(caching.unlocked);
        caching.cachePin("135790".toCharArray());
        assertTrue(caching.unlocked);

        backend.resetPin(7);
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        assertTrue(answer(PairingResultMessage.class).secretResetted);
    }

    @Test
    public void replacementOfThePhoneStartsWithACodeAndReportsItsStatus() throws Exception {
        run(pairing(Start.PAIRING_CODE));

        ResultMessage init = (ResultMessage) run(job("KEY_REPLACE_PHONE_INIT",
                new ListResultMessage(new ArrayList<>(Arrays.asList(7L)), false, new PbkdfKey(new byte[16], 10000))));
        assertEquals(2, init.kind);
        assertEquals(24, init.detail.replacementPairingCode.length());

        CodeListMessage status = (CodeListMessage) run(job("KEY_REPLACE_PHONE_STATUS", true));
        assertEquals(init.detail.replacementPairingCode, status.detail.replacementPairingCode);
    }

    @Test
    public void anAppVersionBelowTheRequiredOneForcesTheUpdate() throws Exception {
        run(pairing(Start.PAIRING_CODE));
        backend.requiredVersion = 20000;
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        assertTrue(AppSettings.getBoolean("FU"));
        assertFalse(answer(BoolMessage.class).flag);

        backend.requiredVersion = 0;
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        assertFalse(AppSettings.getBoolean("FU"));
    }
}
