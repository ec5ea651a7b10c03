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
import com.daldavex.lorlemex.TestKeyStore;
import com.daldavex.lorlemex.standin.BackendStandIn;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.protocol.LocalBinder;
import jalnotor.AppSettings;
import message.Message2;
import message.RequestMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sync engine against the backend stand-in (issue 8): each job is one ServiceUpdate work item
 * with the extras the screens send, bound to the caching service; the screens get the answer as
 * the SERVICE_MSG of the local broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message2> answers = new ArrayList<>();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        TestKeyStore.install();
        AppSettings.instance = null;
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        backend = Start.startBackend(context);
        CachingService caching = Robolectric.setupService(CachingService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add((Message2) intent.getSerializableExtra("SERVICE_MSG"));
            }
        }, new IntentFilter(ServiceUpdate.class.getName()));
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private Message2 run(Intent intent) {
        ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
        shadowOf(Looper.getMainLooper()).idle();
        answers.clear();
        service.onHandleWork(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return answers.get(answers.size() - 1);
    }

    private Intent pairing(String code) {
        return new Intent(context, ServiceUpdate.class).putExtra("com.daldavex.lorlemex.PAIRING_CODE", code);
    }

    @Test
    public void pairsWithAKnownCodeAndRefusesAWrongOne() throws Exception {
        RequestMessage wrong = (RequestMessage) run(pairing("000000000000"));
        assertEquals(1, wrong.type);
        assertEquals(BackendStandIn.WRONG_CODE, wrong.priority);
        assertFalse(AppSettings.getBoolean("IP"));

        RequestMessage paired = (RequestMessage) run(pairing(Start.PAIRING_CODE));
        assertEquals(2, paired.type);
        assertTrue(AppSettings.getBoolean("IP"));
        assertNotNull(LorleMexDatabaseHelper.getInstance(context).getCustomerInfoDao().queryForId(7L));
    }
}
