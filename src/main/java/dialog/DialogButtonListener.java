/*
 * Routes a click on a dialog button to the owning dialog's positive or negative handler, passing
 * along the AlertDialog the listener was created with.
 */
package dialog;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;

public final class DialogButtonListener implements View.OnClickListener {

    public final int which;

    public final AbstractAlertDialog dialog;

    public final AlertDialog alertDialog;

    public DialogButtonListener(AbstractAlertDialog dialog, AlertDialog alertDialog, int which) {
        this.which = which;
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        // Only a which value of 0 calls the positive handler; any other value, such as 1 or -1,
        // calls the negative handler.
        switch (which) {
            case 0:
                dialog.onPositiveClick(alertDialog);
                break;
            default:
                dialog.onNegativeClick(alertDialog);
                break;
        }
    }
}
