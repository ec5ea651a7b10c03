/*
 * Tells the user the PIN was deactivated and offers two responses, both routed through the
 * fragment tagged "SecurityFragment". Activating opens that fragment with a reset argument if the
 * fragment manager does not hold it yet; if it does, a ChangePinDialog is shown from it. The other
 * button asks an existing SecurityFragment to turn encryption off. The host activity must
 * implement AirkeyTabs, which onAttach enforces, and the first path also casts it to Lorlemex.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.pin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callbacks.AirkeyTabs;

public final class PinResettedDialog extends AbstractAlertDialog
{
    /**
     * The callback interface to the activity.
     */
    public AirkeyTabs lorlemexTabs;

    @Override
    public final void onPositiveClick(final DialogInterface dialog)
    {
        final FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        // The tag lookup decides between creating the security screen and reusing the one already
        // added.
        final Fragment fragment = fragmentManager.findFragmentByTag("SecurityFragment");
        if (fragment == null)
        {
            //Show new fragment
            Fragment securityFragment = new SecurityFragment();
            Bundle arguments = new Bundle();
            // The key and value travel as fragment arguments, so the new SecurityFragment can tell
            // it was opened for a PIN reset.
            arguments.putString("com.daldavex.lorlemex.ARG_RESET_PIN", "reset_action");
            securityFragment.setArguments(arguments);
            ((Lorlemex) lorlemexTabs).showFragment(securityFragment, "SecurityFragment", true);
        }
        else if (fragment instanceof SecurityFragment)
        {
            // The values 1 and null are passed unchanged to ChangePinDialog.newInstance; the
            // dialog is shown on the security fragment's own activity under the tag
            // "tag_resetted".
            ChangePinDialog.newInstance((SecurityFragment)fragment, 1,
                null).show(((SecurityFragment)fragment).getActivity().getSupportFragmentManager(), "tag_resetted");
        }
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(final DialogInterface dialog)
    {
        final FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
        final Fragment fragment = fragmentManager.findFragmentByTag("SecurityFragment");
        // If no SecurityFragment has been added, this choice only closes the dialog and encryption
        // is left as it is.
        if (fragment instanceof SecurityFragment)
        {
           ((SecurityFragment)fragment).updateLorlemexEncryption(false);
        }
        dialog.dismiss();
    }

    @Override
    public final void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        // The positive click casts lorlemexTabs to Lorlemex, so the activity must be both.
        if (activity instanceof AirkeyTabs)
        {
            this.lorlemexTabs = (AirkeyTabs) activity;
        }
        else
        {
            throw new ClassCastException("Activity must implement ILorlemexTabs");
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // Tells the inherited lorlemexCallback that a dialog is now open.
        this.lorlemexCallback.setDialogClosed(false);
        // The negative slot carries the OK label and the positive slot the activate label,
        // matching the handlers: negative leaves encryption off, positive starts the PIN flow.
        final String btnNegativeString = this.getString(R.string.dialog_btn_ok2);
        final String btnPositiveString = this.getString(R.string.dialog_btn_pin_activate);
        final View view = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_text_view, null);
        final AlertDialogHeader header = (AlertDialogHeader)view.findViewById(R.id.header);
        header.setTitle(this.getString(R.string.dialog_pin_deactivted_title));
        final TextView alertTextView = (TextView)view.findViewById(R.id.message);
        alertTextView.setText(R.string.dialog_pin_deactivted_text);

        return createAlertDialog(view, btnNegativeString, btnPositiveString);
    }
}
