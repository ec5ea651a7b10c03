/*
 * Asks the user to confirm that a cylinder or wall reader is damaged, and the finish button only
 * works after a checkbox is ticked. The arguments must hold "TARGET_TYPE", a ReaderType name that
 * selects the message, warning, checkbox and hint strings, and "REPLACEMENT_PENDING", a timestamp;
 * if either is missing, onCreateDialog throws. onShow styles both buttons and disables finish, and
 * onCheckedChanged enables finish only while the box is ticked. Confirming shows
 * DamagedCylinderConfirmProgress and starts ServiceUpdate with the cylinder id from the first
 * entry of the host ProxySyncResultActivity's sync result.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.proxy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import listeners.ActivityCallback;

import app.lorlemex.support.ServiceLauncher;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import java.text.SimpleDateFormat;
import java.util.Locale;

import component.MediumEntry;

import reader.ReaderType;

public final class DamagedCylinderConfirmationDialog extends AbstractAlertDialog implements DialogInterface.OnShowListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Keeps the inflated layout so that every view lookup in onCreateDialog goes through the same
     * tree.
     */
    public View contentView;
    /**
     * May be set by the caller or taken from the host activity on confirm; the confirm path casts
     * it to ProxySyncResultActivity.
     */
    public ActivityCallback proxyActivity;

    @Override
    public final void onPositiveClick(DialogInterface dialog)
    {
        // Without an activity callback, set by the caller or taken from the host activity, the
        // dialog only closes.
        if (proxyActivity == null && getActivity() instanceof ActivityCallback)
            proxyActivity = (ActivityCallback) getActivity();
        if (proxyActivity != null)
        {
            // This local shadows the field and gives typed access to the activity's fragment
            // manager and sync result.
            ProxySyncResultActivity proxyActivity = ((ProxySyncResultActivity)this.proxyActivity);

            DamagedCylinderConfirmProgress dialogProgress = new DamagedCylinderConfirmProgress();

            // The progress dialog is shown before the service is launched, so it is already
            // visible while the confirmation runs.
            dialogProgress.show(proxyActivity.getSupportFragmentManager(), "DIALOG_SHOWING");

            Intent serviceIntent = new Intent(proxyActivity, ServiceUpdate.class);
            serviceIntent.putExtra("KEY_ALCA", true);
            // Only entry 0 is read and cast to MediumEntry, so syncResult.entries must hold at
            // least one entry of that type; KEY_ALCA is always sent as true.
            serviceIntent.putExtra("KEY_CONFIRM_DAMAGED", ((MediumEntry) proxyActivity.syncResult.entries.get(0)).cylinderId);

            ServiceLauncher.launch(proxyActivity, serviceIntent);
        }
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    /**
     * Reads the arguments on every call; the stored string must exactly match a ReaderType
     * constant name for valueOf to succeed.
     */
    public final ReaderType getTargetType()
    {
        Bundle extras = this.getArguments();
        if (extras == null)
            throw new IllegalArgumentException("Argument not available.");
        if (extras.containsKey("TARGET_TYPE"))
        {
            String typeString = extras.getString("TARGET_TYPE");
            return ReaderType.valueOf(typeString);
        }
        else
            throw new IllegalArgumentException("No TargetTypeEnum set.");
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Ticking the box first re-binds the positive button through the inherited
        // bindPositiveButton and then enables it; unticking only disables it.
        if (isChecked)
            bindPositiveButton((AlertDialog)getDialog());
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(isChecked);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        this.contentView = layoutInflater.inflate(R.layout.dialog_cylinder_damaged_confirmation, null);

        Dialog alertDialog = createAlertDialog(contentView, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_btn_finish));
        // The show listener runs after AlertDialog has created its buttons, so onShow is where
        // they can be styled and disabled.
        alertDialog.setOnShowListener(this);

        AlertDialogHeader header = (AlertDialogHeader) contentView.findViewById(R.id.titleHeader);
        header.setTitle(this.getString(R.string.dialog_defect_cylinder_title));

        TextView text = (TextView) contentView.findViewById(R.id.message);

        // A ReaderType other than CYLINDER or WALLREADER leaves the layout's default message,
        // warning, checkbox and hint text in place.
        if (ReaderType.CYLINDER.equals(getTargetType()))
            text.setText(this.getString(R.string.dialog_defect_cylinder_message));
        else if (ReaderType.WALLREADER.equals(getTargetType()))
            text.setText(getString(R.string.dialog_defect_wallreader_message));

        text = (TextView) contentView.findViewById(R.id.warning);

        if (ReaderType.CYLINDER.equals(getTargetType()))
            text.setText(this.getString(R.string.dialog_defect_cylinder_warning));
        else if (ReaderType.WALLREADER.equals(getTargetType()))
            text.setText(getString(R.string.dialog_defect_wallreader_warning));


        CheckBox checkBox = (CheckBox)contentView.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);

        if (ReaderType.CYLINDER.equals(getTargetType()))
            checkBox.setText(this.getString(R.string.dialog_defect_cylinder_checkbox));
        else if (ReaderType.WALLREADER.equals(getTargetType()))
            checkBox.setText(getString(R.string.dialog_defect_wallreader_checkbox));

        Bundle extras = this.getArguments();
        if (extras == null)
            throw new IllegalArgumentException("Argument not available.");
        // The key must be present even when no replacement is pending; a value of 0 means the hint
        // keeps its default text.
        if (extras.containsKey("REPLACEMENT_PENDING"))
        {
            long timestamp = extras.getLong("REPLACEMENT_PENDING");

            if (timestamp != 0)
            {
                // Renders the millisecond timestamp as day.month.year hour:minute in the device
                // locale, and that string fills the hint's format placeholder.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
                String dispTime = simpleDateFormat.format(timestamp);

                TextView hint = (TextView) contentView.findViewById(R.id.hint);

                if (ReaderType.CYLINDER.equals(getTargetType()))
                {
                    hint.setText(String.format(getString(R.string.dialog_defect_cylinder_hint), dispTime));
                }
                else if (ReaderType.WALLREADER.equals(getTargetType()))
                {
                    hint.setText(String.format(getString(R.string.dialog_defect_wallreader_hint), dispTime));
                }
            }
        }
        else
            throw new IllegalArgumentException("No time set");

        return alertDialog;
    }

    /**
     * Buttons only exist once the dialog is shown, so the finish button is disabled here rather
     * than in onCreateDialog; both buttons get the yellow background.
     */
    @Override
    public final void onShow(DialogInterface dialog)
    {
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setBackground(getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog)getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }
}
