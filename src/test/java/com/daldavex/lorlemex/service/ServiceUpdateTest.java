/*
 * Runs ServiceUpdate's onHandleWork directly on the test thread with intents built as the screens
 * build them, against one backend shared by all tests, and collects every SERVICE_MSG broadcast
 * into answers so that run() can return the last one and answer() can search the rest. setUp
 * clears the app's static singletons, the broadcast manager and the queued work, and gives the
 * device a new ANDROID_ID, so that state from earlier tests does not carry over. Each test pairs
 * first and then sends sync, PIN or replacement jobs. Tests that open Lorlemex use waitFor to run
 * the main looper and serve() to run the jobs the screen queued, so the screen's answers arrive in
 * the same order as on a device.
 */
package com.daldavex.lorlemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;

import com.daldavex.lorlemex.LorlemexTest;
import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.Start;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.ScannerActivityTest;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.standin.BackendStandIn;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.daldavex.lorlemex.ui.fragment.killswitch.ForcedUpdateFragment;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo;
import com.dorterix.smk.protobuf.MobilePhoneCommunicationProtocol.KeyRingInfoData.KeyRingInfo.AuthKeyInfo;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.protocol.LocalBinder;
import jalnotor.AppSettings;
import message.BoolMessage;
import message.CodeListMessage;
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
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sync engine against the backend stand-in: each job is one ServiceUpdate work item
 * with the extras the screens send, bound to the caching service; the screens get the answer as
 * the SERVICE_MSG of the local broadcast. The main screen, where a test starts it, gets the same
 * answers; the work items that it starts are kept for serve().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScannerActivityTest.Work.class)
public class ServiceUpdateTest {
    /**
     * The Robolectric application; the settings, database, broadcast manager and intents all use
     * this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in setUp and emptied by run() before each job, so it holds
     * only the broadcasts of the most recent job.
     */
    private final List<Message2> answers = new ArrayList<>();
    /** One stand-in for the class, on a free port; each test is a new phone. */
    private static BackendStandIn backend;
    /**
     * Static, so it keeps counting across the class: the first test gets ANDROID_ID
     * "a1b2c3d4e5f60711", the second "a1b2c3d4e5f60712".
     */
    private static int phones;
    /**
     * A new CachingService for each test; binds to its component return this same object, so tests
     * can read its unlocked flag.
     */
    private CachingService caching;
    /**
     * JUnit makes a new instance for each test, so this is null unless the test called screen().
     */
    private ActivityController<Lorlemex> screen;

