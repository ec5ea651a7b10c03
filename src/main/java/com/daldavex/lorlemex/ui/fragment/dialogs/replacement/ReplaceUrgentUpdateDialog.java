/*
 * Offers an urgent update with cancel and start buttons; start asks the card detector, viewed as a
 * ProxyListener, to begin the update and then closes the dialog.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.replacement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.ProxyListener;

public final class ReplaceUrgentUpdateDialog extends AbstractAlertDialog {

    /**
     * Set by the host; it must also implement ProxyListener, since the positive click casts it,
     * and null skips the update start.
     */
    public CardDetector detector;

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        if (detector != null) {
            ((ProxyListener) detector).startUpdate();
        }
        // Both handlers tolerate a null dialog interface.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_replacement_urgent_update, null);
        ((AlertDialogHeader) view.findViewById(R.id.titleHeader)).setTitle(this.getString(R.string.replace_urgent_update_title));
        return this.createAlertDialog(view, this.getString(R.string.dialog_btn_cancel), this.getString(R.string.dialog_btn_update_start));
    }
}
