package com.daldavex.lorlemex.ui.fragment.dialogs.cylinder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.CryptoHandler;

/**
 * Confirmation shown after a card was added; the name comes from the "name" argument.
 */
public final class AddedCardDialog extends AbstractAlertDialog {

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
    }

    // Container Activity must implement this interface
    public CryptoHandler listener;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Failing fast here surfaces a wrong host activity at attach time instead of as a null
        // listener in onCreateDialog.
        if (!(activity instanceof CryptoHandler)) {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
        listener = (CryptoHandler) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Blocks interaction in the host while the dialog is open; onDestroy turns it back on, so
        // the two calls must stay paired.
        listener.setDialogClosed(false);

        // The dialog can only be closed with its button
        setCancelable(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_added_component, null);
        ((TextView) content.findViewById(R.id.component_added)).setText(String.format(
                getString(R.string.proxy_card_added), getArguments().getString("name")));
        ((TextView) content.findViewById(R.id.component_added_additional)).setText(getString(R.string.proxy_card_added_sub));

        ((AlertDialogHeader) content.findViewById(R.id.titleHeader)).setTitle(getString(R.string.proxy_card_added_title));

        // Only the negative slot gets a button, and it dismisses; onPositiveClick is empty since
        // there is no positive button.
        String negativeButton = getString(R.string.dialog_btn_close);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, negativeButton, null);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, so interaction is turned back on
        // even when the dialog is recreated.
        listener.setDialogClosed(true);
    }
}
