/*
 * Reports a failed pairing and chooses the message text from an integer error type in the
 * arguments. Retry opens a new RegistrationDialog in place of this one. getErrorType reads the
 * code and returns -1 when the arguments or key are missing, which falls through to the generic
 * failure text.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

public final class RegistrationFailDialog extends AbstractAlertDialog {
    //-----------------------------------------------------------------------------------------------------------------------
    // LifeCycle
    //-----------------------------------------------------------------------------------------------------------------------

    //ui-overrides
    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.dialog_text_view, null);

        AlertDialogHeader alertDialogHeader = alertDialogView.findViewById(R.id.header);
        alertDialogHeader.setTitle(getString(R.string.dialog_pairing_fail_title));

        TextView dialogMessage = alertDialogView.findViewById(R.id.message);

        // Each known code picks its own message string. For example, 217 selects the
        // already-registered text and 239 the replace-device-rejected text. Any other value,
        // including -1, gets the generic failure text.
        if (getErrorType() == 217) {
            dialogMessage.setText(R.string.dialog_pairing_fail_already_registered_txt);
        } else if (getErrorType() == 221) {
            dialogMessage.setText(R.string.dialog_pin_required_text);
        } else if (getErrorType() == 238) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_replace_device_not_approved));
        } else if (getErrorType() == 239) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_replace_device_rejected));
        } else if (getErrorType() == 224) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_app_already_paired_backend));
        } else if (getErrorType() == 237) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_replace_device_aborted));
        } else if (getErrorType() == 240) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_replace_device_finished));
        } else if (getErrorType() == 241) {
            dialogMessage.setText(getString(R.string.dialog_pairing_error_replace_device_different));
        } else {
            dialogMessage.setText(R.string.dialog_pairing_fail_txt);
        }

        // Same negative label rule as RegistrationDialog: cancel when IP is true, close otherwise.
        String negative = AppSettings.getInstance(getActivity()).getBoolean("IP") ? getString(R.string.dialog_btn_cancel) : getString(R.string.dialog_btn_close);
        String positive = getString(R.string.dialog_btn_retry);

        return createAlertDialog(alertDialogView, negative, positive);
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // Retry opens a fresh RegistrationDialog with no arguments, so the code field starts
        // empty. It is shown through a new transaction before this dialog is dismissed.
        RegistrationDialog fragment = new RegistrationDialog();
        FragmentManager fm = requireFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        fragment.show(ft, "dialogPairing");
        dialog.dismiss();
    }

    /**
     * Reads the code with getInt. -1 means no arguments or no key, and it matches none of the
     * codes in onCreateDialog.
     */
    public final int getErrorType() {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("com.daldavex.lorlemex.ERROR_TYPE")) {
            return bundle.getInt("com.daldavex.lorlemex.ERROR_TYPE");
        }
        return -1;
    }

}//class: RegistrationFailDialog
