package com.daldavex.lorlemex.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.ProxyResultPager;
import com.daldavex.lorlemex.ui.fragment.component.ComponentProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.component.RemoveComponentDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.FirmwareUpdateDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.DamagedCylinderConfirmationDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.SyncProxyDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.proxy.SyncProxyDialogProgress;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderListDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog;

import java.io.Serializable;
import java.util.ArrayList;

import app.crypto.EnumConverters;
import app.lorlemex.support.AppUtils;
import app.lorlemex.support.BleIntentHandler;
import app.lorlemex.support.ReplacementDialogHelper;
import app.lorlemex.support.ServiceLauncher;
import app.lorlemex.support.SyncMessageHandler;
import app.lorlemex.web.FragmentVisibilityRunnable;
import app.lorlemex.web.NfcTagCallback;
import app.lorlemex.web.SyncMessageTask;
import app.ui.pairing.ProxySyncHost;
import callback.ProxyListener;
import callback.ReplacementCallback;
import callbacks.ProxyResultListener;
import component.CustomerEntry;
import listeners.ActivityCallback;
import message.TrackRecord;
import reader.ReaderType;
import result.CardResult;
import result.MaintenanceTask;
import ui.receiver.ActionBroadcastReceiver;
import listeners.TaskListener;

/**
 * Shows the result of a proxy sync with a cylinder, wall reader or card and runs its maintenance
 * tasks. A task needs the component once more: the user holds it to the phone (NFC) or the
 * Bluetooth session of a paired component is opened, and {@link ServiceUpdate} carries out the
 * task of {@link #maintenanceMode} over that connection. The results come back through
 * {@link SyncMessageHandler}.
 *
 * Started for result with the {@link CardResult} as "SERVICE_MSG" and, for a component reached
 * over Bluetooth, its address as "KEY_BLE".
 */
