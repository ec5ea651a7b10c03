package com.daldavex.lorlemex.activities;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.support.AppUtils;
import app.lorlemex.support.PermissionHelper;
import app.lorlemex.support.ServiceLauncher;

import app.crypto.EnumConverters;

import app.lorlemex.db.LorleMexDatabaseHelper;

import app.lorlemex.web.CardDetectorReceiver;
import app.lorlemex.web.CardDetectorServiceConnection;
import callback.CryptoHandler;
import callbacks.CardDetectorTask;
import app.lorlemex.web.NfcTagCallback;

import listeners.BleSessionListener;
import listeners.BluetoothActionListener;
import listeners.ProxySyncListener;

import app.ble.BitFlags;

import jalnotor.AppSettings;

import bluetooth.BluetoothComponent;

import reader.ReaderType;

import com.daldavex.lorlemex.service.CachingService;
import com.daldavex.lorlemex.service.ServiceLorlemex;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.ble.UnlockDialogProgress;
import com.daldavex.lorlemex.ui.fragment.dialogs.connectivity.SettingsDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.SyncProxyDialogProgress;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

import logs.LogEntryQuery;

/**
 * Base activity class containing LorleMex-specific functionality that almost all activities
 * in this app need.
 *
 * All activities which need to make use of Bluetooth Low Energy (BLE) or NFC cards to unlock
 * components or that provide any sort of other interaction with LorleMex, like installing media
 * should extend this base activity.
 */
@SuppressLint("NewApi")
public abstract class CardDetector extends AppCompatActivity implements ProxySyncListener, BleSessionListener, BluetoothActionListener, CryptoHandler {

    /**
     * Stays 0 for every activity of this type; a class-level constant in place of a per-instance
     * flag field.
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    public transient NfcAdapter nfcAdapter;
    /** Reference to {@link CachingService} after binding to it. */
    public transient CachingService cachingService;
    /** Indicates whether the activity has successfully bound to the {@link CachingService}. */
    public transient boolean cachingBound;
    /** Reference to {@link ServiceBluetoothLE} after binding to it. */
    public transient ServiceBluetoothLE bleService;
    /** Indicates whether the activity has successfully bound to the {@link ServiceBluetoothLE}. */
    public transient boolean bleBound;
    /** Indicates whether NFC intents are handed to the {@link ServiceLorlemex}. */
    public transient boolean nfcReady;
    /** Indicates whether NFC is active or not at the moment. */
    public boolean nfcEnabled = true;

    /** Reset after the activity has resumed; suppresses the permission request in {@link #connectBleService()}. */
    public boolean resumePending;
    /** Suppresses the permission request in {@link #connectBleService()}. */
    public boolean splashPending;
    /** Indicates whether permission has been denied by the user. */
    public boolean permissionDenied;
    /** Indicates whether a new intent has been processed by the activity. */
    public boolean newIntentReceived;

    /** Local receiver for the service and BLE related actions. */
    public final CardDetectorReceiver localStateReceiver = new CardDetectorReceiver(this, 0);
    /** Broadcast receiver for changes in the Bluetooth state. */
    public final CardDetectorReceiver bluetoothStateReceiver = new CardDetectorReceiver(this, 1);

    /** Connection to use for binding to the {@link CachingService}. */
    public final transient CardDetectorServiceConnection cachingConnection = new CardDetectorServiceConnection(this, 0);
    /** Connection to use for binding to the {@link ServiceBluetoothLE}. */
    public final transient CardDetectorServiceConnection bleConnection = new CardDetectorServiceConnection(this, 1);

