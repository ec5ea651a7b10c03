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
 * Confirmation shown after a cylinder was added, showing its "name" and an "hours" value from the
 * arguments.
 */
public final class AddedCylinderDialog extends AbstractAlertDialog {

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
        // Checked at attach so a host without CryptoHandler fails at once instead of in
        // onCreateDialog.
        if (!(activity instanceof CryptoHandler)) {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
        listener = (CryptoHandler) activity;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Paired with the re-enable in onDestroy; removing either one leaves the host locked or
        // unguarded.
        listener.setDialogClosed(false);
		
		// The dialog can only be closed with its button
        setCancelable(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_added_component, null);
        ((TextView) content.findViewById(R.id.component_added)).setText(String.format(
				getString(R.string.proxy_cylinder_added), getArguments().getString("name")));
		((TextView) content.findViewById(R.id.component_added_additional)).setText(String.format(
                getString(R.string.proxy_cylinder_added_info), getArguments().getInt("hours")));

        ((AlertDialogHeader) content.findViewById(R.id.titleHeader)).setTitle(getString(R.string.proxy_added_cylinder_title));

        // The close button sits in the negative slot, which is the only handler that dismisses.
        String negativeButton = getString(R.string.dialog_btn_close);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, negativeButton, null);
    }
	
	@Override
    public final void onDestroy() {
        super.onDestroy();
        // Interaction is turned back on when the fragment is destroyed, whatever way the dialog
        // was closed.
        listener.setDialogClosed(true);
    }
}
