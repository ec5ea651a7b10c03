/*
 * Tells the user that PIN encryption was deactivated and offers a forward button. Forward opens
 * RegistrationActivateEncryptionDialog in its new-PIN state with the pairing code from this
 * dialog's arguments, so a fresh PIN is set before pairing starts.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class RegistrationEncryptionDeactivatedDialog extends AbstractAlertDialog {

    //-----------------------------------------------------------------------------------------------------------------------
    // LifeCycle
    //-----------------------------------------------------------------------------------------------------------------------

    //ui-overrides
    @Override
    @NonNull
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);

        // Inflate layout view
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.dialog_text_view, null);

        AlertDialogHeader alertDialogHeader = alertDialogView.findViewById(R.id.header);
        alertDialogHeader.setTitle(getString(R.string.dialog_pin_deactivted_title));

        TextView dialogMessage = alertDialogView.findViewById(R.id.message);
        dialogMessage.setText(getString(R.string.dialog_check_pin_reset));

        String positive = getString(R.string.dialog_btn_forward);

        // A null negative label is passed, and onNegativeClick does nothing.
        return createAlertDialog(alertDialogView, null, positive);
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
    }

    @Override
    public final void onPositiveClick(final DialogInterface dialog) {
        final Bundle bundle = getArguments();
        // A missing pairing code becomes an empty string, so createWithState still receives a
        // non-null code.
        String pairingCode = "";
        if (bundle != null && bundle.containsKey("com.daldavex.lorlemex.PAIRING_CODE")) {
            pairingCode = bundle.getString("com.daldavex.lorlemex.PAIRING_CODE");
        }

        final DialogFragment fragment = RegistrationActivateEncryptionDialog
                .createWithState(PIN_NEW, pairingCode, null);
        fragment.show(getFragmentManager(), "RegistrationActivateEncryptionDialog");
        dialog.dismiss();
    }

    /**
     * Must equal PIN_NEW in RegistrationActivateEncryptionDialog. Its createWithState accepts only
     * 1 or 2 and throws for any other value.
     */
    private static final int PIN_NEW = 1;
}//class: RegistrationEncryptionDeactivatedDialog