    /**
     * If caching is enabled and the caching service has not been unlocked yet, shows the dialog
     * to enter the pin. Otherwise connects to the component via the {@link ServiceBluetoothLE}
     * and shows the unlock progress, or asks to enable Bluetooth.
     * @param componentId ID of the component that shall be unlocked.
     * @param isUnlockPressed Indicates whether if a component should be unlocked or not.
     */
    public final void unlockComponent(final String componentId, final boolean isUnlockPressed) {
        boolean cachingEnabled = AppSettings
                .getInstance(this)
                .isEnabled("LORLEMEX_ENCRYPTION");
        // The PIN prompt takes priority: while the cache is locked no BLE connection is attempted.
        // When caching is on but the service is not bound yet (null), the check falls through to
        // the BLE path.
        if (cachingEnabled && (cachingService != null) && !cachingService.unlocked) {
            // The tag lookup keeps a repeated unlock request from stacking a second PIN dialog on
            // top of one already showing.
            if (getSupportFragmentManager().findFragmentByTag("EnterPinDialog") == null) {
                EnterPinDialog
                    .newInstance(5, null, componentId, null, isUnlockPressed)
                    .show(getSupportFragmentManager(), "EnterPinDialog");
            }
            return;
        }
        // Without a bound service or a component ID the call does nothing at all, with no dialog
        // and no Bluetooth prompt.
        if ((this.bleService != null) && bleBound && (componentId != null)) {
            if (this.bleService.isBluetoothEnabled()) {
                this.bleService.connectComponent(componentId, isUnlockPressed, false);

                //Start progress
                final BluetoothComponent unlockProcess = findUnlockProcess(componentId);
                // The progress dialog shows only when the ready service already knows the
                // component, so connectComponent may run without any visible progress.
                if (unlockProcess != null) {
                    UnlockDialogProgress
                        .newInstance(2, unlockProcess.getDisplayName(), componentId)
                        .show(getSupportFragmentManager(), "UnlockDialogProgress");
                }
            } else {
                // A service that is bound but not ready means Bluetooth is off, so the user is
                // asked to enable it in place of connecting.
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
        }
    }

    /**
     * Removes an extra from the extras array of an intent if it exists.
     * @param extra The extra to be removed from the intent.
     */
    public final void removeIntentExtra(final String extra) {
        final Intent intent = getIntent();
        // Checking for the extra first makes the call a no-op on activities started without an
        // intent or without that key.
        if ((null != intent) && intent.hasExtra(extra)) {
            intent.removeExtra(extra);
        }
    }

    /**
     * Allows an NFC intent to be handled by the {@link ServiceLorlemex}, or by the
     * {@link ServiceUpdate} if the activity is not ready for NFC.
     * @param intent The intent which shall be handled.
     */
    public final void handleNfcIntent(final Intent intent) {
        // With nfcEnabled false, every incoming intent is dropped, whatever its action.
        if (nfcEnabled) {
            final String action = intent.getAction();
            // Only tag and NDEF discovery actions are forwarded; other intents reaching
            // onNewIntent are ignored.
            final boolean isSupported = NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action);
            if (isSupported) {
                try {
                    // nfcReady decides the route: ServiceLorlemex handles the tag when the activity
                    // is ready, otherwise ServiceUpdate receives it as a proxy/ALCA request.
                    if (nfcReady) {
                        final Intent serviceIntent = new Intent(this, ServiceLorlemex.class);
                        final Fragment f = getSupportFragmentManager().findFragmentByTag("UnlockBluetoothFragment");

                        // The marker extra is set only while the Bluetooth unlock screen is
                        // visible, the app is in the foreground and the screen's view type has bit
                        // flag 2 set. A missing ARGUMENT_TYPE counts as "UNLOCK".
                        if ((f instanceof UnlockBluetoothFragment)
                                && f.isVisible()
                                && AppUtils.isAppInForeground(this)
                                && BitFlags.isSet(2, EnumConverters.viewTypeFromName(((UnlockBluetoothFragment)f).getArguments().getString("ARGUMENT_TYPE", "UNLOCK")))) {
                            // The extra goes onto the original NFC intent before it is wrapped, so
                            // the service reads it from the nested intent.
                            intent.putExtra("SERVICE_PO_MSG", true);
                        }

                        serviceIntent.putExtra("NFC", intent);
                        startService(serviceIntent);
                    } else {
                        final Intent serviceIntent = new Intent(this, ServiceUpdate.class);
                        serviceIntent.putExtra("KEY_PROXY", intent);
                        serviceIntent.putExtra("KEY_ALCA", true);
                        // This branch goes through ServiceLauncher, while the ready branch calls
                        // startService directly.
                        ServiceLauncher.launch(this, serviceIntent);
                    }
                } catch (Exception ex) {
                    ex.toString();
                }
            } else {
                intent.toString();
            }

        } else {
            Objects.toString(intent);
        }
    }

