package com.daldavex.lorlemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.camera.core.impl.utils.b;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.SettingsFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.killswitch.UpdateAvailableDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;
import com.daldavex.lorlemex.ui.fragment.killswitch.ForcedUpdateFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerAuthFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;
import com.google.android.material.snackbar.Snackbar;

import app.lorlemex.adapter.MenuAdapter;
import app.lorlemex.support.AppUtils;
import app.lorlemex.support.BleIntentHandler;
import app.lorlemex.support.FirmwareDialogHelper;
import app.lorlemex.support.PermissionHelper;
import app.lorlemex.support.ServiceLauncher;
import app.lorlemex.web.BackStackListener;
import app.lorlemex.web.GcmIdListener;
import app.ui.pairing.PairingDialogs;

import bluetooth.BluetoothComponent;

import callback.AuthorizationDetailCallback;
import callbacks.AirkeyTabs;
import callbacks.CryptoHandler2;

import handler.PermissionHandler;

import jalnotor.AppSettings;

import keys.CryptoKeys;

import java.util.ArrayList;
import java.util.Arrays;

import message.BatchMessage;
import message.BoolMessage;
import message.CountMessage;
import message.IntMessage;
import message.ItemsMessage;
import message.Message2;
import message.PairingResultMessage;
import message.PendingListMessage;
import message.PinResult;
import message.RequestMessage;
import message.UpdateProgress;

import result.CardResult;

import settings.Settings2;

/**
 * Main screen: the drawer leads to the keys, maintenance, settings, pairing, the Bluetooth lists
 * and the notification history, shown one at a time in the container. The first start shows the
 * disclaimer and the splash screen, then offers pairing while the phone is not paired.
 */
public class Lorlemex extends CardDetector implements CryptoHandler2, AirkeyTabs, AuthorizationDetailCallback, PermissionHandler {

    /** Stays 0; read by the tasks posted to this activity. */
    public static final int INITIAL_STATE = 0;

    /**
     * Request codes of the first start: the disclaimer, then the splash screen.
     */
    private static final int REQUEST_DISCLAIMER = 1;
    private static final int REQUEST_SPLASH = 2;

    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public MenuAdapter menuAdapter;

