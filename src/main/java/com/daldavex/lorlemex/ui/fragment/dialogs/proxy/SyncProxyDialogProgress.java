/*
 * Shows a non-cancelable progress dialog for proxy component work such as sync, removal, firmware,
 * keyring and replacement steps, with the TYPE argument choosing the title. The host activity must
 * implement both CryptoHandler and BluetoothActionListener, which onAttach checks in that order.
 * The handler is marked as having an open dialog from onCreateDialog until onDestroy. A cancel
 * label is passed only when the BLUETOOTH argument is true; cancelling blocks writes on the
 * current BLE proxy session and stops its update before the dialog closes.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.proxy;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import listeners.BluetoothActionListener;
import callback.CryptoHandler;

import app.ble.BleSession;

/***
 * Progress dialog for the proxy application. Shows that a component is being
 * synced, removed or updated.
 *
 */
public final class SyncProxyDialogProgress extends AbstractAlertDialog
{
    public CryptoHandler cryptoHandler;
    /**
     * Set in onAttach; the cancel handler casts it to CardDetector to reach the BLE service, so
     * the host has to be one.
     */
    public BluetoothActionListener bluetoothListener;

    /**
     * showMediumHint is stored under the key "BLUETOOTH" and only decides whether a cancel label
     * is passed; it does not select any hint text.
     */
    public static SyncProxyDialogProgress newInstance(int type, final boolean showMediumHint)
    {
        SyncProxyDialogProgress dcpD = new SyncProxyDialogProgress();
        Bundle extra = new Bundle();
        extra.putInt("TYPE", type);
        extra.putBoolean("BLUETOOTH", showMediumHint);
        dcpD.setArguments(extra);
        return dcpD;
    }

    @Override
    public final void onPositiveClick(DialogInterface dialog)
    {

    }

    @Override
    public final void onNegativeClick(DialogInterface dialog)
    {
        CardDetector activity = ((CardDetector)bluetoothListener);
        ServiceBluetoothLE bluetoothService = activity.bleService;
        // If the service is missing or not bound, nothing is stopped and the dialog still closes.
        if (bluetoothService != null && activity.bleBound)
        {
            // getProxy is called with null, and its result is the session whose update is cut off.
            BleSession proxy = bluetoothService.getProxy(null);
            if (proxy != null)
            {
                // The session is flagged writeBlocked before stopUpdate is called on it.
                proxy.writeBlocked = true;
                proxy.stopUpdate();
            }
        }
        // The null check allows this handler to be called without a dialog instance.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public final void onAttach(final Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof CryptoHandler)
            this.cryptoHandler = (CryptoHandler)activity;
        else
            throw new ClassCastException("Activity must implement ICryptoHandler.");

        // Both interfaces are required, and a host that is missing either one fails on attach
        // rather than later in onCreateDialog or on cancel.
        if (activity instanceof BluetoothActionListener)
            this.bluetoothListener = (BluetoothActionListener)activity;
        else
            throw new ClassCastException("Activity must implements BluetoothActionListener");
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        this.cryptoHandler.setDialogClosed(false);
        setCancelable(false);
        final LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.dialog_sync, null);

        // Types 1 and 2 share the component title, and 3 and 4 fill the removal title with the
        // cylinder or card string. Types 5 to 12 each pick one fixed title, and 13 also replaces
        // the body text. Any other value leaves the header title empty.
        final int type = getArguments().getInt("TYPE");

        StringBuffer title = new StringBuffer();

        if (type == 0)
            title.append(this.getString(R.string.dialog_proxy_sync_title));
        else if (type == 2)
            title.append(this.getString(R.string.dialog_proxy_sync_component_title));
        else if (type == 1)
            title.append(this.getString(R.string.dialog_proxy_sync_component_title));
            //Remove Component
        else if (type == 3)
            title.append(String.format(this.getString(R.string.proxy_remove_component_dialog_title), this.getString(R.string.proxy_cylinder)));
        else if (type == 4)
            title.append(String.format(this.getString(R.string.proxy_remove_component_dialog_title), this.getString(R.string.proxy_card)));
        else if (type == 5)
            title.append(this.getString(R.string.dialog_firmware_update_title));
        else if (type == 6)
            title.append(this.getString(R.string.dialog_keyring_update_title));
        else if (type == 7)
            title.append(this.getString(R.string.replace_knob_title_replace));
        else if (type == 8)
            title.append(this.getString(R.string.replace_knob_title));
        else if (type == 9)
            title.append(this.getString(R.string.replacement_cylinder_title));
        else if (type == 10)
            title.append(this.getString(R.string.replace_ru_title_replace));
        else if (type == 11)
            title.append(this.getString(R.string.replace_ru_title));
        else if (type == 12)
            title.append(this.getString(R.string.replacement_wallreader_title));
        else if (type == 13)
        {
            title.append(this.getString(R.string.menu_media));
            TextView text = (TextView) view.findViewById(R.id.textView1);
            text.setText(this.getString(R.string.dialog_ble_component_proxy_info_text));
        }


        AlertDialogHeader header = (AlertDialogHeader) view.findViewById(R.id.titleHeader);
        header.setTitle(title.toString());

        // The negative label stays null unless BLUETOOTH is true, and no positive label is ever
        // passed.
        Bundle arguments = getArguments();
        String showMediumStr = null;
        if (arguments != null)
        {
            boolean showMediumHint = arguments.getBoolean("BLUETOOTH");
            if (showMediumHint)
                showMediumStr = this.getString(R.string.dialog_btn_cancel);
        }

        return createAlertDialog(view, showMediumStr, null);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Pairs with setDialogClosed(false) in onCreateDialog.
        this.cryptoHandler.setDialogClosed(true);
    }

}