    @Before
    public void setUp() throws Exception {
        KeyStoreStandIn.install();
        // Drops the previous test's settings and database singletons so that the getInstance calls
        // below build new ones for this device.
        AppSettings.instance = null;
        LorleMexDatabaseHelper.instance = null;
        // The new id is written before AppSettings.getInstance creates the settings instance at
        // the next line.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6071" + ++phones);
        AppSettings.getInstance(context);
        // The backend is started only in the first test. Port 0 lets the socket pick a free port.
        if (backend == null) {
            AppSettings.setInt(0, "SOCKET_PORT");
            backend = Start.startBackend(context);
        }
        // Runs in every test because the settings were cleared above and would otherwise have lost
        // the backend's real port.
        AppSettings.setInt(backend.server.getLocalPort(), "SOCKET_PORT");
        caching = Robolectric.setupService(CachingService.class);
        // Any bindService to CachingService now connects through a LocalBinder around the instance
        // created at the previous line.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, CachingService.class), new LocalBinder(caching));
        // activities of earlier tests that stayed resumed are still registered with the singleton
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // and JobIntentService the scheduler of the first test that enqueued work
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        // Static list that the Work shadow fills; entries from earlier tests would otherwise be
        // run by serve().
        ScannerActivityTest.Work.items.clear();
        // Listens on ServiceUpdate's class name and the two replace-phone actions, which are all
        // the answer channels these tests read.
        IntentFilter filter = new IntentFilter(ServiceUpdate.class.getName());
        filter.addAction("REPLACE_PHONE_INIT");
        filter.addAction("REPLACE_PHONE_STATUS");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // A broadcast without the extra adds null; answer() skips nulls because
                // isInstance(null) is false.
                answers.add((Message2) intent.getSerializableExtra("SERVICE_MSG"));
            }
        }, filter);
    }

    @After
    public void pauseTheScreen() {
        if (screen != null) {
            // The screen is only paused, not destroyed.
            screen.pause();
        }
    }

    /** The main screen after the first start, bound to the caching service. */
    private Lorlemex screen() {
        // Must be set before setup(), because setup() runs onCreate through onResume at once.
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        screen = Robolectric.buildActivity(Lorlemex.class).setup();
        return screen.get();
    }

    /** Lets the main looper run until the condition holds (at most 10 s). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of 10 ms give about 10 s. On timeout the method returns quietly, so the
        // assertion that follows reports the failure.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Delivers work posted to the main looper, such as broadcasts and service connections.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the work items that the screen started, once it has started one. */
    private void serve() throws InterruptedException {
        // Waits only for the first item. The loop then also runs items added while earlier ones
        // ran, but not items that arrive after the list is empty. For that reason, pairingAgain
        // calls serve() again after the PIN dialog.
        waitFor(() -> !ScannerActivityTest.Work.items.isEmpty());
        while (!ScannerActivityTest.Work.items.isEmpty()) {
            // Items are run first in, first out.
            run(ScannerActivityTest.Work.items.remove(0));
        }
    }

    private Message2 run(Intent intent) {
        // Uses a new service instance for each job. setupService runs onCreate, and the idle runs
        // whatever onCreate posted, for example the connection to the caching service, before the
        // work starts.
        ServiceUpdate service = Robolectric.setupService(ServiceUpdate.class);
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared after the idle, so broadcasts caused by creating the service are not counted as
        // this job's answers.
        answers.clear();
        // Called synchronously on the test thread, bypassing JobIntentService's own queue.
        service.onHandleWork(intent);
        shadowOf(Looper.getMainLooper()).idle();
        // If the job broadcasts nothing, this throws IndexOutOfBoundsException rather than
        // returning null.
        return answers.get(answers.size() - 1);
    }

    /** The first answer of the given kind that the last job reported. */
    private <T> T answer(Class<T> kind) {
        // Searches the answers in broadcast order and returns the first match, so an earlier
        // answer of the same kind wins over a later one.
        for (Message2 message : answers) {
            if (kind.isInstance(message)) {
                return kind.cast(message);
            }
        }
        return null;
    }

    private Intent pairing(String code) {
        // A pairing intent has only the code and no KEY_ALCA flag.
        return new Intent(context, ServiceUpdate.class).putExtra("com.daldavex.lorlemex.PAIRING_CODE", code);
    }

    private Intent job(String extra, Serializable value) {
        // Every other job is marked with KEY_ALCA plus one extra that selects it. Without such an
        // extra, the same intent is the plain sync used in the tests below.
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

        // the key ring's log, from the keys screen's menu, names the door of each entry
        Lorlemex main = screen();
        // Waits until the synced door name reaches the keys screen before using its menu.
        waitFor(() -> LorlemexTest.text(main.findViewById(R.id.container)).contains("Main entrance"));
        shadowOf(main).clickMenuItem(R.id.menu_protocol);
        // The menu click only queues a work item through the Work shadow; serve() runs it, and the
        // answer reaches the list by broadcast.
        serve();
        assertEquals(3, ((ListView) main.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(LorlemexTest.text(main.findViewById(R.id.list)).contains("Main entrance"));
    }

    /** What syncs add and remove is in the history, and posted while its settings are on. */
    @Test
    public void authorizationsThatSyncsAddAndRemoveAreNotified() throws Exception {
        // Adds a ring for customer 9 with one permanent cylinder authorization. The handle is kept
        // so the test can later change what the backend returns for this ring.
        BackendStandIn.KeyRing ring = backend.addKeyRing("333333333333", 3, KeyRingInfo.newBuilder().setKeyRingId(303).setCustomerId(9)
                .setCustomerName("Library").addAuthKeyInfo(AuthKeyInfo.newBuilder().setUnlockableType(AuthKeyInfo.UnlockableType.CYLINDER)
                        .setCylinderId(4712).setCylinderDoorName("Side door").setAuthorizationType(AuthKeyInfo.AuthorizationType.PERMANENT)
                        .setPermanentAuthorization(AuthKeyInfo.PermanentAuthorization.getDefaultInstance())).build());
        run(pairing("333333333333"));
        Lorlemex main = screen();
        // The sync runs after the screen exists, so the screen receives the answer as well.
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // The single notification must open Lorlemex. The test checks the component of the intent
        // saved in its PendingIntent.
        assertEquals(Lorlemex.class.getName(), shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        LorlemexTest.open(main, R.string.menu_messages);
        String added = main.getString(R.string.auth_created) + ": Side door";
        waitFor(() -> LorlemexTest.text(main.findViewById(R.id.container)).contains(added));
        assertTrue(LorlemexTest.text(main.findViewById(R.id.container)).contains(added));

        // Turns off notifications for customer 9, the customer of the ring above. The removal must
        // still appear in the history, but the notification count stays at 1, as checked at the
        // end.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("authorization_9", false).commit();
        // With the authorizations cleared on the backend, the next sync removes "Side door".
        ring.info = ring.info.toBuilder().clearAuthKeyInfo().build();
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        String removed = main.getString(R.string.auth_deleted) + ": Side door";
        waitFor(() -> LorlemexTest.text(main.findViewById(R.id.container)).contains(removed));
        assertTrue(LorlemexTest.text(main.findViewById(R.id.container)).contains(removed));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void pinIsSetChangedWithTheRightOldPinOnlyAndRemoved() throws Exception {
        run(pairing(Start.PAIRING_CODE));

        // Setting, the correct change and removal all give result 2 here. The wrong old PIN gives
        // 1 with the backend's PIN_WRONG code.
        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest(1, "135790")))).result);
        assertTrue(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));

        // The old PIN "111111" does not match "135790", which was set above.
        PinResult wrongOld = (PinResult) run(job("KEY_PIN_REQUEST", new PinRequest("246802", "111111")));
        assertEquals(1, wrongOld.result);
        assertEquals(BackendStandIn.PIN_WRONG, wrongOld.code);

        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest("246802", "135790")))).result);
        // The PIN is removed using the current PIN "246802", after which encryption is off.
        assertEquals(2, ((PinResult) run(job("KEY_PIN_REQUEST", new PinRequest(2, "246802")))).result);
        assertFalse(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));
    }

    @Test
    public void pinSetAtPairingOpensTheKeyRingAndAnAdministratorResetRemovesIt() throws Exception {
        run(pairing(Start.PAIRING_CODE).putExtra("com.daldavex.lorlemex.PIN", "135790"));
        assertTrue(AppSettings.getBoolean("LORLEMEX_ENCRYPTION"));
        // A wrong PIN leaves the cache locked; only the PIN given at pairing unlocks it.
        caching.cachePin("999999".toCharArray());
        assertFalse(caching.unlocked);
        caching.cachePin("135790".toCharArray());
        assertTrue(caching.unlocked);

        // Customer 7 owns the key ring paired with Start.PAIRING_CODE, as the first test shows.
        // The next sync reports the reset, and answer() finds it even if it is not the last
        // broadcast.
        backend.resetPin(7);
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        assertTrue(answer(PairingResultMessage.class).secretResetted);
    }

    /** A phone whose PIN the backend holds is asked for it when it pairs again, and pairs. */
    @Test
    public void pairingAgainAsksForThePinThatTheBackendHolds() throws Exception {
        run(pairing(Start.PAIRING_CODE).putExtra("com.daldavex.lorlemex.PIN", "135790"));
        // A second ring with its own code for customer 8. The backend still holds the PIN set at
        // the pairing above.
        backend.addKeyRing("210987654321", 2, KeyRingInfo.newBuilder().setKeyRingId(302).setCustomerId(8).setCustomerName("Library").build());
        // the app started anew: its PIN is not at hand
        caching.clearCache(new char[0]);
        Lorlemex main = screen();
        // The pairing runs as a queued job. Because the backend holds a PIN, the screen shows
        // EnterPinDialog; confirming it queues a second job, which the second serve() runs.
        main.startPairingWithCode("210987654321");
        serve();
        EnterPinDialog dialog = (EnterPinDialog) main.findFragment("EnterPinDialog");
        dialog.pinField.setText("135790");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        serve();
        assertNotNull(main.findFragment("dialogPairingSuccess"));
    }

    @Test
    public void replacementOfThePhoneStartsWithACodeAndReportsItsStatus() throws Exception {
        run(pairing(Start.PAIRING_CODE));

        // The list holds customer id 7, the owner of the paired ring. The init answer is of kind 2
        // and carries a 24-character replacement code.
        ResultMessage init = (ResultMessage) run(job("KEY_REPLACE_PHONE_INIT",
                new ListResultMessage(new ArrayList<>(Arrays.asList(7L)), false, new PbkdfKey(new byte[16], 10000))));
        assertEquals(2, init.kind);
        assertEquals(24, init.detail.replacementPairingCode.length());

        // The status job must report the same code that init created.
        CodeListMessage status = (CodeListMessage) run(job("KEY_REPLACE_PHONE_STATUS", true));
        assertEquals(init.detail.replacementPairingCode, status.detail.replacementPairingCode);
    }

    @Test
    public void anAppVersionBelowTheRequiredOneForcesTheUpdate() throws Exception {
        run(pairing(Start.PAIRING_CODE));
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        Lorlemex main = screen();
        // The backend is shared by the whole class, so each version override is reset right after
        // its sync to keep it from affecting later tests.
        backend.requiredVersion = 20000;
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        backend.requiredVersion = 0;
        assertTrue(AppSettings.getBoolean("FU"));
        // The forced update shows as a false BoolMessage, the ForcedUpdateFragment and a drawer
        // locked closed.
        assertFalse(answer(BoolMessage.class).flag);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ForcedUpdateFragment);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) main.findViewById(R.id.main)).getDrawerLockMode(GravityCompat.START));

        // a newer version that is not required is offered
        backend.latestVersion = 20000;
        // A newer version with no requirement clears the FU flag set above and offers an update
        // dialog instead.
        run(new Intent(context, ServiceUpdate.class).putExtra("KEY_ALCA", true));
        backend.latestVersion = 0;
        assertFalse(AppSettings.getBoolean("FU"));
        assertNotNull(main.findFragment("UpdateAvailableDialog"));
    }
}
