/*
 * Shows a title-only progress dialog that DamagedCylinderConfirmationDialog opens while the
 * damaged-component confirmation is sent to the update service. Both click handlers are empty and
 * no button labels are passed, so the dialog offers the user nothing to act on.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.proxy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

public final class DamagedCylinderConfirmProgress extends AbstractAlertDialog
{
    @Override
    public final void onPositiveClick(DialogInterface dialog)
    {

    }

    @Override
    public final void onNegativeClick(DialogInterface dialog)
    {

    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        this.lorlemexCallback.setDialogClosed(false);
        final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        // Reuses the dialog_check_pin layout and sets only its header title, so the rest of that
        // layout keeps its default content.
        final View view = layoutInflater.inflate(R.layout.dialog_check_pin, null);
        AlertDialogHeader header = (AlertDialogHeader)view.findViewById(R.id.titleHeader);
        header.setTitle(this.getString(R.string.dialog_defect_cylinder_title));

        return createAlertDialog(view, null, null);
    }
}
