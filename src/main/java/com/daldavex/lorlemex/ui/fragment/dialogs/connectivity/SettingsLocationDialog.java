/*
 * Warns that location is off and offers to open the system location source settings. On return
 * from that screen it checks the network location provider and dismisses itself once that provider
 * is enabled; otherwise the dialog stays open.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.connectivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class SettingsLocationDialog extends AbstractAlertDialog {
    /**
     * Request code that ties the settings launch to the result check; its value only needs to be
     * distinct among the requests this fragment makes.
     */
    private static final int SHOW_NETWORK_SETTINGS = 9899;

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), SHOW_NETWORK_SETTINGS);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(SHOW_NETWORK_SETTINGS == requestCode) {
            // Check if location is enabled.
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is tested, so turning on GPS alone does not close the
            // dialog.
            boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if(isLocationEnabled) getDialog().dismiss();
        }
        // super is called for every request code, after the local check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Marks the dialog as open in lorlemexCallback before inflating the layout.
        lorlemexCallback.setDialogClosed(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_text_view, null);

        // Set title and message
        ((AlertDialogHeader) content.findViewById(R.id.header)).setTitle(getString(R.string.location_disabled_title));
        ((TextView) content.findViewById(R.id.message)).setText(getString(R.string.location_disabled_text));

        // The cancel text goes in the first button slot and the activate text in the second;
        // createAlertDialog decides which slot triggers onPositiveClick.
        String positiveButton = getString(R.string.dialog_btn_cancel);
        String negativeButton = getString(R.string.location_activate);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, positiveButton, negativeButton);
    }
}
