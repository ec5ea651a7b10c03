/*
 * Shows a title-only progress dialog after a cylinder install is confirmed; both button labels are
 * passed as null and both click handlers are empty.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.replacement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class ConfirmReplacementProgress extends AbstractAlertDialog {
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reports the dialog as open on the inherited callback before the view is built.
        lorlemexCallback.setDialogClosed(false);
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        // The PIN-check layout is reused here; only its title header is changed.
        View contentView = inflater.inflate(R.layout.dialog_check_pin, null);
        ((AlertDialogHeader) contentView.findViewById(R.id.titleHeader))
                .setTitle(this.getString(R.string.dialog_replace_confirm_title));
        return this.createAlertDialog(contentView, null, null);
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {}

    @Override
    public final void onPositiveClick(DialogInterface dialog) {}
}
