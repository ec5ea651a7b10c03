/*
 * Shows a warning that NFC, Bluetooth or both are off, chosen by the integer INFO_TYPE argument (0
 * = NFC, 1 = Bluetooth, 2 = both), and offers to open the matching system settings screen.
 * onCreateDialog reads that argument to fill the title, message and settings button label, and for
 * NFC and the combined case it reveals a checkbox. onPositiveClick reads the same argument to
 * launch settings with a request code. onActivityResult maps that code back to a radio check and
 * dismisses only if the radio is now on.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.connectivity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

import app.lorlemex.prefs.SecurityCheckListener;

/**
 * Dialog to enable NFC and/or Bluetooth
 */
public final class SettingsDialog extends AbstractAlertDialog {
    /**
     * onActivityResult tells the three settings screens apart only by these request codes, so the
     * values must stay distinct from each other.
     */
    private static final int NFC_SETTINGS = 9898;
    private static final int SHOW_BLUETOOTH_SETTINGS = 9899;
    private static final int BLE_NFC_SETTINGS = 9890;

    @Override
    public final void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog) {
        // Arguments must hold INFO_TYPE before the dialog is shown; a missing key reads as 0 and
        // opens NFC settings. Any value other than 0, 1 or 2 makes this click do nothing and
        // leaves the dialog open.
        int infoType = getArguments().getInt("INFO_TYPE");
        switch(infoType) {
            case 0: {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_NFC_SETTINGS), NFC_SETTINGS);
                break;
            }
            case 2: {
                // The combined case opens the general settings screen rather than a radio-specific
                // one and uses its own request code, so the result check looks at both radios.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), BLE_NFC_SETTINGS);
                break;
            }
            case 1: {
                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), SHOW_BLUETOOTH_SETTINGS);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismiss only if the radio that was asked for is now on; for example, returning from NFC
        // settings with NFC still off keeps the warning visible.
        if(NFC_SETTINGS == requestCode) {
            if(AppUtils.isNfcEnabled(getActivity()))
                getDialog().dismiss();
        } else if(SHOW_BLUETOOTH_SETTINGS == requestCode) {
            if(AppUtils.isBluetoothEnabled(getActivity())) getDialog().dismiss();
        } else if(BLE_NFC_SETTINGS == requestCode) {
            // For the combined warning, either radio being on is enough to dismiss.
            if(AppUtils.isBluetoothEnabled(getActivity()) || AppUtils.isNfcEnabled(getActivity())) getDialog().dismiss();
        }
        // super runs after the checks for every request code, including codes this class does not
        // handle.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        // Reports the dialog as open to lorlemexCallback before the view is built.
        lorlemexCallback.setDialogClosed(false);

        // Get layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View content = inflater.inflate(R.layout.dialog_text_view, null);
        // The checkbox keeps the visibility the layout gives it unless case 0 or 2 below makes it
        // visible and attaches a listener.
        CheckBox checkBoxShowAgain = (CheckBox) content.findViewById(R.id.checkBoxShowAgain);

        // 0 = NFC, 1 = Bluetooth, 2 = Bluetooth and NFC
        int infoType = getArguments().getInt("INFO_TYPE");

        // With an unknown INFO_TYPE no case appends anything, so the title, the message and the
        // settings button label all end up as empty strings.
        StringBuilder titleBuilder = new StringBuilder();
        switch(infoType) {
            case 0: {
                titleBuilder.append(getString(R.string.nfc_warning_title));
                break;
            }
            case 1: {
                titleBuilder.append(getString(R.string.ble_warning_title));
                break;
            }
            case 2: {
                titleBuilder.append(getString(R.string.ble_nfc_warning_title));
                break;
            }
            default:
                break;
        }

        // Title
        ((AlertDialogHeader) content.findViewById(R.id.header)).setTitle(titleBuilder.toString());

        StringBuilder messageBuilder = new StringBuilder();

        //Message
        switch(infoType) {
            case 0: {
                messageBuilder.append(getString(R.string.nfc_warning_text));
                break;
            }
            case 1: {
                messageBuilder.append(getString(R.string.ble_warning_text));
                break;
            }
            case 2: {
                messageBuilder.append(getString(R.string.ble_nfc_warning_text));
                break;
            }
            default:
                break;
        }

        ((TextView) content.findViewById(R.id.message)).setText(messageBuilder.toString());

        StringBuilder positiveButtonBuilder = new StringBuilder();

        // Positive Button
        switch(infoType) {
            case 0: {
                AppSettings appSettings = AppSettings.getInstance(getActivity());
                positiveButtonBuilder.append(getString(R.string.dialog_btn_settings_nfc));
                checkBoxShowAgain.setVisibility(View.VISIBLE);
                // The NFC and the combined case store the choice in AppSettings.
                checkBoxShowAgain.setOnCheckedChangeListener(new SecurityCheckListener(1,
                        appSettings));
                break;
            }
            case 1: {
                positiveButtonBuilder.append(getString(R.string.dialog_btn_settings_ble));
                break;
            }
            case 2: {
                checkBoxShowAgain.setVisibility(View.VISIBLE);
                checkBoxShowAgain.setOnCheckedChangeListener(new SecurityCheckListener(1,
                        AppSettings.getInstance(getActivity())));
                positiveButtonBuilder.append(getString(R.string.menu_settings));
                break;
            }
            default:
                break;
        }

        // The fixed OK label is passed before the per-type settings label; the argument order of
        // createAlertDialog decides which button each label goes to.
        String negativeButton = getString(R.string.dialog_btn_ok2);

        /* Create AlertDialog and return it */
        return createAlertDialog(content, negativeButton, positiveButtonBuilder.toString());
    }
}
