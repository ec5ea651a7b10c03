/*
 * Asks the user for a PIN to switch encryption off and hands the check to a background service.
 * newInstance records the target SecurityFragment in a static field and stores a retry flag, which
 * onCreateDialog reads to pick the title and description texts. On OK, once the PIN passes
 * validation, a progress dialog is shown, the fragment's pendingAction is set to 2, ServiceUpdate
 * is started with a PinRequest of type 2 carrying the PIN, and the toggle is shown as off. Cancel
 * and the back key instead restore the toggle from the stored "LORLEMEX_ENCRYPTION" setting.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.security;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.lorlemex.support.ServiceLauncher;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.CheckPinProgress;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

import pin.PinInputValidator;

import request.PinRequest;

/**
 * The type Dialog decryption.
 */
public final class DecryptionDialog extends AbstractAlertDialog {

    /**
     * Static, so it is shared by every instance and outlives a single dialog; newInstance sets it,
     * and every method that uses it checks it for null first.
     */
    public static SecurityFragment securityFragment;

    /**
     * Assigned in onCreateDialog and read in onPositiveClick, so the positive button depends on
     * the dialog view having been built.
     */
    public EditText pinInput;

    /**
     * New instance dialog fragment.
     *
     * @param targetFragment the target fragment
     * @param enabled        whether the dialog is shown as a retry
     * @return the dialog fragment
     */
    public static DecryptionDialog newInstance(final Fragment targetFragment, final boolean enabled) {
        // Only a SecurityFragment is accepted because its pendingAction, activity and
        // encryption toggle are used directly; any other target fails here rather than later.
        if (!(targetFragment instanceof SecurityFragment)) {
            throw new IllegalStateException("Class must implement IEncryptionDialog!");
        }

        securityFragment = (SecurityFragment) targetFragment;

        final DecryptionDialog fragment = new DecryptionDialog();
        Bundle args = new Bundle();
        // onCreateDialog reads this same "retry" key twice, once for the title and once for the
        // description.
        args.putBoolean("retry", enabled);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Negative click.
     *
     * @param dialog the dialog
     */
    @Override
    public final void onNegativeClick(final DialogInterface dialog) {
        // Cancelling puts the encryption toggle back to the value stored under
        // "LORLEMEX_ENCRYPTION", undoing the switch the user flipped.
        updateRetryState(false);
        dialog.dismiss();
    }

    /**
     * Positive click.
     *
     * @param dialog the dialog
     */
    @Override
    public final void onPositiveClick(final DialogInterface dialog) {

        // A new validator is built on each click from the current activity and the PIN field.
        final PinInputValidator pinInputValidator = new PinInputValidator(getActivity(), pinInput);

        // Only a PIN that passes validation reaches the service launch and dismiss below;
        // otherwise this method does nothing more.
        if (pinInputValidator.validatePinConfirmation(pinInput.getText().toString())) {
            final String pin = pinInput.getText().toString();
            CheckPinProgress.newInstance(1).show(getActivity().getSupportFragmentManager(), "CheckPinProgress");
            if (securityFragment != null) {
                // Uses the same number, 2, that is passed as the PinRequest type below; with no
                // recorded fragment the action is still sent but nothing is marked.
                securityFragment.pendingAction = 2;
            }
            final Intent intent = new Intent(getActivity(), ServiceUpdate.class);
            intent.putExtra("KEY_PIN_REQUEST", new PinRequest(2, pin));
            intent.putExtra("KEY_ALCA", true);
            ServiceLauncher.launch(getActivity(), intent);
            // The toggle is set to off right after the launch, before any result comes back from
            // the service.
            updateRetryState(true);
            dialog.dismiss();
        }
    }

    /**
     * Update retry state.
     *
     * @param retry the retry
     */
    public final void updateRetryState(final boolean retry) {
        // Without a recorded fragment this does nothing. With retry true the toggle is forced off;
        // with false it is reloaded from settings, so a stored true turns it back on.
        if (securityFragment != null) {
            if (retry) {
                securityFragment.updateLorlemexEncryption(false);
            } else {
                AppSettings appSettings = AppSettings.getInstance(getActivity());
                securityFragment.updateLorlemexEncryption(appSettings.getBoolean("LORLEMEX_ENCRYPTION"));
            }
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // disable on orientation changed
        lorlemexCallback.setDialogClosed(false);
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, since the dialog itself becomes the container of this view.
        final View view = inflater.inflate(R.layout.dialog_encryption, null
        );
        // Kept in the field so onPositiveClick can read the entered PIN later.
        pinInput = (EditText) view.findViewById(R.id.editText);

        // A retry dialog gets the retry title here and, through the second read below, the retry
        // description too.
        if (getArguments().getBoolean("retry")) {
            ((AlertDialogHeader) view.findViewById(R.id.titleHeader))
                    .setTitle(getString(R.string.dialog_encryption_deactivate_retry));
        } else {
            ((AlertDialogHeader) view.findViewById(R.id.titleHeader))
                    .setTitle(getString(R.string.dialog_encryption_deactivate));
        }

        final boolean retry = getArguments().getBoolean("retry");
        final TextView description = (TextView) view.findViewById(R.id.description);
        if (retry) {
            description.setText(getString(R.string.dialog_encryption_retry_text));
        } else {
            description.setText(getString(R.string.dialog_encryption_text));
        }

        // The cancel label is passed before the OK label.
        return createAlertDialog(view, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_ok));
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Back is handled like cancel: the toggle is restored and true is returned so the key is
        // consumed; other keys return false and keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            updateRetryState(false);
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
