/*
 * Routes messages carried in intents to a proxy sync result screen, turning each result type into
 * activity state changes and dialogs. For the SERVICE_MSG extra, the host vibrates for most
 * message types, then the message is tested against each known type in turn and the first match
 * returns. The LORLEMEX_MSG extra only handles an empty message. Every branch casts the host to
 * ProxySyncResultActivity and reads or replaces its component, whose tasks and reader type steer
 * later branches, so a result that swaps the component changes what the next message sees.
 */
package app.lorlemex.support;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.component.ComponentProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.connectivity.NetworkFailureDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.cylinder.AddedCardDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.cylinder.AddedCylinderDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.FirmwareUpdateProgress;
import com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate.KeyRingUpdateError;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceKnobCylinderError;
import com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplaceUrgentUpdateDialog;

import java.util.ArrayList;

import app.ble.BitFlags;
import component.MediumEntry;
import app.lorlemex.component.VersionInfo;
import app.lorlemex.model.FirmwareUpdateProgressData;
import app.lorlemex.model.FirmwareUpdateState;
import reader.ReaderType;
import result.CheckComponentLabelingResult;
import result.AddComponentResult;
import result.CardResult;
import result.ConfirmCylinderInstallationResult;
import result.RemoveComponentResult;
import app.lorlemex.protocol.ErrorResult;
import result.MaintenanceTask;
import result.ReplaceKnobCylinderResult;
import app.crypto.EnumConverters;
import app.ui.pairing.ProxySyncHost;
import message.BatchMessage;
import message.CodeMessage;
import message.CountMessage;
import message.EmptyMessage;
import message.ItemsMessage;
import message.PendingListMessage;
import message.PingMessage;
import message.Message2;
import message.UpdateProgress;

/**
 * Abstract holder of the static dispatch entry point; it keeps no state of its own.
 */
public abstract class SyncMessageHandler {