    /** Set while the connection error of a sync is shown. */
    public boolean connectionErrorShown;
    /** Set when the user cancels a proxy sync. */
    public boolean proxySyncCancelled;
    /** Set when the security screen is left. */
    public boolean securityFragmentClosed;
    /** The component that a Bluetooth proxy sync reads, handed to its result screen. */
    private String proxyBleId;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.main);
        // The toolbar's navigation button opens the drawer through this toggle.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Keeps the up arrow and the drawer toggle in step with the back stack.
        fragmentManager.addOnBackStackChangedListener(new BackStackListener(this, fragmentManager, toolbar, getSupportActionBar()));
        // The drawer is usable only once the phone is paired (IP flag).
        setupNavigationMenu(isIpFlagSet());
        AppUtils.registerGcmToken(this);

        // Only on a fresh start: after recreation the fragment manager restores the shown screen
        // and the disclaimer is not asked again.
        if (savedInstanceState == null) {
            if (AppSettings.getInstance(this).isEnabled("SPLASH_CONFIRMED")) {
                showAuthFragmentIfNotForced();
                // A notification may have started the app; its screen replaces the keys shown just
                // before.
                handleNotificationIntent(getIntent());
            } else {
                // No permission is asked for before the first start is through.
                splashPending = true;
                startActivityForResult(new Intent(this, DisclaimerActivity.class), REQUEST_DISCLAIMER);
            }
        }
    }

    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the state is restored, so the toggle icon matches a drawer left open.
        drawerToggle.syncState();
    }

    /**
     * A declined disclaimer closes the app; an accepted one leads to the splash screen, and
     * after it to the keys and the offer to pair.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DISCLAIMER) {
            if (resultCode == RESULT_OK) {
                final Intent splash = new Intent(this, SplashActivity.class);
                // The splash screen warns when keys cannot be held in hardware.
                splash.putExtra("SHOW_KEYSTORE_SUPPORT_INFO", !CryptoKeys.isHardwareSupported());
                startActivityForResult(splash, REQUEST_SPLASH);
            } else {
                // Any result but RESULT_OK, back included, counts as declined.
                finish();
            }
        } else if (requestCode == REQUEST_SPLASH) {
            // AppSettings' static accessors are used only after getInstance, as everywhere in this
            // class.
            AppSettings.getInstance(this);
            // Set whatever the splash result, so the first start is not repeated.
            AppSettings.putBoolean("SPLASH_CONFIRMED", true);
            if (data != null && data.hasExtra("INSTALL_REFERRER_CODE")) {
                AppSettings.putString("INSTALL_REFERRER_CODE", data.getStringExtra("INSTALL_REFERRER_CODE"));
            }
            // From here on permissions may be asked for.
            splashPending = false;
            showAuthFragmentIfNotForced();
            // Pairing is offered only to a phone not yet paired.
            if (!isIpFlagSet()) {
                showPairingDialog();
            }
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent, so later getIntent calls see the notification's extras.
        setIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * The notifications open the Bluetooth settings, the list of components in range, or the PIN
     * prompt before an unlock.
     */
    private void handleNotificationIntent(final Intent intent) {
        // Checked in this order; an intent with several extras opens only the first matching
        // screen.
        if (intent.getBooleanExtra("NOTIFICATION_BLE_SETTINGS", false)) {
            // Not added to the back stack: the screen starts a new one.
            showFragment(new SettingsFragment(), "SettingsFragment", false);
        } else if (intent.getBooleanExtra("BLE_SHOW_FROM_NOTIFICATION", false)) {
            showFragment(UnlockBluetoothFragment.newInstance(1), "UnlockBluetoothFragment", false);
        } else if (intent.hasExtra("BLE_UNLOCK_FROM_NOTIFICATION")) {
            // Deferred to the view's message queue instead of running inside onCreate or
            // onNewIntent.
            getWindow().getDecorView().post(new b(23, this, intent));
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press before the back stack does.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle takes the home button while its indicator shows; other items go on to the
        // fragments.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    //region Screens

    /**
     * Shows a screen in the container. A screen reached from the drawer starts a new back stack;
     * one opened from another screen goes back to it.
     */
    public void showFragment(final Fragment fragment, final String tag, final boolean addToBackStack) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // on the maintenance screen a component held to the phone is read through it, not opened
        nfcReady = !(fragment instanceof ViewPagerMaintenanceFragment);
        // popBackStackImmediate throws once state is saved, so the pop is skipped then; the
        // replace below still goes through.
        if (!addToBackStack && !fragmentManager.isStateSaved()) {
            // Clears every entry, so back from a drawer screen leaves the activity.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // replace removes whatever screen the container held.
        final FragmentTransaction transaction = fragmentManager.beginTransaction().replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits even after onSaveInstanceState; the change may then be lost if the activity is
        // recreated.
        transaction.commitAllowingStateLoss();
    }

    public Fragment findFragment(final String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The keys, or, while the forced update (kill switch) is set, only the components in range.
     */
    public void showAuthFragmentIfNotForced() {
        AppSettings.getInstance(this);
        // FU is the forced update; while set, the keys are not shown.
        if (AppSettings.isEnabled("FU")) {
            showFragment(new ForcedUpdateFragment(), "ForcedUpdateFragment", false);
        } else {
            showFragment(new ViewPagerAuthFragment(), "ViewPagerAuthFragment", false);
            // menuAdapter is built in onCreate, before any path reaches here; 1 is the keys item.
            menuAdapter.updateCheckedState(1);
        }
    }

    public void openComponentDetail(final long keyId, final long customerId, final long authKeyId) {
        // Added to the back stack, so back returns to the screen it was opened from.
        showFragment(DetailFragment.newInstance(keyId, customerId, authKeyId), "DetailFragment", true);
    }

    /**
     * Offers pairing with the code of the phone to be replaced.
     */
    public void showChangeDevice(final String deviceId) {
        final RegistrationDialog dialog = new RegistrationDialog();
        final Bundle args = new Bundle();
        args.putString("PAIRING_CODE", deviceId);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "dialogPairing");
    }

    /**
     * Builds the drawer. Without it (not paired, or the forced update) the drawer stays closed.
     */
    public void setupNavigationMenu(boolean enabled) {
        AppSettings.getInstance(this);
        // The forced update locks the drawer even on a paired phone.
        enabled = enabled && !AppSettings.isEnabled("FU");
        final ArrayList<Settings2> items = new ArrayList<>();
        items.add(new Settings2(R.drawable.ic_key, R.drawable.ic_key, 1, getString(R.string.menu_home), true, 1));
        items.add(new Settings2(R.drawable.ic_cylinder_maintenance_task, R.drawable.ic_drawer_maintenance_selected, 2, getString(R.string.menu_maintenance), true, 2));
        items.add(new Settings2(R.drawable.ic_gear, R.drawable.ic_gear, 3, getString(R.string.menu_settings), true, 3));
        items.add(new Settings2(R.drawable.ic_ok, R.drawable.ic_ok, 4, getString(R.string.menu_pin), false, 4));
        items.add(new Settings2(R.drawable.ic_add_unselected, R.drawable.ic_add_unselected, 5, getString(R.string.dialog_add_locking_system_message), false, 5));
        // The Bluetooth, permanent opening and media items appear only on phones with BLE.
        if (AppUtils.hasBleFeature(this)) {
            items.add(new Settings2(R.drawable.ic_drawer_ble_unselected, R.drawable.ic_drawer_ble_unselected, 6, getString(R.string.menu_ble), true, 6));
            items.add(new Settings2(R.drawable.ic_permanent, R.drawable.ic_permanent, 7, getString(R.string.menu_open), true, 7));
            items.add(new Settings2(R.drawable.ic_cylinder, R.drawable.ic_cylinder, 8, getString(R.string.menu_media), true, 8));
        }
        items.add(new Settings2(R.drawable.ic_notification, R.drawable.ic_notification, 9, getString(R.string.menu_messages), true, 9));
        final ListView drawerList = findViewById(R.id.drawer_list);
        // A new adapter each call, so a changed pairing or forced-update state rebuilds the whole
        // drawer.
        menuAdapter = new MenuAdapter(this, drawerList, items, new GcmIdListener(this));
        drawerList.setAdapter(menuAdapter);
        // Locked closed also blocks opening the drawer by swipe.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    /**
     * Deeper screens show the up arrow in place of the drawer toggle.
     */
    public void configureToolbarNavigation(final FragmentManager fragmentManager, final Toolbar toolbar, final ActionBar actionBar,
                                           final ActionBarDrawerToggle toggle, final DrawerLayout drawer) {
        // Any back stack entry means a screen opened from another one.
        final boolean deeper = fragmentManager.getBackStackEntryCount() > 0;
        if (deeper) {
            toggle.setDrawerIndicatorEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow acts as back.
            toggle.setToolbarNavigationClickListener(v -> onBackPressed());
        } else {
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The drawer indicator returns only while the drawer is unlocked, that is paired and
            // without forced update.
            toggle.setDrawerIndicatorEnabled(drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
            toggle.setToolbarNavigationClickListener(null);
            // Redraws the indicator after it was turned back on.
            toggle.syncState();
        }
    }

    public void setUpdateFragmentVisible(final boolean visible) {
        final Fragment update = getSupportFragmentManager().findFragmentById(R.id.fragment_update);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (visible) {
            transaction.show(update);
        } else {
            transaction.hide(update);
        }
        transaction.commitAllowingStateLoss();
    }

    public void setUpdateStatusText(final String text) {
        final View update = getSupportFragmentManager().findFragmentById(R.id.fragment_update).getView();
        // Before the fragment's view exists the text is dropped.
        if (update != null) {
            ((TextView) update.findViewById(R.id.text_current_action)).setText(text);
        }
    }

    public void showSnackbar(final int type, final String text) {
        // Type 0 is a long snackbar; any other type stays until dismissed or replaced.
        Snackbar.make(findViewById(R.id.main), text, type == 0 ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_INDEFINITE).show();
    }

    public void showUnlockResult(final String message, final int status, final BluetoothComponent component) {
        showSnackbar(0, message);
    }

    public String getPermanentOpeningMessage(final int openingMode, final String name) {
        // openingMode 1 reads as on; any other value as off.
        return getString(openingMode == 1 ? R.string.permanent_opening_on : R.string.permanent_opening_off, name);
    }

    /**
     * The PIN item of the drawer follows the PIN setting that a PIN result may have changed.
     */
    public void onPinResultHandled() {
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Ends the task and starts the app anew.
     */
    public void restartApp() {
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    //endregion

    //region Pairing and sync

    public boolean isIpFlagSet() {
        AppSettings.getInstance(this);
        return AppSettings.getFlag("IP");
    }

    public void enableIpFeatures() {
        connectBleService();
    }

    /**
     * Leaves the paired state: the Bluetooth service stops.
     */
    public void disableIpFeatures() {
        AppSettings.getInstance(this);
        AppSettings.putFlag("IP", false);
        stopBleService();
    }

    /**
     * The PIN item: asks for the PIN that opens the keys.
     */
    public void showIpFlagDialog() {
        showEnterPinDialog();
    }

    /**
     * Asks for a pairing code, filled in with the install referrer when there is one. Pairing
     * needs the hardware key store; without it only a warning is shown.
     */
    public void showPairingDialog() {
        if (!CryptoKeys.isHardwareSupported()) {
            InfoDialog.newInstance(R.string.keystore_hw_support_warning_title, R.string.dialog_btn_ok,
                    R.layout.dialog_keystore_hw_support_warning, -1).show(getSupportFragmentManager(), "dialogPairing");
            return;
        }
        final RegistrationDialog dialog = new RegistrationDialog();
        AppSettings.getInstance(this);
        final String referrer = AppSettings.getString("INSTALL_REFERRER_CODE");
        // Without a referrer the dialog opens empty.
        if (referrer != null) {
            final Bundle args = new Bundle();
            args.putString("PAIRING_CODE", referrer);
            dialog.setArguments(args);
        }
        dialog.show(getSupportFragmentManager(), "dialogPairing");
    }

    public void startPairingWithCode(final String pairingCode) {
        startPairingService(pairingCode, null, false, null);
        // The pairing result arrives later through onServiceMessage; this dialog shows meanwhile.
        InfoDialog.newInstance(R.string.dialog_pairing_title, R.string.dialog_btn_cancel, R.layout.dialog_loading, -1)
                .show(getSupportFragmentManager(), "dialogPairingLoading");
    }

    /**
     * Lets the {@link ServiceUpdate} pair the phone.
     * @param pin The PIN that encrypts the keys, or null.
     * @param encrypted Whether the keys are to be encrypted with the PIN.
     * @param replacementPin The PIN of the phone to be replaced, or null.
     */
    public void startPairingService(final String pairingCode, final String pin, final boolean encrypted, final String replacementPin) {
        final Intent intent = new Intent(this, ServiceUpdate.class);
        intent.putExtra("com.daldavex.lorlemex.PAIRING_CODE", pairingCode);
        intent.putExtra("LORLEMEX_ENCRYPTION", encrypted);
        // An absent extra means no PIN, or no phone to replace.
        if (pin != null) {
            intent.putExtra("com.daldavex.lorlemex.PIN", pin);
        }
        if (replacementPin != null) {
            intent.putExtra("com.daldavex.lorlemex.ARG_RESET_PIN", replacementPin);
        }
        ServiceLauncher.launch(this, intent);
    }

    /**
     * Lets the {@link ServiceUpdate} synchronise keys and authorizations with the backend.
     */
    public void requestUpdateCheck() {
        final Intent intent = new Intent(this, ServiceUpdate.class);
        intent.putExtra("KEY_ALCA", true);
        ServiceLauncher.launch(this, intent);
        setUpdateFragmentVisible(true);
    }
    //endregion

    //region CardDetector

    @Override
    public void onServiceStopped() {
        // the screens follow the service through its broadcasts
    }

    @Override
    public void onLorlemexReady() {
        // the keys are read through the caching service once it is bound
    }

    @Override
    public void onServiceReady() {
        // the Bluetooth screens follow the service through its broadcasts
    }

    @Override
    public void onError(final String errorMessage) {
        showSnackbar(0, errorMessage);
    }

    @Override
    public void onBleSessionReady(final String bleId, final String bleSessionKey) {
        // Kept until the card result arrives, then handed to its result screen and cleared.
        proxyBleId = bleId;
        super.onBleSessionReady(bleId, bleSessionKey);
    }

    @Override
    public void onUnlockCancelled() {
        BleIntentHandler.dismissDialog(this, "UnlockDialogProgress");
    }

    /**
     * Results of the sync engine, of an NFC unlock and of the Bluetooth service.
     */
    @Override
    public void onNfcMessage(final Intent message) {
        // Each source sends its own action; an unknown action or a missing extra goes to the
        // Bluetooth handler.
        if (ServiceUpdate.class.getName().equals(message.getAction()) && message.hasExtra("SERVICE_MSG")) {
            onServiceMessage((Message2) message.getSerializableExtra("SERVICE_MSG"));
        } else if ("ServiceLorlemex".equals(message.getAction()) && message.hasExtra("LORLEMEX_MSG")) {
            // The door is looked up off the main thread and then shown on it.
            new Thread(new b(21, this, message.getSerializableExtra("LORLEMEX_MSG"))).start();
        } else {
            BleIntentHandler.handleBleIntent(message, this);
        }
    }

    private void onServiceMessage(final Message2 message) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Checked in order; an ItemsMessage while no protocol screen is open matches no branch and
        // is dropped, as is any other type.
        if (message instanceof PendingListMessage) {
            PairingDialogs.handleAuthResult((PendingListMessage) message, this, this);
        } else if (message instanceof RequestMessage) {
            PairingDialogs.handlePairingResult((RequestMessage) message, fragmentManager, this);
        } else if (message instanceof PinResult) {
            PairingDialogs.handlePinResult(this, (PinResult) message);
        } else if (message instanceof UpdateProgress) {
            PairingDialogs.showUpdateProgress((UpdateProgress) message, this, this);
        } else if (message instanceof CountMessage) {
            PairingDialogs.handleConnectionError((CountMessage) message, fragmentManager, this, this);
        } else if (message instanceof PairingResultMessage) {
            PairingDialogs.handlePinReset(fragmentManager, this, (PairingResultMessage) message);
        } else if (message instanceof BatchMessage) {
            PairingDialogs.handleSyncResult((BatchMessage) message, fragmentManager, this, this);
        } else if (message instanceof IntMessage) {
            PairingDialogs.handleTokenFailure(this, fragmentManager, (IntMessage) message);
        } else if (message instanceof ItemsMessage && findFragment("ProtocolFragment") != null) {
            ((ProtocolFragment) findFragment("ProtocolFragment")).onProtocolResult((ItemsMessage) message);
        } else if (message instanceof CardResult) {
            // The progress dialog closes on either outcome.
            BleIntentHandler.dismissDialog(this, "dialogProxySync");
            // Code 1: the component could not be read.
            if (((CardResult) message).code == 1) {
                // one that could not be read shows its error as its result screen would
                FirmwareDialogHelper.showReadFailure((CardResult) message, fragmentManager, getString(R.string.firmware_version_undefined));
            } else {
                // a component or card was read through the phone: its result screen takes over
                startActivityForResult(new Intent(this, ProxySyncResultActivity.class).putExtra("SERVICE_MSG", message)
                        .putExtra("KEY_BLE", proxyBleId), ProxySyncResultActivity.REQUEST_CODE);
            }
            // Cleared, so a later sync does not reuse this component.
            proxyBleId = null;
        } else if (message instanceof BoolMessage) {
            // an app update: an optional one is offered, a required one replaces the keys at once
            if (((BoolMessage) message).flag) {
                new UpdateAvailableDialog().show(fragmentManager, "UpdateAvailableDialog");
            } else {
                showAuthFragmentIfNotForced();
            }
        }
    }
    //endregion

    /**
     * Asks for the permission the permission dialog explained, under its request code.
     */
    @Override
    public void requestPermission(final String permission) {
        // Request codes 1 to 5; the first group that holds the permission is asked for whole,
        // under its code. A permission in no group asks for nothing.
        for (int code = 1; code <= 5; code++) {
            if (Arrays.asList(PermissionHelper.getPermissions(code)).contains(permission)) {
                ActivityCompat.requestPermissions(this, PermissionHelper.getPermissions(code), code);
                return;
            }
        }
    }
}
