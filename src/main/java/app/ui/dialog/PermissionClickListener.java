/*
 * Handles clicks on a permission dialog's buttons. Confirming either opens the system page with
 * this app's details or asks the dialog's handler for the permission named in the fragment's
 * arguments; every action then closes both the AlertDialog and its fragment.
 */
package app.ui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.daldavex.lorlemex.ui.fragment.dialogs.permissions.PermissionDialog;

public final class PermissionClickListener implements View.OnClickListener {
    // 0: confirm (open settings or request the permission), otherwise: just close
    public final int action;
    public final PermissionDialog permissionDialog;

    public final AlertDialog alertDialog;

    public PermissionClickListener(PermissionDialog permissionDialog, AlertDialog alertDialog, int action) {

        this.action = action;
        this.permissionDialog = permissionDialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0: {
                PermissionDialog permissionDialog = this.permissionDialog;
                // The fragment's arguments must be set, or this lookup throws
                // NullPointerException.
                if (permissionDialog.getArguments().getBoolean("ARGUMENT_SHOW_APP_SETTINGS")) {
                    // The package: URI tells the settings page which app's details to show.
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + permissionDialog.handler.getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The result arrives in the fragment's onActivityResult with request code 6.
                    permissionDialog.startActivityForResult(intent, 6);
                } else {
                    permissionDialog.handler.requestPermission(permissionDialog.getArguments().getString("ARGUMENT_PERMISSION"));
                }
                // Both are dismissed here because replacing the button's listener means the dialog
                // does not close on its own.
                this.alertDialog.dismiss();
                permissionDialog.dismiss();
                return;
            }
            default: {
                // Any action other than 0 closes both without asking for anything.
                this.alertDialog.dismiss();
                this.permissionDialog.dismiss();
                return;
            }
        }
    }
}
