/*
 * Robolectric tests that drive the main activity Lorlemex through its first start, pairing, drawer
 * navigation, key list and detail, settings screens, forced update, permission requests and a
 * warning dialog. Before each test the AppSettings and LorleMexDatabaseHelper singletons are
 * rebuilt for the test's application, and binding CachingService returns a real instance; after
 * each test the database is closed. Helpers pump the main looper with idle, start the activity
 * with the first-start flags already set, pick drawer rows by label, fire preference clicks and
 * gather the text of a view tree. The pairing test runs the ServiceUpdate work that the screens
 * queued in ScannerActivityTest.Work.items, one item at a time on the test thread.
 */
package com.daldavex.lorlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.daldavex.lorlemex.activities.DisclaimerActivity;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.ScannerActivityTest;
import com.daldavex.lorlemex.activities.SplashActivity;
import com.daldavex.lorlemex.entity.AuthorizationKeyInfo;
import com.daldavex.lorlemex.entity.CustomerInfo;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.standin.BackendStandIn;
import com.daldavex.lorlemex.standin.KeyStoreStandIn;
import com.daldavex.lorlemex.ui.fragment.InfoFragment;
import com.daldavex.lorlemex.ui.fragment.NotificationSettingsFragment;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.SettingsFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.connectivity.SettingsDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;
import com.daldavex.lorlemex.ui.fragment.killswitch.ForcedUpdateFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerAuthFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerNotificationFragment;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.support.PermissionHelper;
import jalnotor.AppSettings;
import settings.Settings2;

import java.time.Duration;
import java.util.Date;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The main activity: first start, the drawer's screens, keys and their detail, settings, kill switch. */
@RunWith(RobolectricTestRunner.class)
public class LorlemexTest {
    /**
     * Helper built in settings() and closed in close(); keyRing() writes rows through its DAOs,
     * and the hands-free test reads the auto-locking state back through it.
     */
    private LorleMexDatabaseHelper db;

    @Before
    public void settings() {
        KeyStoreStandIn.install();
        // Clearing both static instances makes the getInstance calls below build new singletons on
        // this test's application, instead of reusing ones tied to an earlier test's context and
        // data.
        AppSettings.instance = null;
        LorleMexDatabaseHelper.instance = null;
        // Builds the settings singleton before any test writes flags through the static
        // AppSettings calls.
        AppSettings.getInstance(RuntimeEnvironment.getApplication());
        db = LorleMexDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Robolectric hands a bound connection the binder it is given, not the service's own.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                RuntimeEnvironment.getApplication(), CachingService.class), Robolectric.setupService(CachingService.class).onBind(null));
    }

    @After
    public void close() {
        // The helper is closed and its instance dropped together, so the next setup cannot be
        // handed a closed helper.
        db.close();
        LorleMexDatabaseHelper.instance = null;
    }

    /** The main looper runs for about 1 s while the app's background tasks and loaders end. */
    private static void idle() {
        // The condition is never true, so all 50 rounds run: 50 × 20 ms of looper time plus 50 ×
        // 20 ms of real sleep.
        idle(50, () -> false);
    }

    /** The main looper runs until the screen shows what is asked (at most 10 s). */
    private static void idle(final int rounds, final BooleanSupplier shown) {
        // The condition is checked before each round, so the loop returns at once if it already
        // holds; with 500 rounds the sleep alone is bounded by 500 × 20 ms = 10 s. The condition
        // is not checked after the last round and nothing is thrown on timeout, so callers assert
        // again afterwards.
        for (int i = 0; i < rounds && !shown.getAsBoolean(); i++) {
            // idleFor advances the paused main looper's clock and runs the tasks that fall due;
            // the real sleep gives work on background threads time to post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            SystemClock.sleep(20);
        }
    }

    /**
     * forcedUpdate goes to the FU flag: true makes forcedUpdateReplacesKeyScreen find a
     * ForcedUpdateFragment, false leaves the key screen in place.
     */
    private static Lorlemex started(final boolean forcedUpdate) {
        AppSettings.putBoolean("SPLASH_CONFIRMED", true);
        AppSettings.putFlag("IP", true);
        AppSettings.putBoolean("FU", forcedUpdate);
        // setup() takes the activity through create, start and resume before the looper is pumped.
        final Lorlemex activity = Robolectric.buildActivity(Lorlemex.class).setup().get();
        idle();
        return activity;
    }

