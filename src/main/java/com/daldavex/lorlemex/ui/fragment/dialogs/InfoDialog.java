/*
 * Shows a one-button information dialog whose title, layout, button text and delay are int
 * arguments stored by newInstance. onCreateDialog inflates the layout, fills in a lockout message
 * or a locking-system message when the layout calls for one, and builds the dialog with no
 * negative button. The positive button and the back key both run handleLayoutAction before
 * dismissing. That action does nothing unless the "IP" setting is true; then pairing layouts ask
 * the Lorlemex host for an update check and loading layouts broadcast a stop to the update
 * service.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callbacks.CryptoHandler2;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import jalnotor.AppSettings;

public final class InfoDialog extends AbstractAlertDialog {
    public TextView messageView;

    /**
     * The second parameter is stored as the button title, not the dialog title; minutes is read
     * only for the PIN no-access layout.
     */
    public static InfoDialog newInstance(int titleId, int title, int layout, int minutes) {
        final InfoDialog f = new InfoDialog();
        final Bundle args = new Bundle();

        args.putInt("com.daldavex.lorlemex.TITLE", titleId);
        args.putInt("com.daldavex.lorlemex.LAYOUT", layout);
        args.putInt("com.daldavex.lorlemex.BTN_TITLE", title);
        args.putInt("com.daldavex.lorlemex.MINUTES_DELAY", minutes);

        f.setArguments(args);
        return f;
    }

    @Override
    public final void onPositiveClick(final DialogInterface dialog) {
        handleLayoutAction();
        dialog.dismiss();
    }

    @Override
    public final void onNegativeClick(final DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Returns -1 when arguments or the key are missing; callers pass the result straight to
     * inflate and getString, so each key read must be set.
     */
    public final int getIntArgument(final String argKey) {
        final Bundle safeArguments = getArguments();

        if (safeArguments != null && safeArguments.containsKey(argKey)) {
            return safeArguments.getInt(argKey);
        } else {
            return -1;
        }
    }

    public final void handleLayoutAction() {
        // The returned instance is not kept; only the static getBoolean below is read.
        AppSettings.getInstance(getActivity());

        if (!AppSettings.getBoolean("IP")) {
            return;
        }

        if (getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_pairing_success ||
                getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_pairing_success_simple) {
            // The host is then cast to Lorlemex, so a CryptoHandler2 host for these layouts must
            // be that class.
            if (getActivity() instanceof CryptoHandler2) {
                ((Lorlemex) (CryptoHandler2) getActivity()).requestUpdateCheck();
            }
        } else if (getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_loading ||
                getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_loading_locking_system) {
            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process get the stop action.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("ACTION_STOP_UPDATE_SERVICE"));
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        lorlemexCallback.setDialogClosed(false);
        final View messageView = getActivity().getLayoutInflater().inflate(getIntArgument("com.daldavex.lorlemex.LAYOUT"), null);

        // Every layout used must contain textView1 when the locking-system branch sets its text.
        this.messageView = (TextView) messageView.findViewById(R.id.textView1);

        if (getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_pin_no_access) {
            final TextView textViewNoAccess = (TextView) messageView.findViewById(R.id.textViewNoAccess);
            final StringBuilder noAccessMsg = new StringBuilder();

            noAccessMsg.append(getString(R.string.dialog_pin_no_access_text))
                    .append(" ");

            int minutes = getIntArgument("com.daldavex.lorlemex.MINUTES_DELAY");

            String ltString = getString(R.string.pin_less_than);
            String minString = getString(R.string.pin_minute);
            String minsString = getString(R.string.pin_minutes);

            String hourString = getString(R.string.pin_hour);
            String hoursString = getString(R.string.pin_hours);

            boolean hours = false;

            // Only values above 60 switch to hours, and integer division truncates: 150 gives 2
            // hours, 61 gives 1 hour, and 60 stays 60 minutes.
            if (minutes > 60) {
                minutes = minutes / 60;
                hours = true;
            }

            final StringBuilder hintMessage = new StringBuilder();
            hintMessage.append(ltString)
                    .append(" ")
                    .append(minutes)
                    .append(" ");

            // The unit is singular only for exactly 1, e.g. the text reads as the no-access text,
            // the less-than word, then "1" and the singular hour word.
            if (hours) {
                if (minutes == 1) {
                    hintMessage.append(hourString);
                } else {
                    hintMessage.append(hoursString);
                }
            } else {
                if (minutes == 1) {
                    hintMessage.append(minString);
                } else {
                    hintMessage.append(minsString);
                }
            }

            noAccessMsg.append(hintMessage.toString());
            textViewNoAccess.setText(noAccessMsg.toString());
        } else if (getIntArgument("com.daldavex.lorlemex.LAYOUT") == R.layout.dialog_loading_locking_system) {
            this.messageView.setText(R.string.dialog_add_locking_system_message);
        }

        final AlertDialogHeader alertDialogHeader = (AlertDialogHeader) messageView.findViewById(R.id.titleHeader);
        alertDialogHeader.setTitle(getString(getIntArgument("com.daldavex.lorlemex.TITLE")));
        // A null negative text leaves the dialog with only the positive button.
        return createAlertDialog(messageView, null, getString(getIntArgument("com.daldavex.lorlemex.BTN_TITLE")));
    }

    @Override
    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        // Unlike the base class, back is always consumed here and runs the same action as the
        // positive button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleLayoutAction();
            dialog.dismiss();
            return true;
        }

        return false;
    }
}
