/*
 * Builds a one-button dialog whose title and HTML message header come from string resource ids
 * stored in the arguments. newInstance picks the title by reader type and always stores both ids.
 * onCreateDialog copies the ids into titleRes and messageHeaderRes, inflates the layout and fills
 * it, and onDestroy reports the dialog as closed again.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.firmwareupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import reader.ReaderType;

/**
 * Generic dialog that explains a required firmware update to the user.
 */
public final class FirmwareUpdateDialog extends AbstractAlertDialog {
    private static final String ARGUMENT_DIALOG_TITLE = "ARGUMENT_DIALOG_TITLE";
    private static final String ARGUMENT_DIALOG_MESSAGE_HEADER = "ARGUMENT_DIALOG_MESSAGE_HEADER";

    /**
     * -1 means the id has not yet been read from the arguments; onCreateDialog replaces both
     * values only when both keys are present.
     */
    public int titleRes = -1;
    public int messageHeaderRes = -1;

    public static FirmwareUpdateDialog newInstance(ReaderType readerType) {
        FirmwareUpdateDialog dialog = new FirmwareUpdateDialog();

        // Supply data input as an argument.
        Bundle args = new Bundle();
        // A CARD reader gets the keyring title, and every other reader type, including null, gets
        // the firmware title. The message header is the same in both cases.
        if (ReaderType.CARD.equals(readerType)) {
            args.putInt(ARGUMENT_DIALOG_TITLE, R.string.dialog_keyring_update_title);
        } else {
            args.putInt(ARGUMENT_DIALOG_TITLE, R.string.dialog_firmware_update_title);
        }
        args.putInt(ARGUMENT_DIALOG_MESSAGE_HEADER, R.string.dialog_firmware_update_message_step_one);

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        dialog.dismiss();
    }


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        lorlemexCallback.setDialogClosed(false);
        lorlemexCallback.setDialogClosed(false);

        Bundle args = getArguments();

        // Creating the dialog without arguments, for example with the plain constructor instead of
        // newInstance, fails here rather than later.
        if (args == null) {
            throw new IllegalArgumentException("FirmwareUpdateDialog: Invalid arguments.");
        }

        if (args.containsKey(ARGUMENT_DIALOG_TITLE) && args.containsKey(ARGUMENT_DIALOG_MESSAGE_HEADER)) {
            titleRes = args.getInt(ARGUMENT_DIALOG_TITLE);
            messageHeaderRes = args.getInt(ARGUMENT_DIALOG_MESSAGE_HEADER);
        }

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_firmwareupdate, null);

        ((TextView) content.findViewById(R.id.messageHeader)).setText(Html.fromHtml(getString(messageHeaderRes)));
        ((AlertDialogHeader) content.findViewById(R.id.titleHeader)).setTitle(getString(titleRes));

        // Only one button label is passed; the second slot is null.
        String negativeButton = getString(R.string.dialog_btn_cancel);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, negativeButton, null);
    }

    /**
     * Pairs with setDialogClosed(false) in onCreateDialog, so the callback sees the dialog as
     * closed once the fragment is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        lorlemexCallback.setDialogClosed(true);
    }
}