public final class ProxySyncResultActivity extends SyncActivity implements TaskListener, ProxyResultListener,
        ProxyListener, ActivityCallback, ReplacementCallback, ProxySyncHost {

    /** Constants of the posted tasks of this screen; it has one mode. */
    public static final int DEFAULT_MODE = 0;
    public static final int REQUEST_CODE = 3;
    public static final int SYNC_FLAG = 0;

    /** The component to add, as the add dialog described it. */
    public TrackRecord pendingComponent;
    public boolean pendingResult;
    public boolean removeRequested;
    public boolean syncRequested;
    /** The cylinder that the new one replaces. */
    public long replacementId;
    /** The result the damage confirmation refers to. */
    public CardResult syncResult;
    public boolean bleUpdatePending;
    /** Set while the shown result is being changed; its protocol is not offered meanwhile. */
    public boolean busy;

    /** Hands the results of {@link ServiceUpdate} to {@link SyncMessageHandler}. */
    public final ActionBroadcastReceiver serviceReceiver = new ActionBroadcastReceiver(1, this);
    /**
     * The component read again without a task is shown as it is now, as the first read showed it;
     * {@link SyncMessageHandler} takes a component's result for that of its task.
     */
    public final BroadcastReceiver readReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final Serializable message = intent.getSerializableExtra("SERVICE_MSG");
            // Only a plain read (no task pending) with code 2 is taken as the new state of the
            // component. Any other result, including the result of a task, goes on to
            // serviceReceiver, so that SyncMessageHandler can treat it as the task's outcome.
            if (MaintenanceTask.NO_MAINTENANCE.equals(maintenanceMode) && message instanceof CardResult && ((CardResult) message).code == 2) {
                clearPending();
                component = (CardResult) message;
                setBusy(false);
            } else {
                serviceReceiver.onReceive(context, intent);
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_sync_result);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The result must be present: refreshContent and onPrepareOptionsMenu use component
        // without a null check.
        component = (CardResult) getIntent().getSerializableExtra("SERVICE_MSG");
        // Stays null when the component was not reached over Bluetooth.
        pairedDeviceId = getIntent().getStringExtra("KEY_BLE");
        refreshContent();
    }

    /**
     * Tags held to the phone go to {@link #handleTagIntent(Intent, boolean)}, and a result that was
     * cached while the app was in the background is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNfcEnabled(this)) {
            nfcAdapter.enableReaderMode(this, new NfcTagCallback(this, 1),
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        }
        // The receiver is only registered while the screen is resumed. A result sent while paused
        // is not received here; SyncMessageTask shows the cached one.
        LocalBroadcastManager.getInstance(this).registerReceiver(readReceiver, new IntentFilter(ServiceUpdate.class.getName()));
        new SyncMessageTask(this).execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(readReceiver);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem protocol = menu.findItem(R.id.menu_protocol);
        if (protocol != null) {
            // The item stays hidden while the result is being changed, and when the result has no
            // components.
            protocol.setVisible(!busy && component.hasComponents());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The protocol item shows the access log of the component; home goes back.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_protocol) {
            final ComponentProtocolFragment fragment = new ComponentProtocolFragment();
            final Bundle args = new Bundle();
            args.putSerializable("com.daldavex.ARGUMENT_PROXY_SERVICE_UPDATE_MSG", component);
            fragment.setArguments(args);
            // Added to the back stack, so back returns to the result pager.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment, "ComponentProtocolFragment")
                    .addToBackStack(null)
                    .commit();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Sent through the back dispatcher, so home pops the protocol fragment first, just as
            // back does.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the component, or the card, of {@link #component}.
     */
    @Override
    public void refreshContent() {
        final ProxyResultPager pager = new ProxyResultPager();
        final Bundle args = new Bundle();
        args.putSerializable("RESULT", component);
        pager.setArguments(args);
        // refreshContent also runs from readReceiver and from setBusy, which may come after
        // onSaveInstanceState. A plain commit would throw IllegalStateException there.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, pager).commitAllowingStateLoss();
        // The protocol item depends on busy and on the new component, so the menu is prepared
        // again.
        invalidateOptionsMenu();
    }

    @Override
    public void onError(final String errorMessage) {
        showSnackbar(errorMessage);
    }

    /**
     * Results of {@link ServiceUpdate} arrive through {@link #readReceiver}; those of the NFC
     * service and of the Bluetooth service are handled here.
     */
    @Override
    public void onNfcMessage(final Intent message) {
        if (message.hasExtra("LORLEMEX_MSG")) {
            SyncMessageHandler.dispatchServiceMessage(message, this);
        } else if (!ServiceUpdate.class.getName().equals(message.getAction())) {
            BleIntentHandler.handleBleIntent(message, this);
        }
    }

    //region Proxy sync

    /**
     * Relays the component behind the tag.
     * @param intent The intent that carries the tag.
     * @param cancelable Whether the progress can be cancelled.
     */
    public void handleTagIntent(final Intent intent, final boolean cancelable) {
        // Closes the dialog that asked for the component before the progress dialog opens.
        clearPending();
        // The progress dialog uses the tag "dialogProxySync", which clearPending dismisses once
        // the result arrives.
        SyncProxyDialogProgress.newInstance(0, cancelable).show(getSupportFragmentManager(), "dialogProxySync");
        final Intent service = new Intent(getApplicationContext(), ServiceUpdate.class);
        service.putExtra("KEY_PROXY", intent);
        launchSync(service);
    }

    /**
     * Relays the component over the Bluetooth session that is now open.
     */
    @Override
    public void onBleSessionReady(final String bleId, final String bleSessionKey) {
        // Kept so that later tasks reach the component over this same paired device.
        pairedDeviceId = bleId;
        final Intent service = new Intent(getApplicationContext(), ServiceUpdate.class);
        service.putExtra("KEY_PROXY", true);
        service.putExtra("KEY_BLE", bleId);
        service.putExtra("KEY_SESSION_BLE", bleSessionKey);
        launchSync(service);
    }

    /**
     * Adds the task of {@link #maintenanceMode} to the sync; without one the component is only
     * read.
     */
    private void launchSync(final Intent service) {
        // Every sync from this screen carries this flag, whether or not a task is added.
        service.putExtra("KEY_ALCA", true);
        if (MaintenanceTask.ADD_COMPONENT.equals(maintenanceMode)) {
            service.putExtra("KEY_ADD_COMPONENT", pendingComponent);
        } else if (MaintenanceTask.REMOVE_COMPONENT.equals(maintenanceMode)) {
            service.putExtra("KEY_REMOVE_COMPONENT", component.readerType);
        } else if (MaintenanceTask.UPDATE_COMPONENT.equals(maintenanceMode)) {
            service.putExtra("KEY_UPDATE_COMPONENT", component.readerType);
        } else if (MaintenanceTask.REPLACE_CYLINDER.equals(maintenanceMode)
                || MaintenanceTask.REPLACE_KNOB.equals(maintenanceMode)
                || MaintenanceTask.INSTALL_KNOB.equals(maintenanceMode)) {
            service.putExtra("KEY_REPLACE_COMPONENT", replacementId);
        }
        ServiceLauncher.launch(this, service);
    }

    /**
     * Closes the dialogs that wait for the component or for the backend.
     */
    public void clearPending() {
        // Many dialogs of this screen share the tag "DIALOG_SHOWING", so a single dismiss closes
        // whichever of them is open.
        BleIntentHandler.dismissDialog(this, "DIALOG_SHOWING");
        BleIntentHandler.dismissDialog(this, "dialogProxySync");
        BleIntentHandler.dismissDialog(this, "UnlockDialogProgress");
        BleIntentHandler.dismissDialog(this, "ComponentProxyInfo");
    }

    public void hideProgress() {
        setComponentVisible(false);
    }

    /**
     * Shows or hides the line that tells that data is being loaded.
     */
    public void setComponentVisible(final boolean visible) {
        runOnUiThread(new FragmentVisibilityRunnable(this, visible));
    }

    /**
     * The shown result has changed.
     */
    public void setBusy(final boolean busy) {
        this.busy = busy;
        refreshContent();
    }

    public void onEmptyMessage() {
        hideProgress();
    }

    //endregion

    //region Adding a component

    /**
     * @param type 0 for a cylinder or wall reader, 1 for a card.
     * @param isError Whether the backend refused the labelling that {@link #pendingComponent} holds.
     */
    private void showAddComponentDialog(final int type, final boolean isError) {
        final ArrayList<String> names = new ArrayList<>();
        // Each id is written at the current size of names before the label is added, so ids[i] and
        // names[i] belong to the same customer. With three customers, ids[0..2] pair with
        // names[0..2].
        final long[] ids = new long[component.customers.size()];
        for (final CustomerEntry customer : component.customers) {
            ids[names.size()] = customer.timestamp;
            names.add(customer.label);
        }
        final AddComponentDialog dialog = new AddComponentDialog();
        final Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("mediumIdentifier", component.keyName);
        args.putStringArrayList("customerName", names);
        args.putLongArray("customerId", ids);
        args.putSerializable("acm", pendingComponent);
        args.putBoolean("isError", isError);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "DIALOG_SHOWING");
    }

    /**
     * The labelling was checked: refused (false) asks for another one.
     */
    public void setConnected(final boolean connected) {
        if (!connected) {
            // The same type the dialog was first shown with: 1 when the pending component comes
            // from a card, else 0. pendingComponent must have been set by the add dialog.
            showAddComponentDialog(ReaderType.CARD.equals(pendingComponent.source) ? 1 : 0, true);
        }
    }

    /**
     * The labelling was accepted: the component can be added.
     */
    public void setSyncing(final boolean syncing) {
        if (syncing) {
            completeAddComponent(false);
        }
    }

    /**
     * Adds {@link #pendingComponent} once the component is reached again: over its Bluetooth
     * session when it is paired, else when it is held to the phone.
     * @param card Whether a card is added.
     */
    public void completeAddComponent(final boolean card) {
        // The mode is set before the sync starts because launchSync reads maintenanceMode when the
        // Bluetooth session opens or the tag arrives.
        maintenanceMode = MaintenanceTask.ADD_COMPONENT;
        if (isNotReady()) {
            startProxySync(pairedDeviceId, getFirstItemKey(), component.readerType);
        } else {
            // The dialog that asks for the component is shown with 2 for a card and 1 otherwise.
            SyncProxyDialog.newInstance(card ? 2 : 1).show(getSupportFragmentManager(), "DIALOG_SHOWING");
        }
    }

    //endregion

    //region Maintenance tasks

    /** Key ring update of a card. */
    public void handlePrimaryAction() {
        startUpdate();
    }

    /** Adding a card. */
    public void handleBleEnabled(final boolean enabled) {
        showAddComponentDialog(1, false);
    }

    /** Retry of a failed knob replacement. */
    public void handleCompletion() {
        onTaskT();
    }

    @Override
    public void startUpdate() {
        // Set first for the same reason as in completeAddComponent: launchSync picks the firmware
        // task from maintenanceMode.
        maintenanceMode = MaintenanceTask.UPDATE_COMPONENT;
        if (isNotReady()) {
            startProxySync(pairedDeviceId, getFirstItemKey(), component.readerType);
        } else {
            FirmwareUpdateDialog.newInstance(component.readerType).show(getSupportFragmentManager(), "DIALOG_SHOWING");
        }
    }

    @Override
    public void onTaskA() {
        startUpdate();
    }

    @Override
    public void onTaskB() {
        final RemoveComponentDialog dialog = new RemoveComponentDialog();
        final Bundle args = new Bundle();
        // The dialog type is 0 when isLockTypeSupported() holds, else 1.
        args.putInt("type", isLockTypeSupported() ? 0 : 1);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "RemoveComponentDialog");
    }

    @Override
    public void onTaskC() {
        showAddComponentDialog(0, false);
    }

    /**
     * Confirms the new cylinder, or the new knob, that the backend expects.
     */
    @Override
    public void onTaskD() {
        // Yields 1 or 5 when a new cylinder is expected, and 2 or 6 otherwise. For example, a
        // cylinder reader without INSTALL_CYLINDER yields 2.
        final boolean cylinder = component.tasks.contains(MaintenanceTask.INSTALL_CYLINDER);
        final boolean lock = ReaderType.CYLINDER.equals(component.readerType);
        ReplacementDialogHelper.showReplacementDialog(this, getSupportFragmentManager(),
                cylinder ? (lock ? 1 : 5) : (lock ? 2 : 6), component);
    }

    /**
     * Lets the user pick the cylinder that this one replaces.
     */
    @Override
    public void onTaskK() {
        // The mode is set before the list is shown, so the sync that follows the choice sends
        // KEY_REPLACE_COMPONENT with replacementId.
        maintenanceMode = MaintenanceTask.REPLACE_CYLINDER;
        // The items are put on the dialog class, not into its arguments, so they must be assigned
        // before the dialog is created and shown.
        ReplaceKnobCylinderListDialog.pendingItems = component.replacementDetails;
        final ReplaceKnobCylinderListDialog dialog = new ReplaceKnobCylinderListDialog();
        final Bundle args = new Bundle();
        // Uses the same 1 or 5 codes that onTaskD uses for INSTALL_CYLINDER.
        args.putString("REPLACEMENT_TYPE", EnumConverters.replacementTypeName(ReaderType.CYLINDER.equals(component.readerType) ? 1 : 5));
        dialog.setArguments(args);
        dialog.syncActivity = this;
        dialog.show(getSupportFragmentManager(), "DIALOG_SHOWING");
    }

    @Override
    public void onTaskT() {
        // Set before the sync for the same reason as in onTaskK: launchSync sends replacementId
        // for REPLACE_KNOB.
        maintenanceMode = MaintenanceTask.REPLACE_KNOB;
        if (isNotReady()) {
            startProxySync(pairedDeviceId, getFirstItemKey(), component.readerType);
        } else {
            // Uses the same 2 or 6 codes that onTaskD uses when no new cylinder is expected.
            ReplacementUpdateDialog.createFirstStep(ReaderType.CYLINDER.equals(component.readerType) ? 2 : 6)
                    .show(getSupportFragmentManager(), "DIALOG_SHOWING");
        }
    }

    @Override
    public void onTaskL() {
        // The result is kept so that the confirmation keeps referring to this result after
        // component is replaced by a later read.
        syncResult = component;
        final DamagedCylinderConfirmationDialog dialog = new DamagedCylinderConfirmationDialog();
        final Bundle args = new Bundle();
        args.putString("TARGET_TYPE", component.readerType.name());
        // Requires at least one entry; an empty list throws IndexOutOfBoundsException.
        args.putLong("REPLACEMENT_PENDING", component.entries.get(0).markedAsDamagedReplacementPendingOn);
        dialog.setArguments(args);
        dialog.proxyActivity = this;
        dialog.show(getSupportFragmentManager(), "DIALOG_SHOWING");
    }

    //endregion
}