    /**
     * Method to check whether a {@link EnterPinDialog} is shown or not.
     * If not a new dialog will be showed.
     * */
    public final void showEnterPinDialog() {
        final boolean cachingEnabled = AppSettings
                .getInstance(getApplicationContext())
                .isEnabled("LORLEMEX_ENCRYPTION");

        if (cachingEnabled) {
            final Fragment dialog = getSupportFragmentManager().findFragmentByTag("EnterPinDialog");
            // The extra is removed before the dialog check so that onPostResume does not open the
            // dialog again on the next resume.
            removeIntentExtra("com.daldavex.lorlemex.LorleMex.ENTER_PIN");

            if (dialog == null) {
                final EnterPinDialog enterPinDialog = EnterPinDialog.newInstance(1, null, null, null, false);
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(enterPinDialog, "EnterPinDialog");
                // commitAllowingStateLoss lets this run from onPostResume without throwing if
                // state was already saved; the dialog may be lost on restore.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Connects the {@link ServiceBluetoothLE} with the current activity if the needed permissions
     * are granted. Requests missing permissions otherwise.
     */
    public final void connectBleService() {
        if (AppUtils.isBleUnlockEnabled(this)) {
            // Permission 2 is requested only when neither the resume nor the splash flag is set,
            // so no permission prompt appears during those phases. Otherwise the code moves on to
            // check permission 3.
            if (!resumePending && !splashPending && !PermissionHelper.hasPermission(this, 2))
                PermissionHelper.requestPermission(this, 2);
            else if (PermissionHelper.hasPermission(this, 3)) {
                // The service is started before it is bound, so it keeps running past unbinding
                // until stopBleService stops it explicitly.
                if(!bleBound) {
                    final Intent serviceIntent = new Intent(this, ServiceBluetoothLE.class);
                    startService(serviceIntent);
                    this.bindService(serviceIntent, bleConnection, Context.BIND_AUTO_CREATE);
                }
            } else if (!PermissionHelper.hasPermission(this, 3)) {
                PermissionHelper.requestPermission(this, 3);
            }
        }
    }

    /**
     * Connects the {@link CachingService} with the current activity if it is not already bound,
     * then connects the {@link ServiceBluetoothLE}.
     */
    public final void startCachingService() {
        // Starting a second bind while one is already held would duplicate the connection; the
        // cachingBound flag prevents that.
        if (!cachingBound) {
            final Intent serviceIntent = new Intent(this, CachingService.class);
            startService(serviceIntent);
            this.bindService(serviceIntent, cachingConnection, Context.BIND_AUTO_CREATE);
        }

        // The BLE service is connected on every call, even when the caching service was already
        // bound.
        connectBleService();
    }

    /**
     * Unbinds and stops the {@link ServiceBluetoothLE} if it is bound and clears the cached
     * BLE components.
     */
    public final void stopBleService() {
        // Devices without BLE never bound the service, so there is nothing to undo.
        if (!this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            return;
        }
        if (this.bleBound) {
            this.unbindService(this.bleConnection);
            // The flag is cleared right after unbinding so that onPause and onDestroy do not
            // unbind a second time.
            this.bleBound = false;
            this.stopService(new Intent(this, ServiceBluetoothLE.class));

            try {
                // Cached BLE components are dropped only when the service was actually bound and
                // stopped. A database failure leaves the cache as it was.
                LorleMexDatabaseHelper.getInstance(this).clearBleComponentCache();
            }catch(final SQLException e) {
                // Ignored.
            }
        }
    }


    //region Lifecycle

    /** Contains logic that shall be invoked when the {@link ServiceLorlemex} has stopped. */
    public abstract void onServiceStopped();

    /** Contains logic that shall be invoked when the application is ready for use. */
    public abstract void onLorlemexReady();

    /** Contains logic that shall be invoked when any error occurs. */
    public abstract void onError(final String errorMessage);

    /** Contains logic that shall be invoked when the {@link ServiceLorlemex} is ready for use. */
    public abstract void onServiceReady();

    /** Contains logic that shall be invoked when any NFC message could be received. */
    public abstract void onNfcMessage(final Intent message);

    /** Contains logic that shall be invoked when any triggered activity is cancelled. */
    public abstract void onUnlockCancelled();


    /**
     * Obtains the default {@link NfcAdapter} and sets nfcReady to true.
     *
     * @param savedInstanceState Bundle with saved instances from a previous usage of the same instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        // NFC intents go to ServiceLorlemex from creation onward; nothing in this class clears the
        // flag.
        nfcReady = true;
    }

    /**
     * Unbinds the bound services.
     */
    @Override
    public final void onDestroy() {
        // onPause normally unbinds already; these checks cover a destroy without a preceding pause
        // that cleared the flags.
        super.onDestroy();

        //Unbind the service
        if (this.cachingBound) {
            this.unbindService(this.cachingConnection);
            this.cachingBound = false;
        }

        //Unbind the service
        if (this.bleBound) {
            this.unbindService(this.bleConnection);
            this.bleBound = false;
        }
    }

    /**
     * If a new intent was received call {@link #handleNfcIntent(Intent) handleNfcIntent()}.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Set before handling so that subclasses can tell a re-delivered intent apart.
        this.newIntentReceived = true;
        this.handleNfcIntent(intent);
    }

    /**
     * Unbinds the bound services, disables the {@link NfcAdapter reader mode} if
     * necessary, unregisters the local receiver ({@link #localStateReceiver}) and the Bluetooth
     * receiver ({@link #bluetoothStateReceiver}).
     */
    @Override
    public void onPause() {
        super.onPause();

        // Services are unbound on every pause and rebound in onResume through startCachingService.
        if (this.cachingBound) {
            this.unbindService(this.cachingConnection);
            this.cachingBound = false;
        }

        if (this.bleBound) {
            this.unbindService(this.bleConnection);
            this.bleBound = false;
        }

        // Reader mode is disabled under the same condition under which onResume enabled it.
        if (AppUtils.isNfcEnabled(this)) {
            this.nfcAdapter.disableReaderMode(this);
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localStateReceiver);
        try {
            // The Bluetooth receiver is registered only on the foreground path of onResume, so
            // unregistering it can fail if onResume returned early.
            this.unregisterReceiver(this.bluetoothStateReceiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered.
        }

    }

    /**
     * Resets the pending flags and, if the {@link Intent} contains the enter pin extra, opens
     * the dialog to enter the pin.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();

        // A denied permission blocks service start only until the next completed resume. The
        // onResume after that tries again.
        if (permissionDenied) {
            permissionDenied = false;
        }

        if (resumePending) {
            // Clearing the flag here re-enables the permission request in connectBleService after
            // a resume.
            resumePending = false;
        }

        final Intent intent = getIntent();
        if ((null != intent) && intent.hasExtra("com.daldavex.lorlemex.LorleMex.ENTER_PIN")) {
            showEnterPinDialog();
        }
    }

    /**
     * Handles the results of the permission requests.
     * @param requestCode Specific request code to identify the request.
     * @param permissions Permission(s) retrieve by query.
     * @param grantResults The corresponding grant results result of granted/denied.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {

        // Request codes 2, 3 and 5 are handled; any other code only reaches the superclass. A
        // result array that is empty, as after a cancelled request, counts as denied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 5: {
                if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    connectBleService();
                }
                break;
            }
            case 2: {
                if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // Once permission 2 is granted, the full chain runs again: caching service
                    // first, then BLE.
                    startCachingService();
                } else {
                    // The flag stops onResume from starting the services and so from asking again
                    // right away.
                    permissionDenied = true;
                }
                break;
            }
            case 3: {
                if ((grantResults.length >= 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    connectBleService();
                } else {
                    final Handler redirectHandler = new Handler(getMainLooper());
                    // A denial of permission 3 is handled by a posted task instead of
                    // re-requesting, which would loop.
                    redirectHandler.post(new CardDetectorTask(this, 0));
                }
                break;
            }
        }
    }

    /**
     * If the app's process is in the foreground, enables the NFC reader mode (if available),
     * registers the receivers ({@link #localStateReceiver}, {@link #bluetoothStateReceiver}) and
     * starts the {@link CachingService} once the splash screen is confirmed. Otherwise retries later.
     */
    @Override
    public void onResume() {
        super.onResume();

        final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if((null == activityManager) || (null == activityManager.getRunningAppProcesses())) {
            return;
        }
        // The first entry of the running processes is taken as this app's own process.
        final ActivityManager.RunningAppProcessInfo ownAppProcess = activityManager.getRunningAppProcesses().get(0);
        // Higher importance values mean less foreground. Until the process is foreground, setup is
        // retried after 900 ms by a posted task.
        if(ownAppProcess.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
            // Not in the foreground yet, try again later
            new Handler().postDelayed(new CardDetectorTask(this, 1), 900);
            return;
        }
        // Initialize Nfc but only if available
        if (AppUtils.isNfcEnabled(this)) {
            // Reader mode limits polling to NFC-A and skips the NDEF check; tags then reach
            // NfcTagCallback instead of arriving as intents.
            this.nfcAdapter.enableReaderMode(this,
                    new NfcTagCallback(this, 0),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    null);
        }

        final IntentFilter mIntentFilter = new IntentFilter(ServiceUpdate.class.getName());
        mIntentFilter.addAction("ServiceLorlemex");
        if (this.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
            // The BLE service action is only listened for on devices that have the BLE feature.
            mIntentFilter.addAction("ServiceBluetoothLE");
        }
        mIntentFilter.addAction("INTENT_FILTER_BLE");
        mIntentFilter.addAction("INTENT_FILTER_NOTIFICATION");
        mIntentFilter.addAction("ACTION_PHONE_STATE_PERMISSION_MISSING");
        mIntentFilter.addAction("ACTION_SHUTDOWN_BLE_SERVICE");

        LocalBroadcastManager.getInstance(this).registerReceiver(this.localStateReceiver,
                mIntentFilter);

        final IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);

        // Receivers are registered even after a denial, so the matching unregister in onPause
        // stays balanced.
        if (permissionDenied) return;

        final boolean splashConfirmed = AppSettings
                .getInstance(this)
                .isEnabled("SPLASH_CONFIRMED");

        // No services start until the splash screen has been confirmed in the settings.
        if (splashConfirmed) {
            startCachingService();
        }
    }

    /**
     * Clears the cache of the {@link CachingService} if the application is no longer in the
     * foreground or the device is not interactive.
     * */
    @Override
    public final void onStop() {
        super.onStop();

        // The cache is cleared only when the app has left the foreground or the screen is off, not
        // on a plain switch between activities.
        if (!AppUtils.isAppInForeground(getApplicationContext())
                || !((PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE)).isInteractive()) {
            if(this.cachingService != null)
            {
                // An empty char array is passed as the PIN argument; the cache is cleared without
                // a PIN.
                this.cachingService.clearCache(new char[0]);
            }
        }
    }
    //endregion

    //region IPinSubmitter

    /**
     * Stores the entered pin.
     * @param pin The pin that was entered.
     */
    @Override
    public final void onPinEntered(final String pin) {
        PermissionHelper.storeEnteredPin(this, pin);
    }
    //endregion

    //region ProxySync and BleSessionListener
    @Override
    public void onBleSessionReady(String bleId, String bleSessionKey) {
        // Let the ServiceUpdate handle the finalized BLE session.
        final Intent intent = new Intent(getApplicationContext(), ServiceUpdate.class);
        intent.putExtra("KEY_PROXY", true);
        intent.putExtra("KEY_ALCA", true);
        intent.putExtra("KEY_BLE", bleId);
        intent.putExtra("KEY_SESSION_BLE", bleSessionKey);
        ServiceLauncher.launch(this, intent);
    }

    @Override
    public void onProxySyncRequested(Intent intent) {
        SyncProxyDialogProgress
            .newInstance(13, true)
            .show(getSupportFragmentManager(), "dialogProxySync");

        // The caller's intent is reused and retargeted at ServiceUpdate, so its existing extras
        // travel along.
        intent.setClass(getApplicationContext(), ServiceUpdate.class);
        intent.putExtra("KEY_PROXY", true);
        intent.putExtra("KEY_ALCA", true);

        ServiceLauncher.launch(this, intent);
    }
    //endregion

    //region BluetoothActionListener
    public final BluetoothComponent findUnlockProcess(final String componentId) {
        if ((this.bleService != null) && bleBound) {
            if (this.bleService.isBluetoothEnabled()) {
                // A null result means the component is unknown, or the service is not bound or not
                // ready.
                return (BluetoothComponent) this.bleService.components.get(componentId);
            }
        }
        return null;
    }

    public final void unlockViaBle(final String componentId, final String bleAddress, final ReaderType readerType) {
        if ((this.bleService != null) && bleBound) {
            if (this.bleService.isBluetoothEnabled()) {
                final FragmentManager tm = getSupportFragmentManager();
                UnlockDialogProgress
                    .newInstance(1, "", componentId)
                    .show(tm, "UnlockDialogProgress");
                // Running the pending transactions shows the dialog before the proxy connection
                // starts, so early progress callbacks can find it.
                tm.executePendingTransactions();
                // Mode 3 is used for the unlock path; startProxySync uses mode 2.
                this.bleService.connectProxy(componentId, bleAddress, readerType, 3);
            } else {
                startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
        }
    }

    public final void startProxySync(final String componentId, final String bleAddress, final ReaderType readerType) {
        if ((this.bleService != null) && bleBound && this.bleService.isBluetoothEnabled()) {
            final FragmentManager tm = getSupportFragmentManager();
            SyncProxyDialogProgress
                .newInstance(0, true)
                .show(tm, "dialogProxySync");
            tm.executePendingTransactions();
            this.bleService.connectProxy(componentId, bleAddress, readerType, 2);
        } else if (!AppUtils.isBluetoothEnabled(this)) {
            //Show enable bluetooth
            final SettingsDialog dialog = new SettingsDialog();
            final Bundle args = new Bundle();
            args.putInt("INFO_TYPE", 1);

            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "SettingsDialog");
        }
    }
    //endregion

    //region ILorlemex

    /**
     * NFC tags are ignored while a dialog is shown.
     * @param closed false while a dialog is shown, true once it is gone.
     */
    public void setDialogClosed(final boolean closed) {
        nfcEnabled = closed;
    }

    public Fragment getFragment(final String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Lets the {@link ServiceUpdate} fetch a page of access log entries from the backend.
     */
    public void requestEntries(final int viewType, final int offset, final ArrayList<Long> customerIds, final long cylinderId, final long areaId) {
        final LogEntryQuery query = new LogEntryQuery();
        query.type = viewType;
        query.startIndex = offset;
        query.customerIds = customerIds;
        query.cylinderId = cylinderId;
        query.areaId = areaId;
        final Intent intent = new Intent(getApplicationContext(), ServiceUpdate.class);
        intent.putExtra("KEY_LOG_REQUEST", query);
        intent.putExtra("KEY_ALCA", true);
        ServiceLauncher.launch(this, intent);
    }
    //endregion
}
