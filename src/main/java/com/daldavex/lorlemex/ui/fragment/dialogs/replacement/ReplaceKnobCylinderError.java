/*
 * Reports a failed replacement step and lets the user retry it. onCreateDialog maps the
 * replacement type ordinal from the arguments to a header and body text. The retry handler checks
 * the host activity's readiness and maintenance mode to decide whether to restart a proxy sync or
 * to reopen the matching ReplacementUpdateDialog step. Cancel only dismisses.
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
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import reader.ReaderType;

import result.MaintenanceTask;

/**
 * Error dialog with cancel and retry. Its argument key carries the com.daldavex.lorlemex. prefix, unlike
 * the confirmation dialog.
 */
public final class ReplaceKnobCylinderError extends AbstractAlertDialog {

    /**
     * Assigned by the host; while it is null, retry behaves like cancel.
     */
    public ProxySyncResultActivity activity;

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        if (activity != null) {
            ProxySyncResultActivity a = activity;
            // If not ready, retry refreshes and restarts the proxy sync rather than opening any
            // step dialog.
            if (a.isNotReady()) {
                a.refreshContent();
                a.startProxySync(a.pairedDeviceId, a.getFirstItemKey(), a.component.readerType);
            } else {
                ReplacementUpdateDialog f;
                if (MaintenanceTask.REPLACE_KNOB.equals(a.maintenanceMode)) {
                    // Knob replacement reopens the first step with 2 for a cylinder reader,
                    // otherwise 6.
                    f = com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog
                            .createFirstStep(ReaderType.CYLINDER.equals(activity.component.readerType) ?
                                    2 : 6);
                    f.show(a.getSupportFragmentManager(), "DIALOG_SHOWING");
                } else if (MaintenanceTask.INSTALL_KNOB.equals(a.maintenanceMode)) {
                    // Knob install reopens the second step with the same 2 or 6 choice.
                    f = com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog
                            .createSecondStep(ReaderType.CYLINDER.equals(activity.component.readerType) ?
                                    2 : 6);
                    f.show(a.getSupportFragmentManager(), "DIALOG_SHOWING");
                } else if (MaintenanceTask.REPLACE_CYLINDER.equals(a.maintenanceMode)) {
                    // Cylinder replacement uses 1 or 5 instead; e.g. a CYLINDER reader gives
                    // createFirstStep(1), a value ReplacementUpdateDialog compares against in its
                    // isSame checks.
                    f = com.daldavex.lorlemex.ui.fragment.dialogs.replacement.ReplacementUpdateDialog
                            .createFirstStep(ReaderType.CYLINDER.equals(activity.component.readerType) ?
                                    1 : 5);
                    f.show(a.getSupportFragmentManager(), "DIALOG_SHOWING");
                }
            }
        }
        // Maintenance modes other than these three open nothing and just close the error.
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Both setters take the view as a parameter because this class keeps no contentView field.
     */
    public final void setHeaderTitle(int text, View contentView) {
        ((AlertDialogHeader) contentView.findViewById(R.id.titleHeader)).setTitle(getString(text));
    }

    public final void setBodyText(int text, View contentView) {
        ((TextView) contentView.findViewById(R.id.textView1)).setText(getString(text));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.dialog_replace_knob_and_cylinder_error, null);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Argument not available.");
        }
        if (!args.containsKey("com.daldavex.lorlemex.REPLACEMENT_TYPE")) {
            throw new IllegalArgumentException("No update data available.");
        }
        // Unlike the confirmation dialog, this switch also handles ordinals 2, 3, 6 and 7.
        int replacementType = BitFlags.ordinal(EnumConverters.replacementTypeFromName(args.getString("com.daldavex.lorlemex.REPLACEMENT_TYPE")));
        // There is no default case: an unlisted ordinal such as 1 or 5 keeps the layout's own
        // header and body text and still returns a dialog.
        switch (replacementType) {
            case 0:
                setHeaderTitle(R.string.replacement_cylinder_title, contentView);
                setBodyText(R.string.replace_cylinder_error, contentView);
                break;
            case 2:
            case 3:
                setHeaderTitle(R.string.replace_knob_title_replace, contentView);
                setBodyText(R.string.replace_cylinder_knob_error, contentView);
                break;
            case 6:
                setHeaderTitle(R.string.replace_ru_title_replace, contentView);
                setBodyText(R.string.replace_wallreader_ru_error, contentView);
                break;
            case 7:
                setHeaderTitle(R.string.replace_ru_title_install, contentView);
                setBodyText(R.string.replace_wallreader_ru_error, contentView);
                break;
            case 4:
                setHeaderTitle(R.string.replacement_wallreader_title, contentView);
                setBodyText(R.string.replace_wallreader_error, contentView);
                break;
        }
        // Negative is cancel, positive is retry.
        return this.createAlertDialog(contentView,
                this.getString(R.string.dialog_btn_cancel),
                this.getString(R.string.dialog_btn_retry));
    }
}
