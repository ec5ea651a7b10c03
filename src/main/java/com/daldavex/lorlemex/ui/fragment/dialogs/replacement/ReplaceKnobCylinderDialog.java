/*
 * Asks the user to confirm that the chosen component was physically replaced, then starts the
 * follow-up step. onCreateDialog reads the replacement type from the arguments, fills the title,
 * message, checkbox and note texts through the four setters, and registers itself as show
 * listener. onShow styles both buttons and disables the positive one; ticking the checkbox enables
 * it and unticking disables it again. The positive click then restarts a proxy sync, opens the
 * second ReplacementUpdateDialog step, or starts ServiceUpdate and shows
 * ConfirmReplacementProgress, depending on the activity's maintenance mode.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.replacement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.lorlemex.support.ServiceLauncher;

import app.crypto.EnumConverters;

import app.ble.BitFlags;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.SyncActivity;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import listeners.ActivityCallback;

import message.LongMessage;

import reader.ReaderType;

import result.MaintenanceTask;

public final class ReplaceKnobCylinderDialog extends AbstractAlertDialog implements DialogInterface.OnShowListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated in onCreateDialog; every setter reads its views from it, so they can only be called
     * after inflation.
     */
    public View contentView;

    /**
     * Set by the host from outside; when null the positive click only dismisses. It is cast to
     * SyncActivity, so any other implementation fails there with a ClassCastException.
     */
    public ActivityCallback activity;

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        if (activity != null) {
            // The argument checks run only when a host is attached, and a failed check throws
            // before dismiss is reached.
            Bundle args = getArguments();
            if (args == null) {
                throw new IllegalArgumentException("Argument not available.");
            }
            if (!args.containsKey("REPLACEMENT_CYLINDER_ID")) {
                throw new IllegalArgumentException("No replacement data available.");
            }
            long cylId;
            // The default of -1 also rejects an id that was stored as -1, even though containsKey
            // passed; e.g. 42 passes, -1 throws.
            if ((cylId = args.getLong("REPLACEMENT_CYLINDER_ID", -1L)) == -1L) {
                throw new IllegalArgumentException("No replacement cylinder id available");
            }
            SyncActivity a = (SyncActivity) activity;
            if (MaintenanceTask.INSTALL_KNOB.equals(a.maintenanceMode)) {
                // When the activity is not ready, the content is refreshed and a proxy sync is
                // started for the paired device instead of showing the next step.
                if (a.isNotReady()) {
                    a.refreshContent();
                    a.startProxySync(a.pairedDeviceId, a.getFirstItemKey(), a.component.readerType);
                } else {
                    // Second knob step: type 2 when the component's reader is a cylinder,
                    // otherwise 6; these are values ReplacementUpdateDialog compares against.
                    ReplacementUpdateDialog frag = ReplacementUpdateDialog
                            .createSecondStep(ReaderType.CYLINDER.equals(a.component.readerType) ?
                                    2 : 6);
                    frag.show(a.getSupportFragmentManager(),
                            "DIALOG_SHOWING");
                }
            } else if (MaintenanceTask.INSTALL_CYLINDER.equals(a.maintenanceMode)) {
                // For a cylinder install the confirmation is handed to ServiceUpdate: KEY_ALCA is
                // set to true and the id is wrapped in a LongMessage under
                // KEY_CONFIRM_REPLACEMENT.
                Intent serviceStartIntent = new Intent(a.getApplicationContext(), ServiceUpdate.class);
                serviceStartIntent.putExtra("KEY_ALCA", true);
                serviceStartIntent.putExtra("KEY_CONFIRM_REPLACEMENT", new LongMessage(cylId));
                ServiceLauncher.launch(a, serviceStartIntent);
                ConfirmReplacementProgress frag = new ConfirmReplacementProgress();
                frag.show(a.getSupportFragmentManager(), "DIALOG_SHOWING");
            }
        }
        // Reached for every maintenance mode, so a mode matching neither branch only closes the
        // dialog.
        dialog.dismiss();
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    public final void setDialogTitle(int textRes) {
        ((AlertDialogHeader) contentView.findViewById(R.id.titleHeader))
                .setTitle(getString(textRes));
    }

    /**
     * Requires REPLACEMENT_DOOR_INFO; String.format fills the resource's placeholder with the door
     * text before Html.fromHtml parses the result, so markup inside the door text is parsed too.
     */
    public final void setMessageText(int textRes) {
        TextView message = (TextView) contentView.findViewById(R.id.message);
        String messageString = getString(textRes);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Argument not available.");
        }
        if (!args.containsKey("REPLACEMENT_DOOR_INFO")) {
            throw new IllegalArgumentException("No replacement data available.");
        }
        String door = args.getString("REPLACEMENT_DOOR_INFO");
        message.setText(Html.fromHtml(String.format(messageString, door)));
    }

    public final void setCheckboxText(int textRes) {
        CheckBox cb = (CheckBox) contentView.findViewById(R.id.checkBox);
        // Registering this dialog as listener is what ties the checkbox to the positive button's
        // enabled state.
        cb.setOnCheckedChangeListener(this);
        cb.setText(Html.fromHtml(getString(textRes)));
    }

    public final void setNoteText(int textRes) {
        ((TextView) contentView.findViewById(R.id.note)).setText(Html.fromHtml(getString(textRes)));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // bindPositiveButton is called on every tick, not once; unticking only disables the
        // button.
        if (isChecked) {
            this.bindPositiveButton((AlertDialog) getDialog());
            ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(true);
        } else {
            ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.dialog_replace_knob_and_cylinder, null);
        // Negative is integrate later, positive is finish; the show listener is attached here so
        // onShow can style and disable the buttons once they exist.
        Dialog dialog = this.createAlertDialog(contentView,
                this.getString(R.string.dialog_btn_integrate_later),
                this.getString(R.string.dialog_btn_finish));
        dialog.setOnShowListener(this);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Argument not available.");
        }
        if (!args.containsKey("REPLACEMENT_TYPE")) {
            throw new IllegalArgumentException("No replacement data available.");
        }
        // The name stored under REPLACEMENT_TYPE is converted to a type value and then to the
        // ordinal the switch tests.
        int replacementType = BitFlags.ordinal(EnumConverters.replacementTypeFromName(args.getString("REPLACEMENT_TYPE")));
        // ordinals: 0 cylinder, 1 knob, 4 wall reader, 5 reader unit
        switch (replacementType) {
            case 0:
                setDialogTitle(R.string.replace_cylinder_title);
                setMessageText(R.string.replace_cylinder_message);
                setCheckboxText(R.string.replace_cylinder_checkbox_text);
                setNoteText(R.string.replace_cylinder_note);
                break;
            case 1:
                setDialogTitle(R.string.replace_knob_title);
                setMessageText(R.string.replace_knob_message);
                setCheckboxText(R.string.replace_knob_checkbox_text);
                setNoteText(R.string.replace_knob_note);
                break;
            case 4:
                setDialogTitle(R.string.replace_wallreader_title);
                setMessageText(R.string.replace_wallreader_message);
                setCheckboxText(R.string.replace_wallreder_checkbox_text);
                setNoteText(R.string.replace_wallreader_note);
                break;
            case 5:
                setDialogTitle(R.string.replace_ru_title);
                setMessageText(R.string.replace_ru_message);
                setCheckboxText(R.string.replace_ru_checkbox_text);
                setNoteText(R.string.replace_ru_note);
                break;
            // Any ordinal outside 0, 1, 4 and 5 aborts dialog creation with an exception.
            default:
                throw new IllegalStateException("Replacement type does not exist.");
        }
        return dialog;
    }

    /**
     * Buttons only exist once the dialog is shown, so styling and the initial disabled state are
     * applied here rather than in onCreateDialog.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_NEGATIVE)
                .setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_POSITIVE)
                .setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
    }
}
