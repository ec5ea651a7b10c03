/*
 * Warns that the app was already paired, shows locking system info and medium ids from the
 * arguments in an HTML-formatted message, and lets the user continue pairing. On continue it reads
 * the serialized RequestMessage from the arguments. If its retry flag is set, it asks for the PIN
 * through EnterPinDialog; otherwise it starts the pairing service on host directly. The caller
 * must set the public host field, and while host is null, continue only closes the dialog.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.registration;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.EnterPinDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import java.util.ArrayList;
import java.util.Objects;

import message.RequestMessage;

public final class RegistrationWasAlreadyPaired extends AbstractAlertDialog {

    //-----------------------------------------------------------------------------------------------------------------------
    // LifeCycle
    //-----------------------------------------------------------------------------------------------------------------------

    //ui-overrides
    @Override
    @NonNull
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);

        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.dialog_text_view, null);

        AlertDialogHeader alertDialogHeader = alertDialogView.findViewById(R.id.header);
        alertDialogHeader.setTitle(getString(R.string.dialog_pairing_title));

        TextView dialogMessage = alertDialogView.findViewById(R.id.message);
        String txt = getString(R.string.dialog_already_paired_message);
        final Bundle bundle = getArguments();
        String lockingSystemInfo = "";
        if (bundle != null && bundle.containsKey("com.daldavex.lorlemex.LOCKING_SYSTEM_INFO")) {
            lockingSystemInfo = bundle.getString("com.daldavex.lorlemex.LOCKING_SYSTEM_INFO");
        }

        // Each medium id is formatted with the medium line template and followed by a <br/> tag.
        // Two ids give two lines, and none gives an empty string.
        StringBuilder medIds = new StringBuilder();
        String mediumTxt = getString(R.string.dialog_already_paired_medium_ids);
        final ArrayList<String> mediumIds = getArguments() != null
                && getArguments().containsKey("com.daldavex.lorlemex.MEDIUM_IDS")
                ? getArguments().getStringArrayList("com.daldavex.lorlemex.MEDIUM_IDS") : new ArrayList<String>();
        for (String medId : mediumIds) {
            medIds.append(String.format(mediumTxt, medId)).append("<br/>");
        }

        // The system info and the id list fill the two placeholders of the message template. The
        // result is parsed as HTML so the <br/> tags render as line breaks.
        dialogMessage.setText(Html.fromHtml(String.format(txt, lockingSystemInfo, medIds.toString()), Html.FROM_HTML_MODE_LEGACY));

        String negative = getString(R.string.dialog_btn_cancel);
        String positive = getString(R.string.dialog_btn_continue);

        return createAlertDialog(alertDialogView, negative, positive);
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        if (host != null) {
            RequestMessage requestMessage =
                    (RequestMessage) getArguments().getSerializable("com.daldavex.lorlemex.PAIRING_MESSAGE");
            // The request's retry flag serves as the encryption switch, and its text serves as the
            // pairing code.
            boolean isEncryptionActive = requestMessage.retry;
            String pairingCode = requestMessage.text;
            if (isEncryptionActive) {
                DialogFragment fragment = EnterPinDialog.newInstance(3, pairingCode, null, requestMessage, false);
                fragment.show(host.getSupportFragmentManager(), "EnterPinDialog");
            } else {
                // Without encryption, the pairing service starts with no PIN and false as its
                // third argument. The activation dialog passes true in that position.
                host.startPairingService(pairingCode, null, false, null);
            }
        }
        dialog.dismiss();
    }

    public Lorlemex host;
}//class: RegistrationWasAlreadyPaired
