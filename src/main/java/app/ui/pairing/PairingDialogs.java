/*
 * Static handlers turn result messages from background work into UI changes on the Lorlemex
 * activity. They show info, PIN and registration dialogs and toasts, and refresh open fragments
 * that they look up by tag. Most handlers first close the loading dialogs through
 * dismissLoadingDialogs, so a result dialog doesn't stack over a spinner. The shared static flag
 * pinResetPending links handlePinReset, which sets it, to handlePairingResult, which clears it.
 * The token, connection and PIN handlers reach updateSecurityState, which reads the
 * SecurityFragment's pendingAction to pick the follow-up dialog.
 */
package app.ui.pairing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import authorization.AuthorizationDetailTask;

import app.ble.BitFlags;

import component.CardDetails;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.entity.KeyRingInfo;
import com.daldavex.lorlemex.entity.SharedSecretMessageCache;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;
import com.daldavex.lorlemex.ui.fragment.authorization.ProtocolFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.changedevice.ReplaceDeviceTargetInfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.connectivity.NetworkFailureDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangeOldPinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinTokenFailureDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.PinResettedDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationConnectionFailDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationEncryptionDeactivatedDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationFailDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationWasAlreadyPaired;
import com.daldavex.lorlemex.ui.fragment.dialogs.security.DecryptionDialog;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerAuthFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;

import keys.CryptoKeys;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.db.ComponentInfoLoader;

import v.DeviceList;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.TimeZone;

import message.BatchMessage;
import message.CountMessage;
import message.IntMessage;
import message.ItemsMessage;
import message.PairingResultMessage;
import message.PendingListMessage;
import message.PinResult;
import message.RequestMessage;
import message.UpdateProgress;

import jalnotor.AppSettings;

import app.lorlemex.support.AppUtils;

import app.lorlemex.web.ToastRunnable;

/**
 * Static handlers that show dialogs and update the UI for service result messages.
 */

public abstract class PairingDialogs {

    public static boolean pendingFlag = false;
    /**
     * Set by handlePinReset when a reset secret arrives. handlePairingResult clears it and shows
     * the encryption-deactivated dialog once, in place of the PIN prompt.
     */
    public static boolean pinResetPending = false;

    // ── Dialog dismissal helpers ──────────────────────────────────────────────

    public static void dismissLoadingDialogs(FragmentManager fm) {
        // Each lookup is by tag, so a missing dialog is skipped. Any fragment stored under one of
        // these four tags must be a DialogFragment, because the result is cast before the null
        // check.
        final DialogFragment pairingLoadingDialog = (DialogFragment) fm.findFragmentByTag("dialogPairingLoading");
        if (pairingLoadingDialog != null) pairingLoadingDialog.dismiss();
        final DialogFragment proxyLoadingDialog = (DialogFragment) fm.findFragmentByTag("dialogProxySync");
        if (proxyLoadingDialog != null) proxyLoadingDialog.dismiss();
        final DialogFragment pinLoadingDialog = (DialogFragment) fm.findFragmentByTag("CheckPinProgress");
        if (pinLoadingDialog != null) pinLoadingDialog.dismiss();
        final DialogFragment componentInfoDialog = (DialogFragment) fm.findFragmentByTag("ComponentProxyInfo");
        if (componentInfoDialog != null) componentInfoDialog.dismiss();
    }

    // ── PIN state helpers ─────────────────────────────────────────────────────

    public static void updateSecurityFragment(final boolean lorlemexEncryptionState, Lorlemex lorlemex) {
        // The state is pushed only when a SecurityFragment sits under that tag; otherwise nothing
        // happens.
        final Fragment securityFragment = lorlemex.getSupportFragmentManager().findFragmentByTag("SecurityFragment");
        if (securityFragment != null && securityFragment instanceof SecurityFragment)
            ((SecurityFragment) securityFragment).setLorlemexEncryptionState(lorlemexEncryptionState);
    }

