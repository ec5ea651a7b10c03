/*
 * Shows a calibration dialog for one named component and, on Save, records componentId in
 * AppSettings under a cylinder or wall reader key picked from the TYPE argument. The host activity
 * must implement BluetoothActionListener, which onAttach checks, and it is later cast to
 * CardDetector to show the confirmation message. The dialog reads the NAME and TYPE arguments, so
 * both must be set before it is shown.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.ble;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import listeners.BluetoothActionListener;

import app.ble.BitFlags;

import format.AuthTypeFormatter;

import jalnotor.AppSettings;

/**
 * Calibrate Dialog
 */
public final class CalibrationDialog extends AbstractAlertDialog {
    /**
     * Host activity captured in onAttach; the save path casts it to CardDetector.
     */
    public BluetoothActionListener listener;
    /**
     * Starts at 0 and is not assigned in this class; while it stays 0, Save stores nothing and
     * only dismisses.
     */
    public int componentId;

    /**
     * Views from the inflated layout, kept in public fields; this class does not write to them
     * after onCreateDialog.
     */
    public TextView distanceText;
    public AlertDialog dialog;
    public ImageView icon;

    /**
     * Constructs a new instance of this {@code Object}.
     */
    public CalibrationDialog() {
        super();
    }

    /**
     * Stores the host activity as the Bluetooth action listener.
     * @param activity The activity context
     */
    @Override
    public final void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BluetoothActionListener) {
            listener = (BluetoothActionListener)activity;
        } else {
            throw new ClassCastException("Activity must implement BluetoothActionListener");
        }

    }

    /**
     * Marks the inherited callback's dialog state as not closed before building the view, then
     * fills the header and the component label from the NAME argument. Cancel is passed as the
     * negative label and Save as the positive one.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);

        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_calibrate, null);
        AlertDialogHeader headerView = view.findViewById(R.id.titleHeader);
        headerView.setTitle(getString(R.string.menu_hands_free_calibrate));
        distanceText = view.findViewById(R.id.distance);
        icon = view.findViewById(R.id.icon);
        TextView component = view.findViewById(R.id.component);
        component.setText(getArguments().getString("NAME"));

        dialog = createAlertDialog(view, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_save));
        return dialog;
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        if (componentId != 0) {
            if (BitFlags.isEqual(1, AuthTypeFormatter.parse(getArguments().getString("TYPE")))) {
                //cylinder
                AppSettings.getInstance(getActivity()).putInt(componentId, "BLE_CALIBRATE_CYLINDER");
            } else  {
                //wallreader
               AppSettings.getInstance(getActivity()).putInt(componentId, "BLE_CALIBRATE_WALLREADER");
            }
            ((CardDetector)listener).onError(((CardDetector)listener).getString(R.string.ble_calibrate_data_saved));
        }
        dialog.dismiss();
    }
}
