/*
 * Asks whether to start replacing the device. Cancel triggers a back press on the host activity;
 * OK resets the view model's progress state and starts pre-processing on a new thread. The
 * constructor's listener is cast to ReplaceDeviceFragment in both handlers, so it must be one.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.changedevice;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.devicechange.ReplaceDeviceFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import viewmodel.KeyRingStatusViewModel;

import device.ReplaceDeviceListener;

public final class ReplaceDeviceInitDialog extends AbstractAlertDialog {

    public final ReplaceDeviceListener listener;

    public ReplaceDeviceInitDialog(ReplaceDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onNegativeClick(DialogInterface di) {
        ((ReplaceDeviceFragment)this.listener).requireActivity().onBackPressed();
        di.dismiss();
    }

    @Override
    public final void onPositiveClick(DialogInterface di) {
        // The started flag is set, and the completion and proxy-read values are cleared, on the
        // calling thread before the worker starts. This removes values from an earlier run before
        // requestToStartPreProcessing begins.
        KeyRingStatusViewModel viewModel = ((ReplaceDeviceFragment)this.listener).viewModel;
        viewModel.preProcessingStarted.setValue(Boolean.TRUE);
        viewModel.preProcessingComplete.setValue(null);
        viewModel.proxyReadStatus.setValue(null);
        new Thread(viewModel::requestToStartPreProcessing).start();
        di.dismiss();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.dialog_update_available, null);
        ((TextView)view.findViewById(R.id.message)).setText(R.string.replace_device_dialog_text);
        AlertDialogHeader headerView = view.findViewById(R.id.titleHeader);
        headerView.setTitle(this.getString(R.string.replace_device_dialog_title));

        return (this.createAlertDialog(view, this.getString(R.string.dialog_btn_cancel), this.getString(R.string.dialog_btn_ok)));
    }
}