    public static SecurityFragment findSecurityFragment(Lorlemex lorlemex) {
        // Returns null when no fragment holds the tag, and callers use that null as their test for
        // whether the security screen is open.
        return (SecurityFragment) lorlemex.getSupportFragmentManager().findFragmentByTag("SecurityFragment");
    }

    // ── Message event handlers ────────────────────────────────────────────────

    public static void handleTokenFailure(Lorlemex lorlemex, FragmentManager fragmentManager, IntMessage intMessage) {
        // There are three exclusive outcomes. With the security screen open, its state is reset
        // through updateSecurityState with no PinResult. Otherwise value 222 clears the AR flag
        // and restarts the app, and any other value shows EnterPinTokenFailureDialog.
        if (findSecurityFragment(lorlemex) != null) {
            dismissLoadingDialogs(lorlemex.getSupportFragmentManager());
            updateSecurityState(lorlemex, null);
        } else if (intMessage.value == 222) {
            // restart
            final AppSettings appSettings = AppSettings.getInstance(lorlemex.getApplicationContext());
            // AR is cleared before the restart, so the relaunched app starts with it off.
            appSettings.putFlag("AR", false);
            lorlemex.disableIpFeatures();
            lorlemex.restartApp();
        } else {
            new EnterPinTokenFailureDialog().show(fragmentManager, "");
        }
        // Runs on every branch: it hides the update indicator and closes loading dialogs in the
        // passed manager, which can differ from the activity's own manager used in the first
        // branch.
        lorlemex.setUpdateFragmentVisible(false);
        dismissLoadingDialogs(fragmentManager);
    }

