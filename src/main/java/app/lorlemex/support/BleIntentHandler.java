/*
 * Turns Bluetooth-related intents into UI changes on a CardDetector activity. handleBleIntent
 * checks the intent's extras in a fixed order and runs only the first branch that matches: an
 * unlock result, a list of nearby components, a proxy entered, error or started notice, a sync
 * start, or a connection or Bluetooth-off error. Most branches first close open dialogs through
 * dismissDialog, then show a dialog or snackbar or pass the data to a callback on the activity.
 */
package app.lorlemex.support;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.ble.ComponentProxyInfo;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.google.android.material.snackbar.Snackbar;

import notification.NotificationHelper;
import app.lorlemex.web.UnlockClickListener;
import callbacks.CryptoHandler2;
import app.ble.BitFlags;
import jalnotor.AppSettings;
import format.AuthTypeFormatter;
import bluetooth.BluetoothComponent;
import bluetooth.UnlockMessage;
import app.cylinder.OpeningState;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only static methods and no fields, so each call works only on the
 * intent and activity it receives.
 */
public abstract class BleIntentHandler
{
    /**
     * Returns true only when the tag names a DialogFragment that this call dismissed; no fragment,
     * or one of another type, gives false. dismissAllowingStateLoss avoids the exception a plain
     * dismiss throws once the activity has saved its state.
     */
    public static boolean dismissDialog(CardDetector activity, String fragmentTagName) {
        boolean isDialogVisible = false;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTagName);
        if ((fragment != null) && (fragment instanceof DialogFragment)) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();

