/*
 * Shows the instruction text for one replacement update step while the host tracks that a dialog
 * is open. The two factories store a type name and a step flag in the arguments; onCreateDialog
 * reads them back and picks title and footer text for types 2 and 6, which have a first and second
 * step, and types 1 and 5, which have one text. The inherited callback is told the dialog is open
 * when it is created and closed in onDestroy. Only a cancel button is offered, and both handlers
 * just dismiss.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.replacement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.crypto.EnumConverters;

import app.ble.BitFlags;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class ReplacementUpdateDialog extends AbstractAlertDialog {

    /**
     * Inflated in onCreateDialog; setDialogTitle relies on it.
     */
    public View contentView;

    /**
     * Builds the first step: the type is stored by name and the step flag is true, e.g.
     * createFirstStep(2) yields the knob title with the step-one footer.
     */
    public static com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog createFirstStep(int type) {
        com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog dialog = new com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog();
        Bundle args = new Bundle();
        args.putString("com.daldavex.lorlemex.ARGUMENT_DIALOG_TYPE", EnumConverters.replacementTypeName(type));
        args.putBoolean("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP", true);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Same as createFirstStep with the step flag false; only the branches for 2 and 6 read the
     * flag, so other types show their single text.
     */
    public static com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog createSecondStep(int type) {
        com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog dialog = new com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog();
        Bundle args = new Bundle();
        args.putString("com.daldavex.lorlemex.ARGUMENT_DIALOG_TYPE", EnumConverters.replacementTypeName(type));
        args.putBoolean("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP", false);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    public final void setDialogTitle(int text) {
        ((AlertDialogHeader) contentView.findViewById(R.id.titleHeader))
                .setTitle(getString(text));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with setDialogClosed(true) in onDestroy, so the callback sees the dialog as open
        // for the fragment's whole lifetime.
        lorlemexCallback.setDialogClosed(false);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_replacementupdate, null);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("ReplacementUpdateDialog: Invalid arguments.");
        }
        // A missing type name falls back to 0 instead of throwing.
        int type = args.containsKey("com.daldavex.lorlemex.ARGUMENT_DIALOG_TYPE") ?
                EnumConverters.replacementTypeFromName(args.getString("com.daldavex.lorlemex.ARGUMENT_DIALOG_TYPE")) : 0;
        // Types are compared with BitFlags.isSame against the values the callers pass: 2 or 6 for
        // two-step types, 1 or 5 for single-step ones.
        if (BitFlags.isSame(2, type)) {
            args = getArguments();
            if (args == null) {
                throw new IllegalArgumentException("ReplacementUpdateDialog: Invalid arguments.");
            }
            // a missing step flag means the first step
            boolean first = args.containsKey("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP")
                    ? args.getBoolean("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP") : true;
            // e.g. createSecondStep(2) stores false, so the else branch sets
            // replace_knob_step_two.
            if (first) {
                ((TextView) contentView.findViewById(R.id.messageFooter))
                        .setText(R.string.replace_knob_step_one);
                setDialogTitle(R.string.replacement_knob_title);
            } else {
                setDialogTitle(R.string.replace_knob_title);
                ((TextView) contentView.findViewById(R.id.messageFooter))
                        .setText(R.string.replace_knob_step_two);
            }
        } else if (BitFlags.isSame(1, type)) {
            setDialogTitle(R.string.replacement_cylinder_title);
            ((TextView) contentView.findViewById(R.id.messageFooter))
                    .setText(R.string.replace_cylinder_step_one);
        } else if (BitFlags.isSame(6, type)) {
            args = getArguments();
            if (args == null) {
                throw new IllegalArgumentException("ReplacementUpdateDialog: Invalid arguments.");
            }
            // Same default as the knob branch: without the step flag, the first-step text is
            // shown.
            boolean first = args.containsKey("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP")
                    ? args.getBoolean("com.daldavex.lorlemex.ARGUMENT_DIALOG_STEP") : true;
            if (first) {
                ((TextView) contentView.findViewById(R.id.messageFooter))
                        .setText(R.string.replace_ru_step_one);
                setDialogTitle(R.string.replacement_ru_title);
            } else {
                setDialogTitle(R.string.replace_ru_title);
                ((TextView) contentView.findViewById(R.id.messageFooter))
                        .setText(R.string.replace_ru_step_two);
            }
        } else if (BitFlags.isSame(5, type)) {
            setDialogTitle(R.string.replacement_wallreader_title);
            ((TextView) contentView.findViewById(R.id.messageFooter))
                    .setText(R.string.replace_wallreader_step_one);
        }
        // Types matching no branch keep the layout's own title and footer; a null positive label
        // leaves only the cancel button.
        Dialog dialog = this.createAlertDialog(contentView, this.getString(R.string.dialog_btn_cancel), null);
        return dialog;
    }

    /**
     * Reports the dialog closed when the fragment is destroyed, whichever button dismissed it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        lorlemexCallback.setDialogClosed(true);
    }
}
