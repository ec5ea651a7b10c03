package com.daldavex.lorlemex.ui.fragment.dialogs.connectivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;

/**
 * Hint dialog pointing the user to the system page that lets this app use background data under
 * Data Saver.
 */
public final class DataSaverHintDialog extends AbstractAlertDialog {
    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // The action is given as a raw string; it opens the per-app background data setting, and
        // the data URI below selects which app.
        Intent intent = new Intent("android.settings.IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS");
        // The "package:" scheme with this app's package name is what targets the settings page at
        // this app rather than a list.
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivity(intent);

        dialog.dismiss();
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        lorlemexCallback.setDialogClosed(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_data_saver, null);

        // The positive button is labelled with the OK text and the negative with the system
        // settings text, but onPositiveClick opens settings and onNegativeClick only dismisses.
        String positiveButton = getString(R.string.dialog_btn_ok2);
        String negativeButton = getString(R.string.system_settings);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, positiveButton, negativeButton);
    }
}
