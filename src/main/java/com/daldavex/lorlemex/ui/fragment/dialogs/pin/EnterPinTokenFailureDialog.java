package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.CryptoHandler;

import pin.PinInputValidator;

/**
 * PIN entry shown when a token operation failed; crypto is switched off while it is open and back
 * on when it is destroyed.
 */
public final class EnterPinTokenFailureDialog extends AbstractAlertDialog
{
    public EditText pinEditText;
    public PinInputValidator pinHelper;
    public CryptoHandler cryptoHandler;

    @Override
    public final void onPositiveClick(final DialogInterface dialog)
    {
        // Nothing happens and the dialog stays open until the validator accepts the entered PIN.
        if (this.pinHelper.validatePin())
        {
            // The cast below is to CardDetector, so this branch relies on Lorlemex being a
            // CardDetector.
            if (this.getActivity() instanceof Lorlemex)
            {
                // Cache the entered PIN in the card service, if it is bound
                CardDetector detector = (CardDetector) this.getActivity();
                // Both writes are guarded separately because cachingService is only usable while the
                // service is bound.
                if (detector.cachingBound)
                    detector.cachingService.cachePin(this.pinEditText.getText().toString().toCharArray());
                if (detector.cachingBound)
                    detector.cachingService.adminPin = this.pinEditText.getText().toString().toCharArray();
                // Runs even when the service is not bound, so the unlock flow is always ended
                // before the update check.
                detector.onUnlockCancelled();
                ((Lorlemex) this.getActivity()).requestUpdateCheck();
            }

            dialog.dismiss();
        }
    }

    @Override
    public final void onNegativeClick(final DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public final void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Failing early here guarantees cryptoHandler is set before onCreateDialog and onDestroy
        // use it.
        if (activity instanceof CryptoHandler)
        {
            this.cryptoHandler = (CryptoHandler)activity;
        }
        else
        {
            throw new ClassCastException("Activity must implement ICryptoHandler");
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Paired with setCryptoEnabled(true) in onDestroy; the dialog is non-cancelable so it
        // leaves only through its buttons.
        this.cryptoHandler.setDialogClosed(false);
        setCancelable(false);
        String btnNegativeString = this.getString(android.R.string.cancel);
        String btnPositiveString = this.getString(R.string.dialog_btn_ok);
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_alca_fail, null);
        AlertDialogHeader header = (AlertDialogHeader)view.findViewById(R.id.titleHeader);
        header.setTitle(this.getString(R.string.menu_pin));
        this.pinEditText = (EditText)view.findViewById(R.id.editText);
        this.pinHelper = new PinInputValidator(this.getActivity(), this.pinEditText);
        Dialog dialog = createAlertDialog(view, btnNegativeString, btnPositiveString);
        final Window window = dialog.getWindow();
        // Keeps the keyboard open so the PIN field can be typed into at once.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        this.cryptoHandler.setDialogClosed(true);
    }
}
