/*
 * Base for non-cancelable alert dialogs whose subclasses call createAlertDialog from
 * onCreateDialog and implement the two click callbacks. The buttons are built with null listeners
 * and receive their handlers once the dialog is shown, through ButtonSetupListener or
 * bindPositiveButton. The host must implement CryptoHandler; it is stored in onAttach and told in
 * onDestroy that the dialog closed.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.ui.dialog.ButtonSetupListener;

import callback.CryptoHandler;

import dialog.DialogButtonListener;

public abstract class AbstractAlertDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Set in onAttach and used in onDestroy, so attach must always come before destroy.
     */
    public CryptoHandler lorlemexCallback;

    public abstract void onPositiveClick(DialogInterface dialog);
    public abstract void onNegativeClick(DialogInterface dialog);

    // Null as the negativeText value causes the button not to be created
    public final AlertDialog createAlertDialog(final View alertView, final String negativeText, final String positiveText) {
        this.setStyle(STYLE_NO_TITLE, 0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        if (alertView != null) {
            builder.setView(alertView);
        }

        // No listener here; click handling is attached after show, when getButton can return the
        // buttons.
        builder.setNegativeButton(negativeText, null);
        builder.setPositiveButton(positiveText, null);

        final AlertDialog alertDialog = builder.create();

        final ButtonSetupListener buttonSetupListener = new ButtonSetupListener(this, negativeText, alertDialog, positiveText, 1);
        alertDialog.setOnShowListener(buttonSetupListener);

        // Touch-outside and cancel are both off, so the dialog closes only through its buttons or
        // onKey.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setOnKeyListener(this);

        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        return alertDialog;
    }

    /**
     * Call only after the dialog is shown, since getButton returns null before that; replaces the
     * positive button's handler with DialogButtonListener code 0.
     */
    public final void bindPositiveButton(final AlertDialog alertDialog) {
        final Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new DialogButtonListener(this, alertDialog, 0));
    }

    /**
     * Called when the fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     *
     * @param context the context to use
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CryptoHandler) {
            lorlemexCallback = (CryptoHandler) context;
        } else {
            throw new ClassCastException("Activity must implements ILorlemex");
        }
    }

    /** Called when the fragment is no longer in use */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // InfoDialog sets this flag to false when it builds its dialog, so the host sees open and
        // closed states in turn.
        lorlemexCallback.setDialogClosed(true);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // This reads the fragment's cancelable flag, which createAlertDialog leaves unchanged;
            // returning true consumes the back key.
            if (isCancelable()) {
                dialog.dismiss();
                return true;
            }
        }

        return false;
    }
}
