/*
 * Asks for an encryption PIN during registration in two passes. A first dialog takes a new PIN,
 * and on OK it shows a copy of itself in the retry state that carries that PIN in its arguments.
 * The state, the pairing code and the first PIN all travel in the fragment's argument bundle:
 * createWithState writes them, and getDialogState and getStringArgument read them back. A matching
 * confirmation starts pairing with the PIN through the host that onAttach stores, and a mismatch
 * starts over at the new-PIN step. The negative button starts pairing with no PIN.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;
import com.daldavex.lorlemex.widgets.PinStrengthWidget;

import callbacks.CryptoHandler2;

import java.util.Objects;

import pin.PinInputValidator;
import pin.PinStrengthListener;

public final class RegistrationActivateEncryptionDialog extends AbstractAlertDialog {

    public EditText pinEditText;
    public PinStrengthWidget pinStrengthWidget;

    /**
     * Built in onCreateDialog around pinEditText. Its strength callback forwards each rating to
     * pinStrengthWidget, and the click handlers use it to check the entry.
     */
    public PinInputValidator pinInputHelper;

    public CryptoHandler2 cryptoHandler;
    /**
     * Stores the state as the enum name string, not the int, so getDialogState can map it back. A
     * null pin is stored as an empty string, so the PIN key is always present. Any state other
     * than PIN_NEW or PIN_RETRY throws before a fragment is returned.
     */
    public static RegistrationActivateEncryptionDialog createWithState(int dialogState, @NonNull String pairingCode, @Nullable String pin) {
        final RegistrationActivateEncryptionDialog fragment = new RegistrationActivateEncryptionDialog();

        final Bundle bundle = new Bundle();
        final String dialogStateString;
        switch (dialogState) {
            case PIN_NEW: {
                dialogStateString = "PIN_NEW";
                break;
            }
            case PIN_RETRY: {
                dialogStateString = "PIN_RETRY";
                break;
            }
            default: {
                throw new NullPointerException();
            }
        }
        bundle.putString("com.daldavex.lorlemex.DIALOG_STATE", dialogStateString);
        bundle.putString("com.daldavex.lorlemex.PAIRING_CODE", pairingCode);
        bundle.putString("com.daldavex.lorlemex.PIN", (pin != null) ? pin : "");

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    @NonNull
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);

        // Inflate layout view
        final LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        final View alertDialogView = inflater.inflate(R.layout.dialog_encryption_pin, null);

        pinStrengthWidget = alertDialogView.findViewById(R.id.pin_strength);
        pinEditText = alertDialogView.findViewById(R.id.editText);

        pinInputHelper = new PinInputValidator(getActivity(), pinEditText, new PinStrengthListener() {

            public void onStrengthChanged(String strength) {
                pinStrengthWidget.updateStrength(strength);
            }
        });

        final AlertDialogHeader alertDialogHeader = alertDialogView.findViewById(R.id.titleHeader);
        alertDialogHeader.setTitle(getString(R.string.dialog_encryption_activate));

        // The retry step shows the confirmation prompt and hides the strength meter. The new-PIN
        // step shows its own prompt and keeps the meter visible.
        if (getDialogState() == PIN_RETRY) {
            final TextView textView = alertDialogView.findViewById(R.id.editTextTitle);
            textView.setText(getString(R.string.dialog_encryption_text_retry));
            pinStrengthWidget.setVisibility(View.GONE);
        } else {
            final TextView textView = alertDialogView.findViewById(R.id.editTextTitle);
            textView.setText(getString(R.string.dialog_encryption_text));
            pinStrengthWidget.setVisibility(View.VISIBLE);
        }

        final String negative = getString(R.string.dialog_btn_jump_over);
        final String positive = getString(R.string.dialog_btn_ok);

        return createAlertDialog(alertDialogView, negative, positive);
    }

    @Override
    public final void onNegativeClick(final DialogInterface dialog) {
        // Both known states take the same path: pairing starts with the stored pairing code and a
        // null PIN. With no state (0), nothing starts, but the dialog is still dismissed.
        final int dialogState = getDialogState();
        if (dialogState == PIN_RETRY || dialogState == PIN_NEW) {

            final String pairingCode = getStringArgument("com.daldavex.lorlemex.PAIRING_CODE");

            ((Lorlemex) cryptoHandler).startPairingService(pairingCode, null, true, null);
        }
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(final DialogInterface dialog) {
        //repeats pin-input, if input is invalid
        if (getDialogState() == PIN_NEW) {
            // Only a PIN that passes validatePin moves on, and dismiss is called only inside this
            // branch.
            if (pinInputHelper.validatePin()) {
                pinInputHelper.validationEnabled = true;
                final String pin = pinEditText.getText().toString();
                // The entered PIN goes to a fresh PIN_RETRY dialog through its arguments. This
                // dialog's field is then cleared and the dialog dismissed.
                final DialogFragment fragment = RegistrationActivateEncryptionDialog
                        .createWithState(PIN_RETRY, getStringArgument("com.daldavex.lorlemex.PAIRING_CODE"), pin);
                fragment.show(Objects.requireNonNull(getFragmentManager()), "RegistrationActivateEncryptionDialog");
                pinEditText.setText("");
                dialog.dismiss();
            }
        } else if (getDialogState() == PIN_RETRY) {
            pinInputHelper.validationEnabled = false;
            // The result of validatePinConfirmation against the PIN saved by the first step
            // decides the outcome. When it passes, pairing starts with the second entry. When it
            // fails, a new PIN_NEW dialog replaces this one.
            if (pinInputHelper.validatePinConfirmation(getStringArgument("com.daldavex.lorlemex.PIN"))) {
                final String pairingCode = getStringArgument("com.daldavex.lorlemex.PAIRING_CODE");
                final String pin = pinEditText.getText().toString();
                ((Lorlemex) cryptoHandler).startPairingService(pairingCode, pin, true, null);
            } else {
                // dialog is recreated when pin-confirmation is invalid
                final DialogFragment fragment = RegistrationActivateEncryptionDialog
                        .createWithState(PIN_NEW, getStringArgument("com.daldavex.lorlemex.PAIRING_CODE"), null);
                fragment.show(Objects.requireNonNull(getFragmentManager()), "RegistrationActivateEncryptionDialog");
                // The error toast appears over the fresh PIN_NEW dialog, which carries no PIN, so
                // both entries must be typed again.
                Toast.makeText(getActivity(), R.string.dialog_encryption_text_pin_error, Toast.LENGTH_LONG).show();
            }
            // Reached after both outcomes, so the retry dialog closes whether pairing started or
            // the flow restarted.
            dialog.dismiss();
        }
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // Helper
    //-----------------------------------------------------------------------------------------------------------------------
    public final int getDialogState() {
        // Maps the stored name back to the int constants via ordinal + 1. "PIN_NEW" has ordinal 0
        // and gives 1, and "PIN_RETRY" has ordinal 1 and gives 2, so the enum order must match the
        // constants. With no arguments or no key, it returns 0, which matches neither state.
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("com.daldavex.lorlemex.DIALOG_STATE")) {
            final String state = getArguments().getString("com.daldavex.lorlemex.DIALOG_STATE");
            final DialogState e = Enum.valueOf(DialogState.class, state);
            return e.ordinal() + 1;
        }
        return 0;
    }

    /**
     * Returns an empty string when there are no arguments or the key is absent, instead of
     * failing.
     */
    public final String getStringArgument(@NonNull final String key) {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(key)) {
            return getArguments().getString(key);
        }
        return "";
    }

    //-----------------------------------------------------------------------------------------------------------------------
    // LifeCycle
    //-----------------------------------------------------------------------------------------------------------------------

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);
        // The host activity has to implement CryptoHandler2. The click handlers also cast it to
        // Lorlemex.
        if (context instanceof CryptoHandler2) {
            this.cryptoHandler = (CryptoHandler2) context;
        } else {
            throw new ClassCastException("Activity must implement ICryptoHandler");
        }
    }
    /**
     * These values must equal DialogState ordinal + 1, which getDialogState relies on.
     */
    private static final int PIN_NEW = 1;
    private static final int PIN_RETRY = 2;

    // enums
    enum DialogState { PIN_NEW, PIN_RETRY }

}//class: RegistrationActivateEncryptionDialog