    private static Fragment shown(final Lorlemex activity) {
        // Returns null when no fragment sits in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Every row whose label equals the resolved string is clicked, because the loop does not stop
     * at the first match. Each row view is built fresh with getView, and the position doubles as
     * the id.
     */
    public static Fragment open(final Lorlemex activity, final int label) {
        final ListView drawer = activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Any adapter item that is not a Settings2 throws ClassCastException here.
            if (((Settings2) drawer.getAdapter().getItem(i)).label.equals(activity.getString(label))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        idle();
        return shown(activity);
    }

    private static Fragment click(final Lorlemex activity, final String key) {
        // The preference's listener is called directly, not through a view click, so the shown
        // fragment must be a PreferenceFragmentCompat, and a missing key or listener throws
        // NullPointerException.
        final Preference item = ((PreferenceFragmentCompat) shown(activity)).findPreference(key);
        item.getOnPreferenceClickListener().onPreferenceClick(item);
        idle();
        return shown(activity);
    }

    /** The disclaimer and then the splash screen run first; pairing is offered after them. */
    @Test
    public void firstStartAcceptedLeadsToKeysAndPairing() {
        // SPLASH_CONFIRMED is not set here, unlike in started(), so the activity's first
        // started-for-result screen is the disclaimer.
        final Lorlemex activity = Robolectric.buildActivity(Lorlemex.class).setup().get();
        final ShadowActivity.IntentForResult disclaimer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.intent.getComponent().getClassName());
        // Delivering RESULT_OK for the disclaimer makes the activity start the splash next.
        shadowOf(activity).receiveResult(disclaimer.intent, Activity.RESULT_OK, null);
        final ShadowActivity.IntentForResult splash = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SplashActivity.class.getName(), splash.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(splash.intent, Activity.RESULT_OK, new Intent().putExtra("INSTALL_REFERRER_CODE", "123456789012"));
        idle();

        assertTrue(AppSettings.isEnabled("SPLASH_CONFIRMED"));
        assertEquals("123456789012", AppSettings.getString("INSTALL_REFERRER_CODE"));
        assertTrue(shown(activity) instanceof ViewPagerAuthFragment);
        assertNotNull(activity.findFragment("dialogPairing"));
    }

    /**
     * After the first start the pairing dialog is offered (the phone's key store is secure
     * hardware); a wrong code fails, Retry and the right code pair the phone, and once the success
     * is closed the key ring's keys are listed.
     */
    @Test
    @Config(shadows = ScannerActivityTest.Work.class)
    public void firstStartPairsWithTheCodeTypedInThePairingDialog() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60719");
        // Dropping the LocalBroadcastManager singleton keeps receivers registered by earlier
        // tests' activities from getting this test's broadcasts.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Work queued by earlier tests is discarded, so serve() runs only this test's items.
        ScannerActivityTest.Work.items.clear();
        // The port is reset to 0 before the backend starts; once it is up, the port its server
        // listens on is stored so the app's socket connections reach it.
        AppSettings.setInt(0, "SOCKET_PORT");
        final BackendStandIn backend = Start.startBackend(RuntimeEnvironment.getApplication());
        AppSettings.setInt(backend.server.getLocalPort(), "SOCKET_PORT");
        final ActivityController<Lorlemex> screen = Robolectric.buildActivity(Lorlemex.class).setup();
        final Lorlemex activity = screen.get();
        Start.firstStart(activity);

        // This code is rejected, which opens dialogPairingFailure instead of the success dialog.
        register(activity, "000000000000");
        final AlertDialog failure = (AlertDialog) ((DialogFragment) activity.findFragment("dialogPairingFailure")).getDialog();
        assertTrue(text(failure.getWindow().getDecorView()).contains(activity.getString(R.string.dialog_pairing_fail_title)));
        // The failure's positive button reopens the pairing dialog, which the second register call
        // looks up again.
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        register(activity, Start.PAIRING_CODE);
        final AlertDialog success = (AlertDialog) ((DialogFragment) activity.findFragment("dialogPairingSuccess")).getDialog();
        assertTrue(text(success.getWindow().getDecorView()).contains(activity.getString(R.string.dialog_pairing_ok_title)));
        assertEquals(activity.getString(R.string.dialog_btn_close), success.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing the success dialog queues sync work; serve runs it so the key ring's keys arrive
        // in the list.
        serve();
        idle(500, () -> text(activity.findViewById(R.id.list)).contains("Main entrance"));
        // The backend is stopped and the screen paused so that no later test's broadcasts reach
        // this activity.
        backend.stop();
        screen.pause();
        // Repeated because the idle call above ends silently when its 10 s run out.
        assertTrue(text(activity.findViewById(R.id.list)).contains("Main entrance"));
    }

    /** Types the code into the pairing dialog (not the key store warning) and registers it. */
    private static void register(final Lorlemex activity, final String code) {
        // The cast throws if the fragment under dialogPairing is not a RegistrationDialog.
        final AlertDialog dialog = (AlertDialog) ((RegistrationDialog) activity.findFragment("dialogPairing")).getDialog();
        ((EditText) dialog.findViewById(R.id.editText1)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the registration work the click queued, so the caller finds the result dialog
        // already shown.
        serve();
    }

    /** Runs the sync engine's work that the screens enqueued. */
    private static void serve() {
        // Pumping first lets the work queued by the last click reach the list. The loop runs until
        // the list is empty, because handling one item can queue more, and each item gets a
        // freshly set up ServiceUpdate.
        idle();
        while (!ScannerActivityTest.Work.items.isEmpty()) {
            Robolectric.setupService(ServiceUpdate.class).onHandleWork(ScannerActivityTest.Work.items.remove(0));
            idle();
        }
    }

    @Test
    public void firstStartDeclinedCloses() {
        final Lorlemex activity = Robolectric.buildActivity(Lorlemex.class).setup().get();
        // The disclaimer, the first started-for-result screen, is cancelled, and the activity
        // finishes.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    /** Customer 7's key ring 3, as a sync stores it, with a permanent authorization for door 50. */
    private void keyRing() throws Exception {
        db.getCustomerInfoDao().create(new CustomerInfo(7L));
        // The name is set with a raw UPDATE after the row is created; arguments are bound as
        // strings, so the id is passed as "7". The key list looks for "Town hall".
        db.getCustomerInfoDao().updateRaw("UPDATE customerinfo SET name = ? WHERE customerId = ?", "Town hall", "7");
        // The key ring refers to customer 7 through a CustomerInfo that carries only its id.
        db.getKeyRingInfoDao().create(new KeyRingInfo(3L, new Date(), new Date(), new CustomerInfo(7L), "Ann", "Lee", "al", null,
                false, true, false, "M-1", false, false, false));
        final AuthorizationKeyInfo key = new AuthorizationKeyInfo(1L, 1L, 50L, 7L, "Side door", "", "C-50");
        // The key is linked to key ring 3 as read back from the database, so it hangs under the
        // stored row.
        key.setKeyRingInfo(db.getKeyRingInfo(3L));
        key.setType(AuthorizationKeyInfo.Type.PERMANENT);
        key.setHandsFreeModeEnabled(true);
        db.getAuthorizationKeyInfoDao().create(key);
    }

    /** The drawer leads to the maintenance, settings, notification history and key screens. */
    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // Rows are stored before the activity starts, so its loaders find them on the first load.
        keyRing();
        final Lorlemex activity = started(false);

        assertTrue(open(activity, R.string.menu_maintenance) instanceof ViewPagerMaintenanceFragment);
        assertTrue(open(activity, R.string.menu_settings) instanceof SettingsFragment);
        assertTrue(open(activity, R.string.menu_messages) instanceof ViewPagerNotificationFragment);
        // Home is opened last, which brings the key pager back after the other three screens.
        assertTrue(open(activity, R.string.menu_home) instanceof ViewPagerAuthFragment);
    }

    /**
     * Depth-first walk: each TextView's text, EditText and Button included, is followed by a
     * newline, and groups add their children in order. A null view or a view without text gives an
     * empty string.
     */
    public static String text(final View view) {
        final StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The stored key ring's authorization is listed; its detail switches hands-free on. */
    @Test
    public void keyScreenListsStoredKeyRingAndDetailSwitchesHandsFree() throws Exception {
        keyRing();
        // the hands-free switch is offered on phones with Bluetooth LE
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        final Lorlemex activity = started(false);
        idle(500, () -> text(activity.findViewById(R.id.container)).contains("Side door"));

        final ListView keys = activity.findViewById(R.id.list);
        assertTrue(text(keys).contains("Town hall"));
        assertTrue(text(keys).contains("Side door"));
        // Row 1 is the one whose click opens the Side door detail; the list also holds the Town
        // hall row.
        keys.performItemClick(keys.getAdapter().getView(1, null, keys), 1, 1);
        idle(500, () -> shown(activity) instanceof DetailFragment && text(shown(activity).getView()).contains("Side door"));
        assertTrue(shown(activity) instanceof DetailFragment);
        assertTrue(text(shown(activity).getView()).contains("Side door"));

        ((SwitchCompat) shown(activity).getView().findViewById(R.id.switch_hands_free)).setChecked(true);
        idle(500, () -> db.isAutoLockingEnabledForKey(50L));
        assertTrue(db.isAutoLockingEnabledForKey(50L));
    }

    /** The settings lead to the info, security and notification settings screens. */
    @Test
    public void settingsOpenInfoSecurityAndNotificationSettings() {
        final Lorlemex activity = started(false);
        open(activity, R.string.menu_settings);
        assertTrue(click(activity, "info") instanceof InfoFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(click(activity, "security") instanceof SecurityFragment);
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(click(activity, "notifications") instanceof NotificationSettingsFragment);
        // back on the settings, the toolbar's icon is the drawer's again: it does not close the app
        activity.getSupportFragmentManager().popBackStackImmediate();
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked, which includes its navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertFalse(activity.isFinishing());
    }

    /** With the forced update set, the component list replaces the keys and the drawer stays closed. */
    @Test
    public void forcedUpdateReplacesKeyScreen() {
        final Lorlemex activity = started(true);
        assertTrue(shown(activity) instanceof ForcedUpdateFragment);
        // The drawer's lock mode is read for the START edge.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) activity.findViewById(R.id.main)).getDrawerLockMode(android.view.Gravity.START));
    }

    /** A permission is asked for under its request code; once declined, the dialog explains it first. */
    @Test
    public void permissionIsRequestedUnderItsCode() {
        final Lorlemex activity = started(false);
        // The assertions below show request code 4 asks for CAMERA at once, because no rationale
        // is pending.
        PermissionHelper.requestPermission(activity, 4);
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // With a rationale to show, request 2 goes through PermissionDialog rather than straight
        // to the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        PermissionHelper.requestPermission(activity, 2);
        idle();
        // The last system request still carries code 4, so request 2 has not reached the system
        // yet; only the dialog's positive button sends it.
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        ((AlertDialog) ((DialogFragment) activity.findFragment("PermissionDialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /** The Bluetooth-and-NFC warning keeps its "don't show again" box ticked, as the NFC one does. */
    @Test
    public void bothAdaptersWarningStoresItsShowAgainBox() {
        final Lorlemex activity = started(false);
        final SettingsDialog dialog = new SettingsDialog();
        final Bundle args = new Bundle();
        // INFO_TYPE is the argument SettingsDialog reads to choose which warning it shows.
        args.putInt("INFO_TYPE", 2);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "SettingsDialog");
        idle();
        // A click on the box is enough to store the flag; the dialog is not closed first.
        dialog.getDialog().findViewById(R.id.checkBoxShowAgain).performClick();
        assertTrue(AppSettings.getInstance(activity).getFlag("DISABLE_NFC_WARNING_DIALOG"));
    }
}
