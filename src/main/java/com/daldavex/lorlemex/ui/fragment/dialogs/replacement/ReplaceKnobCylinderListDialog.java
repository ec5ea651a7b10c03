/*
 * Lets the user pick the component to replace from a list, then moves on to the first update step.
 * onCreateDialog inflates the list layout, sets title and message from the replacement type
 * ordinal, and creates the dialog with cancel and forward buttons. onCreateView then fills a
 * ReplacementCylinderAdapter from the static pendingItems, and onShow disables forward before
 * binding it. On forward, selectedId is stored on the host activity as replacementId, after which
 * either a proxy sync restarts or ReplacementUpdateDialog's first step opens.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.replacement;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.crypto.EnumConverters;

import app.lorlemex.adapter.ReplacementCylinderAdapter;

import app.ble.BitFlags;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.ReplacementCallback;

import java.util.ArrayList;
import java.util.List;

public final class ReplaceKnobCylinderListDialog extends AbstractAlertDialog implements DialogInterface.OnShowListener {

    /**
     * Host callback; it is cast to ProxySyncResultActivity on forward, and null makes forward only
     * dismiss.
     */
    public ReplacementCallback syncActivity;
    public long selectedId;
    public View dialogView;
    public ListView listView;
    public ReplacementCylinderAdapter adapter;
    /**
     * Static, so shared by every instance; a null list is treated as empty when the adapter is
     * filled.
     */
    public static List pendingItems;

    @Override
    public void onPositiveClick(DialogInterface dialog) {
        if (syncActivity != null) {
            long id = selectedId;
            int type = getReplacementType();
            ProxySyncResultActivity a = (ProxySyncResultActivity) syncActivity;
            // The id is stored before the readiness check, so the sync path keeps it too.
            a.replacementId = id;
            if (a.isNotReady()) {
                a.refreshContent();
                a.startProxySync(a.pairedDeviceId, a.getFirstItemKey(), a.component.readerType);
            } else {
                // The converted type, not its ordinal, is passed on, matching the values
                // ReplacementUpdateDialog compares against.
                ReplacementUpdateDialog.createFirstStep(type).show(a.getSupportFragmentManager(), "DIALOG_SHOWING");
            }
        }
        dialog.dismiss();
    }

    /**
     * Returns the converted type value; onCreateDialog applies BitFlags.ordinal before switching
     * on it. Throws when the arguments or REPLACEMENT_TYPE are absent.
     */
    public final int getReplacementType() {
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Argument not available.");
        }
        if (!args.containsKey("REPLACEMENT_TYPE")) {
            throw new IllegalArgumentException("No update data available.");
        }
        return EnumConverters.replacementTypeFromName(args.getString("REPLACEMENT_TYPE"));
    }

    @Override
    public void onNegativeClick(DialogInterface dialog) {
        dialog.dismiss();
    }

    public final void setDialogTitle(int textRes) {
        ((AlertDialogHeader) dialogView.findViewById(R.id.titleHeader))
                .setTitle(getString(textRes));
    }

    public final void setMessageText(int textRes) {
        TextView message = (TextView) dialogView.findViewById(R.id.message);
        message.setText(getString(textRes));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialogView = this.getActivity().getLayoutInflater().inflate(R.layout.dialog_replace_component_list, null);
        // listView is stored here because onCreateView later attaches the adapter to it, so this
        // method has to run first.
        this.listView = (ListView) dialogView.findViewById(R.id.list);
        // Ordinals 0, 1, 4 and 5 are accepted; any other aborts creation.
        switch (BitFlags.ordinal(getReplacementType())) {
            case 0:
                setDialogTitle(R.string.replacement_cylinder_title);
                setMessageText(R.string.replacement_cylinder_list_message);
                break;
            case 5:
                setDialogTitle(R.string.replacement_ru_title);
                setMessageText(R.string.replacement_ru_list_message);
                break;
            case 4:
                setDialogTitle(R.string.replacement_wallreader_title);
                setMessageText(R.string.replacement_wallreader_list_message);
                break;
            case 1:
                setDialogTitle(R.string.replacement_knob_title);
                setMessageText(R.string.replacement_knob_list_message);
                break;
            default:
                throw new IllegalStateException("Replacement type does not exist.");
        }
        Dialog d = this.createAlertDialog(dialogView, this.getString(R.string.dialog_btn_cancel), this.getString(R.string.dialog_btn_forward));
        d.setOnShowListener(this);
        return d;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        adapter = new ReplacementCylinderAdapter(this.getActivity().getApplicationContext());
        // register this dialog as the adapter's owner
        if (adapter.dialog != this) {
            adapter.dialog = this;
        }
        listView.setAdapter(adapter);
        // Entries are appended to the freshly created adapter's items; a null pendingItems adds
        // nothing.
        adapter.items.addAll(pendingItems != null ? pendingItems : new ArrayList());
        adapter.notifyDataSetChanged();
        // The super view is returned; the list itself lives inside the dialog's own view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_NEGATIVE)
                .setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_POSITIVE)
                .setBackground(this.getContext().getResources().getDrawable(R.drawable.btn_dialog_yellow));
        ((AlertDialog) this.getDialog()).getButton(Dialog.BUTTON_POSITIVE).setEnabled(false);
        // Forward starts disabled here, and the inherited bindPositiveButton is applied after
        // that.
        bindPositiveButton((AlertDialog) this.getDialog());
    }
}