            isDialogVisible = true;
        }
        return isDialogVisible;
    }

    /**
     * At most one branch runs: an intent carrying both BLE_UNLOCK_MSG and BLE_SERVICE_MSG is
     * handled only as an unlock result, and an intent with none of the checked extras changes
     * nothing.
     */
    public static void handleBleIntent(Intent intent, CardDetector activity) {
        if (intent.hasExtra("BLE_UNLOCK_MSG")) {

            dismissDialog(activity, "UnlockDialogProgress");
            dismissDialog(activity, "ComponentProxyInfo");
            dismissDialog(activity, "dialogProxySync");

            UnlockMessage unlockMessage = (UnlockMessage) intent.getSerializableExtra("BLE_UNLOCK_MSG");
            // Status flag 4 leads to a PIN prompt, shown only when the LORLEMEX_ENCRYPTION setting
            // is on.
            if (BitFlags.matches(4, unlockMessage.status)) {
                String proxyName = unlockMessage.component.address;
                AppSettings settings = AppSettings.getInstance(activity);
                if (settings.isEnabled("LORLEMEX_ENCRYPTION")) {
                    activity.removeIntentExtra("com.daldavex.lorlemex.LorleMex.ENTER_PIN");
                    EnterPinDialog.newInstance(5, null, proxyName, null, false).show(activity.getSupportFragmentManager(), "EnterPinDialog");
                }
            } else {
                // Lorlemex cast depends on this check; other activities ignore the result.
                if (activity instanceof CryptoHandler2) {

                    UnlockMessage resultMessage = (UnlockMessage) intent.getSerializableExtra("BLE_UNLOCK_MSG");
                    Lorlemex lorlemex = (Lorlemex) activity;
                    StringBuilder builder = new StringBuilder();
                    BluetoothComponent component = resultMessage.component;
                    int status = resultMessage.status;
                    // A permanent-opening component gets its own message, with flag 1 when its
                    // opening state equals ENTERED_PERMANENT_OPENING and 0 for any other state,
                    // null included.
                    if (component.isPermanentOpening()) {
                        builder.append(lorlemex.getPermanentOpeningMessage(OpeningState.ENTERED_PERMANENT_OPENING.equals(component.openingState) ? 1 : 0, component.getDisplayName()));
                    } else {
                        builder.append(NotificationHelper.getUnlockMessage(resultMessage, lorlemex));
                    }
                    lorlemex.showUnlockResult(builder.toString(), status, component);

                    // The follow-up is scheduled only when AppUtils approves the battery state for
                    // this status and locking system and the component is not in permanent
                    // opening, so permanent openings never get it.
                    if (AppUtils.shouldShowBatteryWarning(lorlemex, component.batteryState, status, component.lockingSystemId) && !component.isPermanentOpening()) {
                        // The delayed Runnable receives the activity, this display name, 6 and the
                        // application context, and runs on the main looper 2000 ms after posting.
                        final Context context = lorlemex.getApplicationContext();
                        final String componentName = component.getDisplayName();
                        // Follow up on the battery warning once the unlock result is shown.
                        new Handler(lorlemex.getMainLooper()).postDelayed(new androidx.camera.core.processing.c_2(lorlemex, componentName, 6, context), 2000L);
                    }
                }
            }
        } else if (intent.hasExtra("BLE_SERVICE_MSG") && activity instanceof CryptoHandler2) {
            // A null or empty list shows nothing; if the activity is not a CryptoHandler2, the
            // intent skips this branch and goes on to the later checks.
            List components = (ArrayList) intent.getSerializableExtra("BLE_SERVICE_MSG");
            Lorlemex lorlemex = (Lorlemex) activity;
            if (components != null && !components.isEmpty()) {
                AppSettings settings = AppSettings.getInstance(lorlemex);
                // The snackbar is skipped while the FU setting is enabled, while
                // UnlockBluetoothFragment is present, or when the layout has no main view.
                if (!settings.isEnabled("FU")) {
                    Fragment fragment = lorlemex.getSupportFragmentManager().findFragmentByTag("UnlockBluetoothFragment");
                    View mainView = lorlemex.findViewById(R.id.main);
                    if (mainView != null && fragment == null) {
                        // One component shows its display name; two or more show the list header,
                        // e.g. three components give the header text. The duration 0 equals
                        // Snackbar.LENGTH_LONG.
                        Snackbar snackbar = Snackbar.make(mainView,
                                components.size() > 1 ? lorlemex.getString(R.string.list_ble_component_header)
                                : ((BluetoothComponent) components.get(0)).getDisplayName(), 0);
                        snackbar.setActionTextColor(ContextCompat.getColor(lorlemex, R.color.accentColor));
                        snackbar.setAction(lorlemex.getString(R.string.dialog_btn_unlock),
                                new UnlockClickListener(lorlemex, components, snackbar, 1));
                        View snackbarView = snackbar.getView();
                        // Up to ten lines lets a long name wrap instead of being cut off; if the
                        // text view is not found, only the background colour changes.
                        TextView snackbarText = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        if (snackbarText != null) {
                            snackbarText.setMaxLines(10);
                            snackbarText.setTextColor(ContextCompat.getColor(lorlemex, R.color.headerText));
                        }
                        snackbarView.setBackgroundColor(ContextCompat.getColor(lorlemex, R.color.headerColor));
                        snackbar.show();
                    }
                }
            }
        } else if (intent.hasExtra("BLE_COMPONENT_PROXY_ENTERED")) {

            dismissDialog(activity, "UnlockDialogProgress");

            // Without a type extra the type stays 1; otherwise the string is parsed, and the
            // dialog receives the type converted back to its name form.
            int componentType = 1;
            if (intent.hasExtra("KEY_BLE_COMPONENT_PROXY_TYPE")) {

                componentType = AuthTypeFormatter.parseType(intent.getStringExtra("KEY_BLE_COMPONENT_PROXY_TYPE"));
            }
            ComponentProxyInfo dialog = new ComponentProxyInfo();

            Bundle arguments = new Bundle();
            arguments.putString("COMPONENT_TYPE", AuthTypeFormatter.typeName(componentType));
            dialog.setArguments(arguments);
            // Shown under the ComponentProxyInfo tag, which the unlock, error and started branches
            // dismiss.
            dialog.show(activity.getSupportFragmentManager(), "ComponentProxyInfo");
        } else if (intent.hasExtra("BLE_COMPONENT_PROXY_ERROR")) {
            // Four dialog tags are closed before the proxy message reaches onError; that message
            // is null if the extra is missing.
            dismissDialog(activity, "UnlockDialogProgress");
            dismissDialog(activity, "ComponentProxyInfo");
            dismissDialog(activity, "dialogProxySync");
            dismissDialog(activity, "DIALOG_SHOWING");

            activity.onError(intent.getStringExtra("BLE_PROXY_MESSAGE"));
        } else if (intent.hasExtra("BLE_COMPONENT_PROXY_STARTED")) {
            dismissDialog(activity, "DIALOG_SHOWING");
            dismissDialog(activity, "ComponentProxyInfo");

            activity.onProxySyncRequested(intent);
        } else {
            // A sync start counts only when KEY_BLE is present; KEY_SESSION_BLE is optional and
            // arrives as null when absent.
            if (intent.hasExtra("BLE_SYNC_PROXY_STARTED") && intent.hasExtra("KEY_BLE")) {

                activity.onBleSessionReady(intent.getStringExtra("KEY_BLE"), intent.getStringExtra("KEY_SESSION_BLE"));
            } else {
                if ((intent.hasExtra("BLE_SYNC_PROXY_CONNECT_ERROR")) || (intent.hasExtra("BLE_DISABLED"))) {
                    // Each dismiss result is stored before the test, and the fourth dismiss sits
                    // first in the condition, so all four dialogs close. The error is reported
                    // only if at least one dialog was open, so e.g. Bluetooth turning off with no
                    // dialog showing stays silent.
                    boolean dialogUnlockProgressOpen = dismissDialog(activity, "UnlockDialogProgress");

                    boolean dialogProxyInfoOpen = dismissDialog(activity, "ComponentProxyInfo");

                    boolean dialogProxySyncOpen = dismissDialog(activity, "dialogProxySync");


                    if ((dismissDialog(activity, "DIALOG_SHOWING")) || (dialogProxyInfoOpen) || (dialogProxySyncOpen) || (dialogUnlockProgressOpen)) {
                        String error = intent.getStringExtra("BLE_PROXY_MESSAGE");

                        activity.onError(error);
                    }
                }
            }
        }
    }
}
