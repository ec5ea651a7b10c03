/*
 * Lists the devices of the given DeviceList in a RecyclerView under a pluralised title, with Close
 * and Replace device buttons. Close saves the checkbox state under DISABLE_NFC_WARNING_DIALOG;
 * Replace device opens ReplaceDeviceFragment in the host when the host implements CryptoHandler2.
 * The checkbox is read only on Close, so choosing Replace device leaves the stored setting as it
 * was.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.changedevice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.devicechange.ReplaceDeviceFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import app.lorlemex.adapter.LockingSystemInfoAdapter;

import callbacks.CryptoHandler2;

import jalnotor.AppSettings;

import v.DeviceList;

public final class ReplaceDeviceTargetInfoDialog extends AbstractAlertDialog {
    public final DeviceList devices;
    /**
     * Set in onCreateDialog and null before then, which onNegativeClick checks before reading it.
     */
    public CheckBox showAgainCheckBox;

    public ReplaceDeviceTargetInfoDialog(DeviceList devices) {
        this.devices = devices;
    }

    @Override
    public final void onNegativeClick(DialogInterface di) {
        if(this.showAgainCheckBox != null) {
            AppSettings.getInstance(requireActivity()).putBoolean("DISABLE_NFC_WARNING_DIALOG", this.showAgainCheckBox.isChecked());
        }
        di.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface di) {
        FragmentActivity activity = this.requireActivity();
        // The activity is cast to Lorlemex after checking for CryptoHandler2, so the host must be
        // both.
        if(activity instanceof CryptoHandler2) {
            ReplaceDeviceFragment replaceDeviceFragment = new ReplaceDeviceFragment();
            ((Lorlemex)activity).showFragment(replaceDeviceFragment, "ReplaceDeviceFragment", true);
        }
        di.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_replace_device_target, null);
        TextView title = view.findViewById(R.id.tv_change_device_title);
        AlertDialogHeader headerView = view.findViewById(R.id.titleHeader);
        headerView.setTitle(getString(R.string.menu_replace_device));
        // The item count both selects the plural form and fills its number, so three devices give
        // the form for 3 with 3 inserted.
        title.setText(getResources().getQuantityString(R.plurals.dialog_replace_device_title, this.devices.getItems().size(), this.devices.getItems().size()));
        RecyclerView recyclerView = view.findViewById(R.id.rv_keyring_status);
        // The adapter is built with its own diffCallback and receives the device items through
        // submitList after it is attached to the list.
        LockingSystemInfoAdapter infoAdapter = new LockingSystemInfoAdapter(LockingSystemInfoAdapter.diffCallback);
        recyclerView.setAdapter(infoAdapter);
        infoAdapter.submitList(devices.getItems());

        this.showAgainCheckBox = view.findViewById(R.id.checkBoxShowAgain);
        // Close is the negative label and Replace device the positive one, matching the two click
        // handlers above.
        return (this.createAlertDialog(view, this.getString(R.string.dialog_btn_close), this.getString(R.string.menu_replace_device)));
    }
}
