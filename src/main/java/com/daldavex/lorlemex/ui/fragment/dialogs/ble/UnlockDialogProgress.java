/*
 * Shows a non-cancelable progress dialog for connecting to or unlocking a Bluetooth LE component.
 * newInstance packs the state, component name and MAC address into the arguments. onCreateDialog
 * turns the stored state string back into a number and picks the text and title from it. The
 * single button carries the Cancel label and triggers onPositiveClick, which finds the session for
 * the stored MAC in the host's service and halts it. The host must implement
 * BluetoothActionListener and be a CardDetector.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import listeners.BluetoothActionListener;

import app.ble.BitFlags;
import app.ble.BleSession;

/**
 * The unlocking dialog progress dialog
 */
public final class UnlockDialogProgress extends AbstractAlertDialog {
    public BluetoothActionListener listener;

    /**
     * The new instance
     * @param state The current state
     * @param name The name of the component
     * @return The instance of the current dialog ({@link UnlockDialogProgress})
     */
    public static UnlockDialogProgress newInstance(int state, String name, String macAddress) {
        //used as static factory

        UnlockDialogProgress unlockProgress = new UnlockDialogProgress();

        Bundle bundle = new Bundle();
        bundle.putString("COMPONENT_NAME", name);

        // State 1 stores STATE_CONNECTING and state 2 stores STATE_UNLOCKING. Any other value
        // reaches the default branch, where throw null raises NullPointerException, so callers
        // must pass 1 or 2.
        switch (state) {
            default: throw null;
            case 1: bundle.putString("DIALOG_STATE", "STATE_CONNECTING"); break;
            case 2: bundle.putString("DIALOG_STATE", "STATE_UNLOCKING");
        }

        bundle.putString("COMPONENT_MAC", macAddress);

        unlockProgress.setArguments(bundle);
        return unlockProgress;
    }

    /**
     * Constructs a new instance of this {@code Object}.
     */
    public UnlockDialogProgress() {

        super();

    }

    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BluetoothActionListener) {
            listener = (BluetoothActionListener)activity;
        } else {
            throw new ClassCastException("Activity must implements BluetoothActionListener");
        }

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_ble_unlock, null);
        AlertDialogHeader headerView = view.findViewById(R.id.titleHeader);
        TextView text = view.findViewById(R.id.textView1);

        // Maps the stored string back to 1 or 2. A missing string throws NullPointerException and
        // an unknown one throws IllegalArgumentException, so only arguments built by newInstance
        // get through.
        String dialogState = getArguments().getString("DIALOG_STATE");
        int state;
        if (dialogState == null) {
            throw new NullPointerException("Name is null");
        } else if (dialogState.equals("STATE_CONNECTING")) {
            state = 1;
        } else if (dialogState.equals("STATE_UNLOCKING")) {
            state = 2;
        } else {
            throw new IllegalArgumentException("No enum constant com.daldavex.lorlemex.ui.fragment.dialogs.ble.UnlockDialogProgress.State." + dialogState);
        }
        // Branch 0 sets only the connecting text and keeps the layout's header. Branch 1 formats
        // the component name into the unlock text and sets the unlock title. Any other result
        // leaves the inflated text unchanged.
        switch (BitFlags.ordinal(state)) {
            default: break;
            case 0: {
                text.setText(getString(R.string.dialog_ble_connecting_text));
                break;
            }
            case 1: {
                String limitedText = String.format(getString(R.string.dialog_ble_unlock_text), getArguments().getString("COMPONENT_NAME"));

                text.setText(limitedText);

                headerView.setTitle(getString(R.string.dialog_ble_unlock_title));
            }
        }
        // The Cancel label goes in the third argument, the position CalibrationDialog uses for
        // Save, so pressing it runs onPositiveClick.
        return createAlertDialog(view, null, getString(R.string.dialog_btn_cancel));
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {

    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // Nothing is stopped unless the service is bound and its proxyConnections map holds the
        // MAC as a key. A key mapped to null falls back to the session from getProxy(null). For
        // example, a MAC absent from the map leaves every session running, and the dialog just
        // dismisses.
        String mac = getArguments().getString("COMPONENT_MAC");
        ServiceBluetoothLE serviceBluetoothLE = ((CardDetector)listener).bleService;
        if(serviceBluetoothLE != null && ((CardDetector)listener).bleBound) {
            if (serviceBluetoothLE.proxyConnections.containsKey(mac)) {

                BleSession bleSession = serviceBluetoothLE.proxyConnections.get(mac);
                if (bleSession != null) {
                    bleSession.writeBlocked = true;
                    bleSession.stopUpdate();
                } else {
                    BleSession connection = serviceBluetoothLE.getProxy(null);
                    if (connection != null) {
                        connection.writeBlocked = true;
                        connection.stopUpdate();
                    }
                }
            }
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
