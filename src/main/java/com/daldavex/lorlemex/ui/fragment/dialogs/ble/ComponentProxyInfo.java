/*
 * Displays a non-cancelable notice naming the component kind, wall reader or cylinder, taken from
 * the COMPONENT_TYPE argument, with only a Cancel button. Pressing Cancel stops the current proxy
 * session in the host's Bluetooth LE service. The host must implement BluetoothActionListener and
 * be a CardDetector for the cast in onNegativeClick to succeed.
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

import format.AuthTypeFormatter;

/**
 * The component proxy sync dialog
 */
public final class ComponentProxyInfo extends AbstractAlertDialog {

    public BluetoothActionListener listener;

    /**
     * Constructs a new instance of this {@code Object}.
     */
    public ComponentProxyInfo() {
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

    /**
     * setCancelable(false) means a back press or an outside tap cannot close the dialog and skip
     * the proxy teardown in onNegativeClick.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_component_proxy_sync, null);
        AlertDialogHeader headerView = view.findViewById(R.id.titleHeader);
        headerView.setTitle(getString(R.string.menu_media));

        // Both texts insert the same word: the wall reader string when BitFlags.isEqual(2,
        // componentType) holds, and the cylinder string for every other value.
        final int componentType = AuthTypeFormatter.parse(getArguments().getString("COMPONENT_TYPE"));

        TextView text = view.findViewById(R.id.text);
        String limitedText = String.format(getString(R.string.dialog_ble_component_proxy_info_header), BitFlags.isEqual(2, componentType) ? getString(R.string.wallreader) : getString(R.string.cylinder));
        text.setText(limitedText);
        TextView text2 = view.findViewById(R.id.subtext);
        limitedText = String.format(getString(R.string.dialog_ble_component_proxy_info), BitFlags.isEqual(2, componentType) ? getString(R.string.wallreader) : getString(R.string.cylinder));
        text2.setText(limitedText);
        // No positive label is passed, and onPositiveClick does nothing.
        return createAlertDialog(view, getString(R.string.dialog_btn_cancel), null);
    }

    /**
     * The session is touched only when the service exists and the host reports it bound.
     * getProxy(null) may return null, and then only the dismiss runs. Writes are blocked before
     * updates are stopped.
     */
    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        CardDetector detector = (CardDetector)listener;
        ServiceBluetoothLE serviceBluetoothLE = detector.bleService;
        if (serviceBluetoothLE != null && detector.bleBound) {
            BleSession connection = serviceBluetoothLE.getProxy(null);
            if (connection != null) {
                connection.writeBlocked = true;
                connection.stopUpdate();
            }
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {

    }
}
