/*
 * Sets up an AlertDialog's buttons once the dialog is shown, when its buttons can be looked up.
 * The variant decides which fragment type handles the clicks; both variants install handlers only
 * for buttons whose label was given, and then give every button present the same yellow background
 * drawable.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.permissions.PermissionDialog;

import dialog.DialogButtonListener;

public final class ButtonSetupListener implements DialogInterface.OnShowListener {
    // 0: fragment is a PermissionDialog, otherwise an AbstractAlertDialog
    public final int variant;
    public final DialogFragment fragment;

    public final String negativeLabel;
    public final AlertDialog dialog;

    public final String positiveLabel;

    /**
     * The variant must match the fragment's real type, or the cast in onShow throws
     * ClassCastException.
     */
    public ButtonSetupListener(DialogFragment fragment, String negativeLabel, AlertDialog dialog, String positiveLabel, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.negativeLabel = negativeLabel;
        this.dialog = dialog;
        this.positiveLabel = positiveLabel;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        switch (variant) {
            case 0: {
                PermissionDialog permissionDialog = (PermissionDialog) this.fragment;
                String negativeLabel = this.negativeLabel;
                AlertDialog dialog = this.dialog;
                // Replacing a button's click listener takes over from the dialog's own handling,
                // which is why PermissionClickListener dismisses both dialogs itself.
                if (negativeLabel != null) {
                    // Action 1 only closes the dialogs; the positive button below gets action 0,
                    // which confirms.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new PermissionClickListener(permissionDialog, dialog, 1));
                }
                if (positiveLabel != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new PermissionClickListener(permissionDialog, dialog, 0));
                }
                if (dialog != null) {
                    View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    View negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    // getActivity is null once the fragment is detached; the backgrounds are then
                    // left unchanged.
                    Context context = permissionDialog.getActivity();
                    if (positiveButton != null && context != null) {
                        //noinspection deprecation
                        positiveButton.setBackground(context.getResources().getDrawable(R.drawable.btn_dialog_yellow));
                    }
                    if (negativeButton != null && context != null) {
                        //noinspection deprecation
                        negativeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_dialog_yellow));
                    }
                }
                return;
            }
            default: {
                AbstractAlertDialog alertDialogFragment = (AbstractAlertDialog) this.fragment;
                String negativeLabel = this.negativeLabel;
                AlertDialog dialog = this.dialog;
                if (negativeLabel != null) {
                    // The negative button goes through DialogButtonListener, while the positive
                    // button's handling is left to the fragment's bindPositiveButton.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DialogButtonListener(alertDialogFragment, dialog, 1));
                }
                if (positiveLabel != null) {
                    alertDialogFragment.bindPositiveButton(dialog);
                }
                if (dialog != null) {
                    View positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    View negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    // As in the permission variant, the backgrounds are set only while the
                    // fragment still has an activity.
                    Context context = alertDialogFragment.getActivity();
                    if (positiveButton != null && context != null) {
                        //noinspection deprecation
                        positiveButton.setBackground(context.getResources().getDrawable(R.drawable.btn_dialog_yellow));
                    }
                    if (negativeButton != null && context != null) {
                        //noinspection deprecation
                        negativeButton.setBackground(context.getResources().getDrawable(R.drawable.btn_dialog_yellow));
                    }
                }
                return;
            }
        }
    }
}
