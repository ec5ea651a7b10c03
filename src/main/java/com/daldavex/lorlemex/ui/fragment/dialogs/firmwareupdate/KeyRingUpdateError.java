/*
 * Shows a fixed failure dialog for a key ring update, with a title, a message formatted with the
 * integer error code from the arguments, one footer row, and cancel and retry labels. The
 * arguments must already hold ERROR_CODE when onCreateDialog runs, because getErrorCode throws
 * otherwise. Cancel only dismisses. Retry opens FirmwareUpdateDialog for the host activity's
 * reader type when activity has been assigned, then dismisses.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class KeyRingUpdateError extends AbstractAlertDialog {

    public View dialogView;
    public LinearLayout container;
    public ProxySyncResultActivity activity;

    public KeyRingUpdateError() {
    }

    /**
     * A missing key is treated as an error rather than falling back to getInt's default of 0, so a
     * dialog built without this argument fails while being created.
     */
    private int getErrorCode() {
        Bundle arguments = getArguments();
        if (arguments == null)
            throw new IllegalArgumentException("Arguments not available.");

        if (!arguments.containsKey("ERROR_CODE"))
            throw new IllegalArgumentException("No error code available.");

        return arguments.getInt("ERROR_CODE");
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface) {
        // activity is a public field with no setter in this class; while nothing has assigned it,
        // retry behaves like cancel.
        if (activity != null)
            FirmwareUpdateDialog.newInstance(activity.component.readerType)
                    .show(activity.getSupportFragmentManager(), "DIALOG_SHOWING");

        dialogInterface.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_firmwareupdate_progress, null);
        container = dialogView.findViewById(R.id.content);

        ((AlertDialogHeader) dialogView.findViewById(R.id.titleHeader)).setTitle(getString(R.string.dialog_keyring_update_title));

        // The code is passed as an int, so the resource's placeholder must accept an integer
        // argument.
        String text = String.format(getString(R.string.dialog_firmware_update_failure_message), getErrorCode());
        ((TextView) dialogView.findViewById(R.id.message)).setText(text);

        View rowView = getActivity().getLayoutInflater().inflate(R.layout.row_text, null);
        TextView textView = rowView.findViewById(R.id.text);
        textView.setText(R.string.dialog_firmware_update_failure_footer);
        container.addView(rowView);

        String buttonOne = getString(R.string.dialog_btn_cancel);
        String buttonTwo = getString(R.string.dialog_btn_retry);

        return createAlertDialog(dialogView, buttonOne, buttonTwo);
    }
}
