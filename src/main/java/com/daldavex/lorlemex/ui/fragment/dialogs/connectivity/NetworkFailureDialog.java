package com.daldavex.lorlemex.ui.fragment.dialogs.connectivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

public final class NetworkFailureDialog extends AbstractAlertDialog {
    /**
     * Same value as SHOW_NETWORK_SETTINGS in SettingsLocationDialog and SHOW_BLUETOOTH_SETTINGS in
     * SettingsDialog; the codes only need to be unique within each fragment.
     */
    private static final int SHOW_NETWORK_SETTINGS = 9899;

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        // If no IP is set yet, let the user enter one.
        if(!AppSettings.getInstance(getActivity()).getBoolean("IP"))
            new RegistrationDialog().show(getFragmentManager(), null);
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // The dialog stays open here; onActivityResult decides whether to dismiss once the user
        // returns from the wireless settings.
        startActivityForResult(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS), SHOW_NETWORK_SETTINGS);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored, because settings screens report no useful result; the real
        // network state is checked again instead.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case SHOW_NETWORK_SETTINGS:
                // The dialog closes only if a network is now available, otherwise it stays so the
                // user can try again.
                if(AppUtils.isNetworkAvailable(getActivity()))
                    this.dismiss();

                // If no IP is set yet, let the user enter one.
                if(!AppSettings.getInstance(getActivity()).getBoolean("IP"))
                    new RegistrationDialog().show(getFragmentManager(), null);
                break;
        }
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        lorlemexCallback.setDialogClosed(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_text_view, null);

        // Set title and message
        ((AlertDialogHeader) content.findViewById(R.id.header)).setTitle(getString(R.string.dialog_network_connectivity_failure_title));
        ((TextView) content.findViewById(R.id.message)).setText(getString(R.string.dialog_network_connectivity_failure_message));

        // Button labels are swapped relative to behaviour: the positive button opens wireless
        // settings while holding the cancel text, and the negative one carries the
        // activate-network text.
        String positiveButton = getString(R.string.dialog_btn_cancel);
        String negativeButton = getString(R.string.dialog_btn_activate_network);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, positiveButton, negativeButton);
    }
}