    /**
     * Dispatches a message carried by the intent to the sync result screen.
     */
    public static void dispatchServiceMessage(android.content.Intent intent, ProxySyncHost activity) {

        // SERVICE_MSG is checked first, so an intent that also carries LORLEMEX_MSG is handled only
        // as a service message.
        if (intent.hasExtra("SERVICE_MSG")) {
            // The extra must be a Message2; any other serializable type fails this cast.
            Message2 message = (Message2) intent.getSerializableExtra("SERVICE_MSG");

            message.toString();

            // Vibration is skipped for labelling checks, item lists, pings, code messages,
            // progress updates, batches and pending lists, and for error results whose code passes
            // hasFlag(1, code); every other message vibrates, including types that no branch below
            // handles.
            if (! (message instanceof CheckComponentLabelingResult
                    || message instanceof ItemsMessage
                    || message instanceof PingMessage
                    || message instanceof CodeMessage
                    || message instanceof UpdateProgress
                    || message instanceof BatchMessage
                    || message instanceof PendingListMessage
                    || (message instanceof ErrorResult && BitFlags.hasFlag(1, ((ErrorResult) message).code)))) {
                // The cast requires the host to be a ProxySyncResultActivity; the later branches
                // make the same cast.
                AppUtils.vibrateDevice((ProxySyncResultActivity) activity);
            }

            if (message instanceof CountMessage) {
                CountMessage m = (CountMessage) message;
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                FragmentManager fm = ht.getSupportFragmentManager();
                // df stays null for category 7 and for unknown categories, so only the InfoDialog
                // cases reach the show call below.
                DialogFragment df = null;
                // category of the failed connection
                switch (BitFlags.toCategory(m.count)) {
                    // Categories 0 and 6 share the generic communication-failure layout; 1 and 3
                    // below both use the pairing error layout.
                    case 0:
                    case 6:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_communication_fail, -1);
                        break;
                    case 1:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1);
                        break;
                    case 2:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_ssl_fail, -1);
                        break;
                    case 3:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1);
                        break;
                    case 4:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_component_fail, -1);
                        break;
                    case 5:
                        df = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_component_connection_fail, -1);
                        break;
                    case 7:
                        // Category 7 shows its own dialog directly and leaves df null, so no
                        // InfoDialog is shown for it.
                        NetworkFailureDialog ndf = new NetworkFailureDialog();
                        ndf.show(fm, "NetworkFailureDialog");
                        break;
                    default:
                        break;
                }
                if (df != null) {
                    df.show(fm, "InfoDialog");
                }
                // Progress is hidden for every category, including unknown ones that show no
                // dialog.
                ht.hideProgress();
                return;
            }

            if (message instanceof AddComponentResult) {
                AddComponentResult m = (AddComponentResult) message;
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                int code = m.code;
                ReaderType mrt = m.readerType;
                int communicatorErrorCode = m.errorCode;
                // Errors are detected with hasFlag(1, code).
                boolean isError = BitFlags.hasFlag(1, code);
                String keyName = m.name;
                boolean isCard = ReaderType.CARD.equals(mrt);

                // On error, replacement errors take precedence, then error code 146 gets its
                // special firmware dialog, and any other code gets the generic firmware dialog
                // called with 2.
                if (isError) {
                    if (ReplacementDialogHelper.isReplacementError(communicatorErrorCode)) {
                        ReplacementDialogHelper.show(communicatorErrorCode, ht.getSupportFragmentManager(), mrt);
                        return;
                    }

                    if (communicatorErrorCode == 146) {
                        FirmwareDialogHelper.showSpecial(communicatorErrorCode, ht.getSupportFragmentManager(), mrt);
                        return;
                    }
                    // This reads the reader type of the component already held by the host, not
                    // the one in this result, so ht.component must be non-null before an error
                    // result arrives.
                    FirmwareDialogHelper.show(communicatorErrorCode, ht.getSupportFragmentManager(), 2, ht.component.readerType);

                } else {
                    // On success the result's card becomes the host's current component before
                    // either overlay is shown.
                    ht.component = m.card;

                    // Card readers only clear busy and show the added-card overlay with the key
                    // name; other readers also set RESULT_OK and pass the auto-open hours to the
                    // cylinder overlay.
                    if (isCard) {
                        ht.setBusy(false);
                        ht.invalidateOptionsMenu();
                        // show added card overlay
                        AddedCardDialog cardDialog = new AddedCardDialog();
                        Bundle args = new Bundle();
                        args.putString("name", keyName);
                        cardDialog.setArguments(args);
                        cardDialog.show(ht.getSupportFragmentManager(), "AddedCardDialog");

                    } else {
                        ht.setBusy(false);
                        // Only the cylinder path reports RESULT_OK, with an empty intent, to the
                        // caller of this activity.
                        ht.setResult(Activity.RESULT_OK, new Intent());
                        ht.invalidateOptionsMenu();
                        int autoOpen = m.hours;
                        // show added cylinder overlay
                        AddedCylinderDialog cylinderDialog = new AddedCylinderDialog();
                        Bundle args = new Bundle();
                        args.putInt("hours", autoOpen);
                        args.putString("name", keyName);
                        cylinderDialog.setArguments(args);
                        cylinderDialog.show(ht.getSupportFragmentManager(), "AddedCylinderDialog");

                    }
                }
                return;
            }

            if (message instanceof RemoveComponentResult) {
                RemoveComponentResult m = (RemoveComponentResult) message;
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                int code = m.code;
                // When hasFlag(2, code) holds, the screen finishes with RESULT_OK, a sync marker
                // and the identifier; otherwise pending state is cleared and the firmware dialog
                // is shown with the communicator error code.
                boolean isError = BitFlags.hasFlag(2, code);
                if (isError) {
                    Intent result = new Intent();
                    result.putExtra("RESULT_TYPE_CYLINDER", ht.isLockTypeSupported());
                    result.putExtra("sync", true);
                    String lockID = m.identifier;
                    // The identifier extra is only added when present, so a receiver must allow it
                    // to be missing.
                    if (lockID != null) {
                        result.putExtra("RESULT_IDENTIFIER", lockID);
                    }
                    ht.setResult(Activity.RESULT_OK, result);
                    result.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    // This path finishes without calling clearPending; only the other path clears
                    // it.
                    ht.finish();
                } else {
                    int communicatorErrorCode = m.errorCode;
                    ht.clearPending();
                    // The firmware dialog is called with 1 and the reader type of the component
                    // already held by the host.
                    FirmwareDialogHelper.show(communicatorErrorCode, ht.getSupportFragmentManager(), 1, ht.component.readerType);
                }
                return;
            }

            if (message instanceof CheckComponentLabelingResult) {
                // Unlike the other branches, the code is the first argument of hasFlag here and 1
                // the second.
                int code = ((CheckComponentLabelingResult) message).code;
                // 1: the backend refused the labelling
                boolean isError = BitFlags.hasFlag(code, 1);
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                // A refused labelling marks the host disconnected; otherwise pendingResult is
                // cleared and syncing is switched on.
                if (isError) {
                    ht.setConnected(false);
                } else {
                    ht.pendingResult = false;
                    ht.setSyncing(true);
                }
                return;
            }

            if (message instanceof CardResult) {
                CardResult m = (CardResult) message;
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                int code = m.code;
                // Errors are detected with hasFlag(1, code); the success path splits on
                // waitingForBle, then on short or wrong lock unit, then on card versus cylinder.
                boolean isError = BitFlags.hasFlag(1, code);
                ArrayList<MaintenanceTask> maintenanceTasks = m.tasks;
                int communicatorErrorCode = m.errorCode;
                ReaderType mrt = m.readerType;
                boolean isCard = ReaderType.CARD.equals(mrt);

                if (!isError) {
                    // Entries are copied onto the current component only when the result reports
                    // components, so a result without them keeps the previous entries.
                    if (m.hasComponents()) {
                        ht.component.entries = m.entries;
                    }
                    // While waiting for BLE, the pending flag is set and progress is shown with
                    // state 3 and only the knob firmware filled in; the component itself is not
                    // replaced on this path.
                    if (m.waitingForBle) {
                        ht.bleUpdatePending = true;
                        FirmwareUpdateState status = new FirmwareUpdateState(3);
                        status.knobFirmwareState = 1;
                        status.knobFirmwareVersion = m.versions.knobVersion;
                        FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ht.getFirstItemKey(), ht.component.readerType, ht.isNotReady());
                        f.setActivity(ht);
                        f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");

                        // When the host is not ready, a sync is marked pending and a proxy
                        // connection to the paired device is started if possible.
                        if (ht.isNotReady()) {
                            ht.syncPending = true;
                            String location = ht.pairedDeviceId;
                            // Connecting needs a service instance, a bound flag and enabled
                            // Bluetooth; if any is missing no connection is attempted here and
                            // syncPending stays true.
                            if (ht.bleService != null && ht.bleBound && ht.bleService.isBluetoothEnabled()) {
                                ht.bleService.connectProxy(location, ht.getFirstItemKey(), ht.component.readerType, 2);
                            }
                        }

                    } else {
                        // On a short or wrong lock unit, the tasks collapse to NO_MAINTENANCE and the
                        // BLE-pending flag is cleared before the result is shown.
                        if (m.isShort || m.isWrongLockUnit) {
                            // These task edits apply to the component held before this result; it
                            // is replaced by m further down, after the dialog is shown.
                            ht.component.tasks.clear();
                            ht.component.tasks.add(MaintenanceTask.NO_MAINTENANCE);
                            ht.bleUpdatePending = false;
                            VersionInfo versions = m.versions;
                            // Progress state 1 fills in knob and locking versions, with the
                            // electronic module state set to 4 and no electronic version.
                            FirmwareUpdateState data = new FirmwareUpdateState(1);
                            data.knobFirmwareState = 1;
                            data.knobFirmwareVersion = versions.knobVersion;
                            data.lockingComponentState = 1;
                            data.lockingComponentVersion = versions.lockingVersion;
                            data.electronicModulState = 4;
                            FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(data), ht.getFirstItemKey(), ht.component.readerType, ht.isNotReady());
                            FragmentManager fm = ht.getSupportFragmentManager();
                            f.show(fm, "FirmwareUpdateProgress");
                            // executePendingTransactions runs the show transaction at once, so the
                            // dialog is attached before the component is swapped and busy is set.
                            fm.executePendingTransactions();
                            ht.component = m;
                            // Because ht.component is now m itself, this also clears isShort on
                            // the message that was just tested.
                            ht.component.isShort = false;
                            ht.setBusy(true);

                        } else {
                            // A null key name keeps the existing name on the current component.
                            String keyName = m.keyName;
                            if (keyName != null) {
                                ht.component.keyName = keyName;
                            }
                            // Cards copy the tasks, swap in the result, clear busy and show a
                            // success snackbar; cylinders do the same copy and swap but set busy
                            // and show progress state 4 with all three versions and the locking
                            // test marked.
                            if (isCard) {
                                // update card data to fragment
                                ht.component.tasks.clear();
                                for (MaintenanceTask item : maintenanceTasks) {
                                    ht.component.tasks.add(item);
                                }
                                // The tasks were copied onto the outgoing component, so after this
                                // swap the host holds m and m's own task list.
                                ht.component = m;
                                ht.setBusy(false);
                                ht.showSnackbar(ht.getString(R.string.toast_keyring_update_ok));
                            } else {
                                ht.component.tasks.clear();
                                for (MaintenanceTask item : maintenanceTasks) {
                                    ht.component.tasks.add(item);
                                }
                                ht.component = m;
                                ht.setBusy(true);
                                FirmwareUpdateState status = new FirmwareUpdateState(4);
                                status.knobFirmwareState = 1;
                                VersionInfo versions = m.versions;
                                status.knobFirmwareVersion = versions.knobVersion;
                                status.lockingComponentState = 1;
                                status.lockingComponentVersion = versions.lockingVersion;
                                status.electronicModulState = 1;
                                status.electronicModulVersion = versions.electronicVersion;
                                status.lockingTestState = 1;
                                FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ht.getFirstItemKey(), ht.component.readerType, ht.isNotReady());
                                FragmentManager fm = ht.getSupportFragmentManager();
                                // No setActivity call is made for this dialog, unlike the
                                // waiting-for-BLE and error paths.
                                f.show(fm, "FirmwareUpdateProgress");
                            }
                        }
                    }
                } else {
                    // handle sync/sent error for card/cylinder
                    if (isCard || ReaderType.CARD.equals(ht.component.readerType)) {
                        // The key-ring error dialog is used when either the result or the current
                        // component is a card reader, and it receives the communicator error code.
                        KeyRingUpdateError simpleDF = new KeyRingUpdateError();
                        Bundle args = new Bundle();
                        args.putInt("ERROR_CODE", communicatorErrorCode);
                        simpleDF.setArguments(args);
                        if (simpleDF.activity != ht) {
                            simpleDF.activity = ht;
                        }
                        simpleDF.show(ht.getSupportFragmentManager(), "KeyRingUpdateError");

                    } else {
                        // For cylinders, replacement errors get their own dialog; any other code
                        // shows progress state 2 with the error code, the versions and the
                        // BLE-pending flag.
                        if (ReplacementDialogHelper.isReplacementError(communicatorErrorCode)) {
                            ReplacementDialogHelper.show(communicatorErrorCode, ht.getSupportFragmentManager(), mrt);
                        } else {
                            FirmwareUpdateState status;
                            VersionInfo versions = m.versions;
                            // Missing versions are replaced by three copies of the
                            // undefined-version string, so the progress state always gets a
                            // VersionInfo.
                            if (versions == null) {
                                versions = new VersionInfo(ht.getString(R.string.firmware_version_undefined),
                                        ht.getString(R.string.firmware_version_undefined),
                                        ht.getString(R.string.firmware_version_undefined));
                            }
                            status = new FirmwareUpdateState(2, communicatorErrorCode, versions, ht.bleUpdatePending);
                            // This passes the result's reader type, whereas the success paths read
                            // the reader type from ht.component.
                            FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ht.getFirstItemKey(), mrt, ht.isNotReady());
                            f.setActivity(ht);
                            f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");
                        }
                    }
                }
                return;
            }

            if (message instanceof ErrorResult) {
                int code = ((ErrorResult) message).code;
                // Only hasFlag(2, code) shows the proxy error dialog, with a cancel button; other
                // codes do nothing here, not even clear pending state.
                boolean isError = BitFlags.hasFlag(2, code);
                if (isError) {
                    ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                    ht.clearPending();
                    DialogFragment f = InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_cancel, R.layout.dialog_proxy_error, -1);
                    f.show(ht.getSupportFragmentManager(), "InfoDialog");
                }
                return;
            }

            if (message instanceof ItemsMessage) {
                ItemsMessage m = (ItemsMessage) message;
                int code = m.type;
                // When hasFlag(2, type) holds, the items and their timestamp go to the
                // ComponentProtocolFragment found by tag, if one is attached, and the component
                // view is hidden; otherwise only progress is hidden.
                boolean isItemView = BitFlags.hasFlag(2, code);
                if (isItemView) {
                    ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                    FragmentManager fm = ht.getSupportFragmentManager();
                    Fragment f = fm.findFragmentByTag("ComponentProtocolFragment");
                    if (f != null && f instanceof ComponentProtocolFragment) {
                        ((ComponentProtocolFragment) f).onDataLoaded(m, m.timestamp);
                    }
                    ht.setComponentVisible(false);
                } else {
                    ((ProxySyncResultActivity) activity).hideProgress();
                }
                return;
            }

            if (message instanceof PingMessage) {
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                // A ping makes the component view visible again, the reverse of the item-view path
                // above.
                ht.setComponentVisible(true);
                return;
            }

            if (message instanceof ReplaceKnobCylinderResult) {
                ReplaceKnobCylinderResult m = (ReplaceKnobCylinderResult) message;

                int communicatorErrorCode = m.errorCode;
                int code = m.code;
                // Errors are detected with hasFlag(1, code); the success path depends on the
                // result's flag and on the tasks of the current component.
                boolean isError = BitFlags.hasFlag(1, code);
                if (!isError) {
                    // handle success
                    ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                    ht.clearPending();
                    // A null card keeps the current component, so the task checks below read
                    // whatever component the host already holds; a new card starts with its short
                    // and wrong-lock-unit flags cleared.
                    if (m.card != null) {
                        ht.component = m.card;
                        ht.component.isShort = false;
                        ht.component.isWrongLockUnit = false;
                    }

                    if (m.flag) {
                        // The state is 6 when tasks contain REPLACE_CYLINDER, otherwise 14 for
                        // INSTALL_KNOB, otherwise 5; with both tasks present REPLACE_CYLINDER wins
                        // and gives 6.
                        int whatToDo = ht.component.tasks.contains(MaintenanceTask.REPLACE_CYLINDER)
                                ? 6 : ht.component.tasks.contains(MaintenanceTask.INSTALL_KNOB)
                                ? 14 : 5;
                        FirmwareUpdateState status = new FirmwareUpdateState(whatToDo);
                        status.knobFirmwareState = 1;
                        status.knobReplacementState = 1;
                        // hasFlag(6, whatToDo) decides whether the cylinder replacement and
                        // locking component fields are filled in as well.
                        if (BitFlags.hasFlag(6, whatToDo)) {
                            status.cylinderReplacementState = 1;
                            status.lockingComponentState = 1;
                            status.lockingComponentVersion = m.versions.lockingVersion;
                        }
                        status.knobFirmwareVersion = m.versions.knobVersion;
                        FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ht.getFirstItemKey(), ht.component.readerType, ht.isNotReady());
                        f.setActivity(ht);
                        f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");

                        // When the host is not ready a sync is only marked pending; unlike the
                        // waiting-for-BLE path of CardResult, no proxy connection is started here.
                        if (ht.isNotReady()) {
                            ht.syncPending = true;
                        }

                    } else {
                        // Without the flag, the state comes from the tasks in this order:
                        // NO_MAINTENANCE gives 12, INSTALL_KNOB gives 11, INSTALL_CYLINDER gives
                        // 10; with none of them no dialog is shown, but busy is still cleared
                        // below.
                        if (ht.component.tasks.contains(MaintenanceTask.NO_MAINTENANCE)) {
                            FirmwareUpdateState status = new FirmwareUpdateState(12);
                            status.knobReplacementState = 1;
                            status.cylinderReplacementState = 1;
                            status.knobFirmwareState = 1;
                            VersionInfo versions = m.versions;
                            status.knobFirmwareVersion = versions.knobVersion;
                            status.lockingComponentState = 1;
                            status.lockingComponentVersion = versions.lockingVersion;
                            status.electronicModulState = 1;
                            status.electronicModulVersion = versions.electronicVersion;
                            status.lockingTestState = 1;
                            // Reads the key from the first entry of the current component, so its
                            // entries must be non-empty here.
                            FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ((MediumEntry) ht.component.entries.get(0)).doorName, ht.component.readerType, false);
                            f.setActivity((ProxySyncResultActivity) ht);
                            f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");
                        } else if (ht.component.tasks.contains(MaintenanceTask.INSTALL_KNOB)) {
                            // Only the INSTALL_KNOB path clears syncTimestamp.
                            ht.syncTimestamp = null;
                            FirmwareUpdateState status = new FirmwareUpdateState(11);
                            status.cylinderReplacementState = 1;
                            status.knobFirmwareState = 1;
                            VersionInfo versions = m.versions;
                            status.knobFirmwareVersion = versions.knobVersion;
                            status.lockingComponentState = 1;
                            status.lockingComponentVersion = versions.lockingVersion;
                            status.lockingTestState = 1;
                            // Like the NO_MAINTENANCE branch, this reads the door name of the
                            // first entry, so the component's entries must not be empty.
                            FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ((MediumEntry) ht.component.entries.get(0)).doorName, ht.component.readerType, false);
                            f.setActivity((ProxySyncResultActivity) ht);
                            f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");
                        } else if (ht.component.tasks.contains(MaintenanceTask.INSTALL_CYLINDER)) {
                            FirmwareUpdateState status = new FirmwareUpdateState(10);
                            status.cylinderReplacementState = 1;
                            status.knobFirmwareState = 1;
                            VersionInfo versions = m.versions;
                            status.knobFirmwareVersion = versions.knobVersion;
                            status.lockingComponentState = 1;
                            status.lockingComponentVersion = versions.lockingVersion;
                            status.electronicModulState = 1;
                            status.electronicModulVersion = versions.electronicVersion;
                            status.lockingTestState = 1;
                            // Same first-entry requirement as the two branches above; the ready
                            // check is not used, false is passed instead.
                            FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ((MediumEntry) ht.component.entries.get(0)).doorName, ht.component.readerType, false);
                            f.setActivity((ProxySyncResultActivity) ht);
                            f.show(ht.getSupportFragmentManager(), "FirmwareUpdateProgress");
                        }
                    }
                    // Busy is cleared after whichever dialog was shown, and also when no task
                    // matched.
                    ht.setBusy(false);

                } else {
                    // handle result flag
                    ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;

                    // Replacement errors return before clearPending is called, so pending state
                    // stays set on this path.
                    if (ReplacementDialogHelper.isReplacementError(communicatorErrorCode)) {
                        ReplacementDialogHelper.show(communicatorErrorCode, ht.getSupportFragmentManager(), ht.component.readerType);
                        return;
                    }

                    ht.clearPending();

                    // Error code 300 shows the urgent update dialog bound to this host and stops
                    // here.
                    if (300 == communicatorErrorCode) {
                        ReplaceUrgentUpdateDialog replaceUrgentUpdateDialog = new ReplaceUrgentUpdateDialog();
                        if (replaceUrgentUpdateDialog.detector != ht) {
                            replaceUrgentUpdateDialog.detector = ht;
                        }
                        replaceUrgentUpdateDialog.show(ht.getSupportFragmentManager(), "ReplaceUrgentUpdateDialog");
                        return;
                    }

                    // These five codes show the replacement error dialog; its type starts at 4 (7
                    // for wall readers), INSTALL_KNOB overrides it to 3 (8), or else
                    // REPLACE_CYLINDER to 1 (5). For example, a wall reader with INSTALL_KNOB ends
                    // at 8.
                    if (128 == communicatorErrorCode
                            || 116 == communicatorErrorCode
                            || 127 == communicatorErrorCode
                            || 214 == communicatorErrorCode
                            || 115 == communicatorErrorCode) {

                        int dialogType = 4;
                        if (ht.isWallReader()) {
                            dialogType = 7;
                        }
                        if (ht.component.tasks.contains(MaintenanceTask.INSTALL_KNOB)) {
                            dialogType = 3;
                            if (ht.isWallReader()) {
                                dialogType = 8;
                            }
                        } else if (ht.component.tasks.contains(MaintenanceTask.REPLACE_CYLINDER)) {
                            dialogType = 1;
                            if (ht.isWallReader()) {
                                dialogType = 5;
                            }
                        }

                        FragmentManager fm = ht.getSupportFragmentManager();
                        ReplaceKnobCylinderError dialog = new ReplaceKnobCylinderError();
                        Bundle args = new Bundle();
                        // The numeric type is turned into a name by EnumConverters before it goes
                        // into the dialog arguments.
                        args.putString("com.daldavex.lorlemex.REPLACEMENT_TYPE", EnumConverters.replacementTypeName(dialogType));
                        dialog.setArguments(args);
                        dialog.activity = ht;
                        dialog.show(fm, "ReplaceKnobCylinderError");
                        return;
                    }

                    // Other codes pick a progress state: 7 for REPLACE_CYLINDER, 13 for
                    // INSTALL_KNOB only with codes 129, 123 or 122, 8 for REPLACE_KNOB, else 2;
                    // INSTALL_KNOB with any other code falls through to the REPLACE_KNOB test.
                    int targetReplace = 2;
                    if (ht.component.tasks.contains(MaintenanceTask.REPLACE_CYLINDER)) {
                        targetReplace = 7;
                    } else if (ht.component.tasks.contains(MaintenanceTask.INSTALL_KNOB)
                            && (129 == communicatorErrorCode
                            || 123 == communicatorErrorCode
                            || 122 == communicatorErrorCode)) {
                        targetReplace = 13;
                    } else if (ht.component.tasks.contains(MaintenanceTask.REPLACE_KNOB)) {
                        targetReplace = 8;
                    }
                    // m.versions is passed as is, without the undefined-version fallback used for
                    // CardResult errors.
                    FirmwareUpdateState status = new FirmwareUpdateState(targetReplace, communicatorErrorCode, m.versions, false);
                    FirmwareUpdateProgress f = FirmwareUpdateProgress.newInstance(new FirmwareUpdateProgressData(status), ht.getFirstItemKey(), ht.component.readerType, ht.isNotReady());
                    f.setActivity((ProxySyncResultActivity) ht);
                    // This dialog is tagged FirmwareUpdateDialog while the other progress dialogs
                    // use FirmwareUpdateProgress, so a lookup by one tag will not find the other.
                    f.show(ht.getSupportFragmentManager(), "FirmwareUpdateDialog");
                }
                return;
            }

            if (message instanceof ConfirmCylinderInstallationResult) {
                ConfirmCylinderInstallationResult m = (ConfirmCylinderInstallationResult) message;
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                int code = m.code;
                boolean isError = BitFlags.hasFlag(1, code);
                // A failed confirmation only shows the error snackbar and keeps the current
                // component.
                if (isError) {
                    // handle confirmation error
                    ht.showSnackbar(ht.getString(R.string.toast_confirm_error));
                } else {
                    boolean hasChanges = false;
                    // m.card replaces the component, and the success snackbar appears only when it
                    // has components, with its own text for wall readers.
                    ht.component = m.card;
                    if (m.card.hasComponents()) {
                        hasChanges = true;
                    }
                    if (hasChanges) {
                        int stringId = ht.isWallReader()
                                ? R.string.toast_confirm_success_wallreader
                                : R.string.toast_confirm_success;
                        ht.showSnackbar(ht.getString(stringId));
                    }
                }
                // Busy is set on both the error and the success path.
                ht.setBusy(true);
                return;
            }

            if (message instanceof BatchMessage) {
                BatchMessage m = (BatchMessage) message;
                int code = m.code;
                int analog = m.type;
                // The error test reads the type field, while code is the value compared: 500
                // clears pending state and shows the pairing connection error dialog, replacement
                // codes show their dialog, and other codes only hide progress.
                boolean isError = BitFlags.hasFlag(1, analog);
                if (isError) {
                    ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                    ht.hideProgress();
                    if (code == 500) {
                        ht.clearPending();
                        String message1 = "";
                        InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1).show(ht.getSupportFragmentManager(), message1);
                    } else if (ReplacementDialogHelper.isReplacementError(code)) {
                        // This uses the reader type of the component already held by the host, so
                        // ht.component must be set.
                        ReplacementDialogHelper.show(code, ht.getSupportFragmentManager(), ht.component.readerType);
                    }
                }
                return;
            }

            if (message instanceof CodeMessage) {
                CodeMessage m = (CodeMessage) message;
                int code = m.code;
                // When hasFlag(2, code) holds, the success text is shown and the screen finishes;
                // otherwise the failure text is shown and the screen stays open.
                boolean isError = BitFlags.hasFlag(2, code);
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                if (isError) {
                    ht.showSnackbar(ht.getString(R.string.toast_cylinder_defect_confirmation_success));
                    ht.finish();
                } else {
                    ht.showSnackbar(ht.getString(R.string.toast_cylinder_defect_confirmation_failed));
                }
                return;
            }
        } else if (intent.hasExtra("LORLEMEX_MSG")) {
            // Only EmptyMessage is handled in this extra; other types are ignored, and this path
            // never vibrates.
            Message2 m = (Message2) intent.getSerializableExtra("LORLEMEX_MSG");
            if (m instanceof EmptyMessage) {
                ProxySyncResultActivity ht = (ProxySyncResultActivity) activity;
                ht.clearPending();
                ht.onEmptyMessage();
            }

        } else {
            // Intents carrying neither of the two extras above get no handling here.
            intent.hasExtra("BLE_SERVICE_MSG");
        }
    }

}