    /**
     * Acts only when BitFlags.a(2, count) holds and otherwise changes nothing. lorlemex drives all
     * UI work, while lorlemex1 serves only as the context for the local broadcast.
     */
    public static void handleAuthResult(PendingListMessage pendingListMessage, Lorlemex lorlemex, Lorlemex lorlemex1) {
        if (BitFlags.a(2, pendingListMessage.count)) {
            // acknowledged triggers both the ACTION_AUTH_CHANGED local broadcast and, further
            // down, the refresh of open fragments.
            boolean acknowledged = (boolean) pendingListMessage.acknowledged;
            ArrayList removedComponents = pendingListMessage.items;
            // Deactivated locking systems are joined into one toast, which is posted to the UI
            // thread through ToastRunnable. A null or empty list shows no toast.
            if (removedComponents != null && !removedComponents.isEmpty()) {
                String text = AppUtils.joinLockingSystems(pendingListMessage.items, R.string.locking_system_deactivated_text, lorlemex);
                lorlemex.runOnUiThread(new ToastRunnable(lorlemex, text, 0));
            }
            if (acknowledged) {
                LocalBroadcastManager.getInstance(lorlemex1).sendBroadcast(new Intent("com.daldavex.lorlemex.ACTION_AUTH_CHANGED"));
            }
            boolean switchToElsys = (boolean) pendingListMessage.acknowledged;

            lorlemex.setUpdateFragmentVisible(false);
            // Refreshes whatever is open. The auth pager is replaced only if its empty view is
            // showing, the maintenance pager reloads, an open DetailFragment reruns its task, and
            // the navigation menu and IP features follow isIpFlagSet.
            if (switchToElsys) {
                ViewPagerAuthFragment authFragment = (ViewPagerAuthFragment) lorlemex.findFragment("ViewPagerAuthFragment");
                if (authFragment != null) {
                    if (authFragment.emptyView != null && authFragment.emptyView.getVisibility() == View.VISIBLE) {
                        // The Bluetooth unlock screen needs both the BLE system feature and the
                        // ble_checkbox setting; otherwise a fresh ViewPagerAuthFragment takes the
                        // empty pager's place.
                        if (lorlemex.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && AppSettings.getInstance(lorlemex).isFlagEnabled("ble_checkbox"))
                            lorlemex.showFragment(UnlockBluetoothFragment.newInstance(1), "UnlockBluetoothFragment", false);
                        else
                            lorlemex.showFragment(new ViewPagerAuthFragment(), "ViewPagerAuthFragment", false);
                    }
                }
                ViewPagerMaintenanceFragment maintenanceFragment = (ViewPagerMaintenanceFragment) lorlemex.findFragment("ViewPagerMaintenanceFragment");
                if (maintenanceFragment != null)
                    maintenanceFragment.loadData();
                // Reload an open detail fragment
                TimeZone timeZone = DetailFragment.UTC_ZONE;
                DetailFragment detailFragment = (DetailFragment) lorlemex.findFragment("DetailFragment");
                if (detailFragment != null) {
                    // The task is built with true and runs with the fragment's stored ids in the
                    // order auth key, customer, area.
                    final AuthorizationDetailTask authorizationDetailTask = new AuthorizationDetailTask(detailFragment, true);
                    Long authId = detailFragment.getLongArgument("ARGUMENT_AUTHKEY_ID");
                    Long customerId = detailFragment.getLongArgument("ARGUMENT_CUSTOMER_ID");
                    Long areaId = detailFragment.getLongArgument("ARGUMENT_AREA_ID");
                    authorizationDetailTask.execute(authId, customerId, areaId);
                }
                lorlemex.setupNavigationMenu(lorlemex.isIpFlagSet());
                if (lorlemex.isIpFlagSet()) lorlemex.enableIpFeatures();
                else lorlemex.disableIpFeatures();

            }
            // An open ProtocolFragment is closed when its key ring no longer qualifies. With
            // keyRingId -1 it is kept, with its view reset, only while components exist. An id
            // missing from the database closes it, and an existing ring closes it unless the ring
            // has log permission.
            try {
                boolean isAdmin = false;
                ProtocolFragment protocolFragment = (ProtocolFragment) lorlemex.findFragment("ProtocolFragment");
                if (protocolFragment != null) {
                    final long keyRingId = protocolFragment.protocolInfo.keyRingId;
                    if (keyRingId == -1) {
                        if (ComponentInfoLoader.getComponents(lorlemex.getApplicationContext()).size() > 0) {
                            protocolFragment.resetView();
                        } else {
                            lorlemex.getSupportFragmentManager().popBackStackImmediate();
                            lorlemex.showAuthFragmentIfNotForced();
                        }
                    } else if (LorleMexDatabaseHelper.getInstance(lorlemex.getApplicationContext()).getKeyRingInfoDao().queryForId(keyRingId) == null) {
                        lorlemex.getSupportFragmentManager().popBackStackImmediate();
                        lorlemex.showAuthFragmentIfNotForced();
                    } else {
                        KeyRingInfo keyRingInfo;
                        try {
                            // If loading the ring throws, isAdmin stays false and the fragment is
                            // closed below.
                            keyRingInfo = LorleMexDatabaseHelper.getInstance(lorlemex.getApplicationContext()).getKeyRingInfo(keyRingId);
                            keyRingInfo.toString();
                            isAdmin = keyRingInfo.isHasLogPermission();
                        } catch (SQLException e) {
                            e.getMessage();
                        }
                        if (!isAdmin) {
                            lorlemex.getSupportFragmentManager().popBackStackImmediate();
                            lorlemex.showAuthFragmentIfNotForced();
                        }
                    }
                }

                // The BLE component cache is cleared whether or not a ProtocolFragment is open. A
                // SQLException thrown earlier in this block skips the clearing and is only
                // printed.
                LorleMexDatabaseHelper.getInstance(lorlemex).clearBleComponentCache();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // status carries a DeviceList. A non-empty list opens ReplaceDeviceTargetInfoDialog
            // unless DISABLE_NFC_WARNING_DIALOG is set or a dialog is already shown under that
            // tag, which keeps duplicates from stacking.
            DeviceList deviceList = (DeviceList) pendingListMessage.status;
            if (deviceList != null && !pendingListMessage.status.getItems().isEmpty()) {
                DeviceList deviceListToShow = (DeviceList) pendingListMessage.status;
                boolean disableWarning = AppSettings.getInstance(lorlemex).getFlag("DISABLE_NFC_WARNING_DIALOG");
                if (!disableWarning && lorlemex.getSupportFragmentManager().findFragmentByTag("ReplaceDeviceTargetInfoDialog") == null) {
                    final ReplaceDeviceTargetInfoDialog infoDialog = new ReplaceDeviceTargetInfoDialog(deviceListToShow);
                    infoDialog.show(lorlemex.getSupportFragmentManager(), "ReplaceDeviceTargetInfoDialog");
                }
            }
        }

    }

    /**
     * Fields are read into locals: pairingSuccess is the negation of consumed, and pin,
     * counterLastModified, progressValue and pairingCode come from retry, timestamp, priority and
     * text. Branches are tried in order: the BitFlags.a(1, type) failure path, then enabled, then
     * the two success dialogs.
     */
    public static void handlePairingResult(RequestMessage requestMessage, FragmentManager fragmentManager, Lorlemex lorlemex) {
        boolean pairingSuccess = !requestMessage.consumed;
        boolean pin = (boolean) requestMessage.retry;
        Long counterLastModified = (Long) requestMessage.timestamp;
        int progressValue = (int) requestMessage.priority;
        String pairingCode = (String) requestMessage.text;

        // Loading dialogs close only when consumed is false. When consumed is true, the enabled
        // branch keeps the loading dialog and rewrites its message.
        if (pairingSuccess)
            dismissLoadingDialogs(fragmentManager);

        // The failure path chooses by progressValue. 999 opens the connection-failure dialog
        // carrying the pairing code, 218 asks for the PIN unless a lockout time exists, and 219
        // shows the lockout minutes. Any other value opens RegistrationFailDialog with that value
        // as ERROR_TYPE.
        if (BitFlags.a(1, requestMessage.type)) {
            if (progressValue == 999) {
                final RegistrationConnectionFailDialog pairingConnectionFailDialog = new RegistrationConnectionFailDialog();
                final Bundle extras = new Bundle();
                extras.putString("com.daldavex.lorlemex.PAIRING_CODE", pairingCode);
                pairingConnectionFailDialog.setArguments(extras);
                pairingConnectionFailDialog.show(fragmentManager, "dialogPairingFailure");
            } else if (progressValue == 218) {
                // With a lockout time, minutesUntil turns it into the remaining minutes that are
                // shown. Without one, EnterPinDialog opens with 2, the code and the original
                // message.
                if (counterLastModified == null)
                    EnterPinDialog.newInstance(2, pairingCode, null, requestMessage, false).show(fragmentManager, "");
                else
                    InfoDialog.newInstance(R.string.dialog_pin_no_access_title, R.string.dialog_btn_cancel, R.layout.dialog_pin_no_access, AppUtils.minutesUntil(counterLastModified)).show(fragmentManager, "");
            } else if (progressValue == 219) {
                InfoDialog.newInstance(R.string.dialog_pin_no_access_title, R.string.dialog_btn_cancel, R.layout.dialog_pin_no_access, AppUtils.minutesUntil(counterLastModified)).show(fragmentManager, "");
            } else {
                // The tag check keeps a second failure dialog from stacking over one already
                // shown.
                if (fragmentManager.findFragmentByTag("dialogPairingFailure") == null) {
                    final RegistrationFailDialog pairingFailDialog = new RegistrationFailDialog();
                    final Bundle extras = new Bundle();
                    extras.putInt("com.daldavex.lorlemex.ERROR_TYPE", progressValue);
                    pairingFailDialog.setArguments(extras);
                    pairingFailDialog.show(fragmentManager, "dialogPairingFailure");
                }
            }
        } else if (requestMessage.enabled) {
            // A non-null extra opens RegistrationWasAlreadyPaired, which receives the area names,
            // an owner label and the whole message.
            if (requestMessage.extra != null) {
                final RegistrationWasAlreadyPaired dialog = new RegistrationWasAlreadyPaired();
                final Bundle extras = new Bundle();
                CardDetails cardDetails = requestMessage.extra;
                extras.putStringArrayList("com.daldavex.lorlemex.MEDIUM_IDS", (ArrayList<String>) cardDetails.areaNames);
                StringBuilder ownerName = new StringBuilder();
                String guestName = cardDetails.doorAdditionalInfo;
                String surName = cardDetails.mediumIdentifier;
                String owner = cardDetails.description;
                String organizationInfo = cardDetails.doorName;

                // The owner label uses description first, then doorName, then doorAdditionalInfo
                // and mediumIdentifier joined by a space, but only if both are non-empty;
                // otherwise the label is empty. For example, a null description, an empty doorName
                // and the values North and Wing give North Wing.
                if (owner != null && owner.length() > 0) ownerName.append(owner);
                else if (organizationInfo != null && organizationInfo.length() > 0)
                    ownerName.append(organizationInfo);
                else if (guestName != null && guestName.length() > 0 && surName != null && surName.length() > 0) {
                    ownerName.append(guestName);
                    ownerName.append(" ");
                    ownerName.append(surName);
                }
                extras.putString("com.daldavex.lorlemex.LOCKING_SYSTEM_INFO", ownerName.toString());
                // The whole RequestMessage travels as a Serializable argument, so it must stay
                // serializable.
                extras.putSerializable("com.daldavex.lorlemex.PAIRING_MESSAGE", requestMessage);
                dialog.setArguments(extras);
                // host is pointed at the current activity before showing, and this dialog uses the
                // activity's own manager rather than the passed one.
                if (dialog.host != lorlemex) dialog.host = lorlemex;
                dialog.show(lorlemex.getSupportFragmentManager(), "RegistrationWasAlreadyPaired");
            } else {
                // In this case the loading dialog is still open, since it wasn't dismissed above,
                // and only its text changes. The lookup expects an InfoDialog under
                // dialogPairingLoading.
                if (requestMessage.consumed) {
                    final InfoDialog dialog = (InfoDialog) fragmentManager.findFragmentByTag("dialogPairingLoading");
                    dialog.messageView.setText(R.string.dialog_add_locking_system_message);
                } else {
                    // A pending reset takes priority over PIN entry and is cleared first, so the
                    // encryption-deactivated dialog appears once per reset.
                    if (pinResetPending) {
                        pinResetPending = false;
                        final RegistrationEncryptionDeactivatedDialog dialog = new RegistrationEncryptionDeactivatedDialog();
                        final Bundle extras = new Bundle();
                        extras.putString("com.daldavex.lorlemex.PAIRING_CODE", pairingCode);
                        dialog.setArguments(extras);
                        dialog.show(fragmentManager, "RegistrationEncryptionDeactivatedDialog");
                    } else if (pin && !pinResetPending) {
                        // With a PIN reported, EnterPinDialog opens with 3 and the code; otherwise
                        // the pairing service starts again with the same code.
                        EnterPinDialog.newInstance(3, pairingCode, null, null, false).show(fragmentManager, "EnterPinDialog");
                    } else {
                        lorlemex.startPairingService(pairingCode, null, false, null);
                    }
                }
            }
        } else if (!AppSettings.getInstance(lorlemex).getFlag("LORLEMEX_ENCRYPTION") && !pin) {
            // The full success layout appears only when LORLEMEX_ENCRYPTION is off and no PIN is
            // reported; every other case gets the simple layout.
            InfoDialog.newInstance(R.string.dialog_pairing_ok_title, R.string.dialog_btn_close, R.layout.dialog_pairing_success, -1).show(fragmentManager, "dialogPairingSuccess");
        } else {
            InfoDialog.newInstance(R.string.dialog_pairing_ok_title, R.string.dialog_btn_close, R.layout.dialog_pairing_success_simple, -1).show(fragmentManager, "dialogPairingSuccess");
        }
    }

    /**
     * Loading dialogs close and the activity is notified before anything else. When BitFlags.a(1,
     * result) holds, the result goes to updateSecurityState; otherwise a success toast is built
     * for the flagged operation.
     */
    public static void handlePinResult(Lorlemex lorlemex, PinResult pinResult) {
        FragmentManager fragmentManager = lorlemex.getSupportFragmentManager();

        dismissLoadingDialogs(fragmentManager);
        lorlemex.onPinResultHandled();
        if (BitFlags.a(1, pinResult.result)) {
            updateSecurityState(lorlemex, pinResult);
        } else {
            String text = null;
            // Operation flags are checked in the order 1, 3, 2, and only the first match counts.
            // Only activation and deactivation also update the SecurityFragment. With no match,
            // text stays null and no toast appears.
            if (BitFlags.a(1, pinResult.operation)) {
                text = String.format(lorlemex.getString(R.string.pin_success_toast), lorlemex.getString(R.string.pin_success_toast_activated));
                // security fragment update
                updateSecurityFragment(true, lorlemex);
            } else if (BitFlags.a(3, pinResult.operation)) {
                text = String.format(lorlemex.getString(R.string.pin_success_toast), lorlemex.getString(R.string.pin_success_toast_changes));
            } else if (BitFlags.a(2, pinResult.operation)) {
                text = String.format(lorlemex.getString(R.string.pin_success_toast), lorlemex.getString(R.string.pin_success_toast_deactivated));
                // security fragment update
                updateSecurityFragment(false, lorlemex);
            }
            if (text != null) {
                Toast.makeText(lorlemex.getApplicationContext(), text, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * States 0 to 3 each set a status line. State 2 appends current/total, so current 3 and total
     * 10 give the keys label followed by a space and 3/10. State 4 hides the update fragment, and
     * any other state does nothing.
     */
    public static void showUpdateProgress(UpdateProgress updateProgress, Context context, Lorlemex lorlemex) {
        switch (updateProgress.state) {
            case 0:
                lorlemex.setUpdateStatusText(context.getString(R.string.update_none));
                break;
            case 1:
                lorlemex.setUpdateStatusText(context.getString(R.string.update_log));
                break;
            case 2:
                lorlemex.setUpdateStatusText(context.getString(R.string.update_keys) + " " + ((UpdateProgress) updateProgress).current + "/" + ((UpdateProgress) updateProgress).total);
                break;
            case 3:
                lorlemex.setUpdateStatusText(context.getString(R.string.update_data));
                break;
            case 4:
                lorlemex.setUpdateFragmentVisible(false);
                break;
        }
    }

    /**
     * lorlemex receives the shown flag and the hidden update fragment, while lorlemex1 supplies
     * the security-screen check and the vibration.
     */
    public static void handleConnectionError(CountMessage countMessage, FragmentManager fragmentManager, Lorlemex lorlemex, Lorlemex lorlemex1) {
        dismissLoadingDialogs(fragmentManager);
        if (findSecurityFragment(lorlemex1) != null)
            updateSecurityState(lorlemex1, null);
        // Set before any dialog is chosen, even when no flag matches below.
        lorlemex.connectionErrorShown = true;
        lorlemex.setUpdateFragmentVisible(false);
        // count must hold a non-null Integer because it is unboxed here.
        int errorCode = (int) (Integer) countMessage.count;
        // Flags are tested in the order 6, 5, 4, 1, 3, 2, 8, and only the first match picks the
        // dialog. Flags 4 and 2 share a layout, and flag 1 uses the second OK label. With no match
        // no dialog appears, but the device still vibrates.
        if (BitFlags.a(6, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_component_connection_fail, -1).show(fragmentManager, "");
        } else if (BitFlags.a(5, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_component_fail, -1).show(fragmentManager, "");
        } else if (BitFlags.a(4, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1).show(fragmentManager, "");
        } else if (BitFlags.a(1, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok2, R.layout.dialog_communication_fail, -1).show(fragmentManager, "");
        } else if (BitFlags.a(3, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_connection_ssl_fail, -1).show(fragmentManager, "");
        } else if (BitFlags.a(2, errorCode)) {
            InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1).show(fragmentManager, "");
        } else if (BitFlags.a(8, errorCode)) {
            final NetworkFailureDialog dialog = new NetworkFailureDialog();
            dialog.show(fragmentManager, "NetworkFailureDialog");
        }
        AppUtils.vibrateDevice(lorlemex1);
    }

    /**
     * Acts only when secretResetted is true, and then always raises pinResetPending for
     * handlePairingResult. The reset dialog appears when the security screen is open or the
     * message isn't from pairing; during pairing the message is stored instead.
     */
    public static void handlePinReset(FragmentManager fragmentManager, Lorlemex lorlemex, PairingResultMessage pairingResultMessage) {
        if (pairingResultMessage.secretResetted) {
            pinResetPending = true;
            if (findSecurityFragment(lorlemex) != null) {
                new PinResettedDialog().show(fragmentManager, "resetted");
            } else {
                if (pairingResultMessage.pairing) {
                    try {
                        // Stored with createOrUpdate as a SharedSecretMessageCache built from 1
                        // and the message. A SQLException is discarded and nothing further
                        // happens.
                        LorleMexDatabaseHelper.getInstance(lorlemex.getApplicationContext()).getSharedSecretMessageCacheDao()
                                .createOrUpdate((new SharedSecretMessageCache(1, pairingResultMessage)));
                    } catch (SQLException e) {
                        e.getMessage();
                    }
                } else {
                    new PinResettedDialog().show(fragmentManager, "resetted");
                }
            }
        }
    }

    /**
     * A result flagged by BitFlags.a(1, type) shows an error dialog and informs an open
     * ProtocolFragment. Otherwise, done restarts the app, a non-empty item list becomes a removal
     * toast, and an empty one runs the keystore hardware check.
     */
    public static void handleSyncResult(BatchMessage batchMessage, FragmentManager fragmentManager, Lorlemex lorlemex, Lorlemex lorlemex1) {
        ArrayList items = batchMessage.items;
        dismissLoadingDialogs(fragmentManager);
        if (BitFlags.a(1, batchMessage.type)) {
            lorlemex.setUpdateFragmentVisible(false);
            // Code 500 with the security screen open shows the PIN backend error on the activity's
            // manager and resets the toggle to the stored LORLEMEX_ENCRYPTION flag. Code 500
            // without it shows the connection error, and any other code shows the sync error.
            if (batchMessage.code == 500) {
                if (findSecurityFragment(lorlemex1) != null) {
                    InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pin_backend_error, -1).show(lorlemex1.getSupportFragmentManager(), "");
                    updateSecurityFragment(AppSettings.getInstance(lorlemex1).getFlag("LORLEMEX_ENCRYPTION"), lorlemex1);
                } else {
                    InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_pairing_connection_error, -1).show(fragmentManager, "");
                }
            } else {
                InfoDialog.newInstance(R.string.dialog_connection_error_title, R.string.dialog_btn_ok, R.layout.dialog_sync_error, -1).show(fragmentManager, "");
            }
            ProtocolFragment protocolFragment = (ProtocolFragment) lorlemex1.getSupportFragmentManager().findFragmentByTag("ProtocolFragment");
            if (protocolFragment != null) {
                // onProtocolResult receives an ItemsMessage built with 500, whatever the batch's
                // own code was.
                ItemsMessage itemsMessage = new ItemsMessage(500);
                ProtocolFragment proroolFragment = (ProtocolFragment) lorlemex1.getSupportFragmentManager().findFragmentByTag("ProtocolFragment");
                if (proroolFragment != null) {
                    proroolFragment.onProtocolResult(itemsMessage);
                }
            }
        } else {
            if (batchMessage.done) {
                // restart
                final AppSettings appSettings = AppSettings.getInstance(lorlemex.getApplicationContext());
                // This is the same restart sequence as in handleTokenFailure: AR is cleared, IP
                // features are disabled, then the app restarts.
                appSettings.putFlag("AR", false);
                lorlemex.disableIpFeatures();
                lorlemex.restartApp();
            } else {
                if (items != null && !items.isEmpty()) {
                    String text = AppUtils.joinLockingSystems(items, R.string.locking_system_removed_text, lorlemex);
                    lorlemex.runOnUiThread(new ToastRunnable(lorlemex, text, 1));
                } else {
                    // KEYSTORE_HW_ERROR_CONFIRMED is set after the first check whether or not the
                    // warning appeared, so later empty syncs skip the check.
                    boolean keystoreHwConfirmed = AppSettings.getInstance(lorlemex).getFlag("KEYSTORE_HW_ERROR_CONFIRMED");
                    if (!keystoreHwConfirmed) {
                        if (!CryptoKeys.isHardwareSupported())
                            InfoDialog.newInstance(R.string.keystore_hw_support_warning_title, R.string.dialog_btn_ok, R.layout.dialog_keystore_hw_support_warning, -1).show(lorlemex.getSupportFragmentManager(), "dialogPairing");
                        AppSettings.putFlag("KEYSTORE_HW_ERROR_CONFIRMED", true);
                    }
                }
            }
        }

    }

    /**
     * Expects a SecurityFragment under its tag, since the fragment is cast and used without a null
     * check. The toggle is set to the inverse of BitFlags.a(1, pendingAction). With a PinResult,
     * pendingAction and then operation flags 2 and 3 choose a follow-up dialog.
     */
    public static void updateSecurityState(Lorlemex lorlemex, PinResult pinResult) {
        final SecurityFragment securityFragment = (SecurityFragment) lorlemex.getSupportFragmentManager().findFragmentByTag("SecurityFragment");
        securityFragment.setLorlemexEncryptionState(!BitFlags.a(1, securityFragment.pendingAction));
        if (pinResult != null) {
            Long counterLastModified = pinResult.blockedUntil;
            int errorCode = (int) pinResult.operation;
            if (BitFlags.a(1, securityFragment.pendingAction)) {
                InfoDialog.newInstance(R.string.pin_check_error_title, R.string.dialog_btn_ok2, R.layout.dialog_pin_fail, -1).show(lorlemex.getSupportFragmentManager(), "");
            } else if (BitFlags.a(2, errorCode)) {
                // With operation flag 2, a missing blockedUntil opens a non-cancelable
                // DecryptionDialog bound to the fragment, and a present one shows the remaining
                // lockout minutes.
                if (counterLastModified == null) {
                    DialogFragment dialog = DecryptionDialog.newInstance(securityFragment, true);
                    dialog.setCancelable(false);
                    dialog.show(lorlemex.getSupportFragmentManager(), "dialog");
                } else {
                    InfoDialog.newInstance(R.string.dialog_pin_no_access_title, R.string.dialog_btn_cancel, R.layout.dialog_pin_no_access, AppUtils.minutesUntil(counterLastModified)).show(lorlemex.getSupportFragmentManager(), "");
                }
            } else if (BitFlags.a(3, errorCode)) {
                // Under flag 3 the code decides the dialog. 218 opens ChangeOldPinDialog, which
                // gets the fragment through a static field set before the dialog is created. 219
                // shows the lockout minutes, and any other code shows nothing.
                int pairingCode = (int) pinResult.code;
                if (pairingCode == 218) {
                    ChangeOldPinDialog.securityFragment = securityFragment;
                    ChangeOldPinDialog dialog = new ChangeOldPinDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("state", android.support.v4.media.a_2.A(2));
                    dialog.setArguments(bundle);
                    dialog.show(lorlemex.getSupportFragmentManager(), "");
                } else if (pairingCode == 219) {
                    InfoDialog.newInstance(R.string.dialog_pin_no_access_title, R.string.dialog_btn_cancel, R.layout.dialog_pin_no_access, AppUtils.minutesUntil(counterLastModified)).show(lorlemex.getSupportFragmentManager(), "");
                }
            }

        }
    }

}
