/*
 * Reports a failed reset of a proxy component with one formatted message and a single OK button.
 * onCreateDialog reads an error code and a ReaderType name from the arguments. The error enum's
 * ordinal selects which part name is put into the message, and the target chooses between the
 * cylinder-side and the reader-side name. Without arguments, the layout's own text stays
 * unchanged.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.proxy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import app.lorlemex.model.CommunicatorErrorCode;

import reader.ReaderType;

public final class ProxyResettingErrorDialog extends AbstractAlertDialog
{
    @Override
    public final void onPositiveClick(DialogInterface dialog)
    {
        // Both handlers only close the dialog, since it reports an outcome and has nothing to
        // retry.
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(DialogInterface dialog)
    {
        dialog.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        this.lorlemexCallback.setDialogClosed(false);
        final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.dialog_perso_resetting_failed, null);

        AlertDialogHeader header = (AlertDialogHeader)view.findViewById(R.id.titleHeader);
        header.setTitle(this.getString(R.string.dialog_perso_resetting_error_title));

        final Bundle extras = getArguments();
        if (extras != null)
        {
            // fromCode turns the stored int into the enum, and the switch below then branches on
            // the enum's ordinal, not on the stored int.
            CommunicatorErrorCode errorCode = CommunicatorErrorCode.fromCode(extras.getInt("com.daldavex.lorlemex.ERROR"));
            // When arguments exist, the target string must name a ReaderType constant, or valueOf
            // fails.
            ReaderType target = ReaderType.valueOf(extras.getString("com.daldavex.lorlemex.TARGET"));
            StringBuilder errorText = new StringBuilder();
            // Ordinals 34, 35 and 36 each choose a pair of part-name resources: cylinder or
            // wallreader, knob or reader_unit, motor_pic or control_unit. For example, ordinal 35
            // with target CYLINDER formats the knob string into the message. Any other ordinal
            // uses proxy_cylinder whatever the target.
            switch (errorCode.ordinal())
            {
                case 34:
                    // Any target that is not CYLINDER gets the second name, so WALLREADER shares
                    // it with every other ReaderType.
                    if (ReaderType.CYLINDER.equals(target))
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.cylinder)));
                    else
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.wallreader)));
                    break;
                case 35:
                    if (ReaderType.CYLINDER.equals(target))
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.knob)));
                    else
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.reader_unit)));
                    break;
                case 36:
                    if (ReaderType.CYLINDER.equals(target))
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.motor_pic)));
                    else
                        errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.control_unit)));
                    break;
                default:
                    errorText.append(String.format(this.getString(R.string.dialog_perso_resetting_error_text), this.getString(R.string.proxy_cylinder)));
                    break;
            }
            TextView textView = (TextView)view.findViewById(R.id.textView1);
            textView.setText(errorText.toString());
        }

        // Passes only a positive OK label; the negative slot is null.
        return createAlertDialog(view, null, this.getString(R.string.dialog_btn_ok2));
    }
}
