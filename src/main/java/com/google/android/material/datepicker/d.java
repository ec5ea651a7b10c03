package com.google.android.material.datepicker;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import app.lorlemex.adapter.ReplacementCylinderAdapter;

import com.daldavex.lorlemex.activities.ScannerActivity;
import com.daldavex.lorlemex.activities.SplashActivity;
import com.daldavex.lorlemex.ui.fragment.NotificationSettingsFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;

import component.ReplacementDetailData;

/**
 * Click listeners of several screens, chosen by kind: 1 the QR code button of the registration
 * dialog, 2 a radio button of the replacement list, 6 the OK button of the splash notice, 7 the
 * button of the notification warning.
 */
public final class d implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it is fixed when the listener is made.
     */
    public final int d;
    public final Object e;

    public d(int kind, Object owner) {
        this.d = kind;
        this.e = owner;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 1, 2 and 6 takes the default branch, which casts e to
        // NotificationSettingsFragment.
        switch (this.d) {
            case 1: {
                RegistrationDialog dialog = (RegistrationDialog) this.e;
                // Request code 4: the scanned code comes back in the dialog's onActivityResult.
                dialog.startActivityForResult(new Intent(dialog.getActivity(), ScannerActivity.class), 4);
                return;
            }
            case 2: {
                ReplacementCylinderAdapter adapter = (ReplacementCylinderAdapter) this.e;
                RadioButton radio = (RadioButton) view;
                // Only the previously chosen button is unchecked, so one row stays checked;
                // clicking the same button again keeps it checked.
                if (adapter.selectedButton != null && adapter.selectedButton != radio) {
                    adapter.selectedButton.setChecked(false);
                }
                radio.setChecked(true);
                adapter.selectedButton = radio;
                // Each radio button's tag must hold its row position as an Integer, or this cast
                // fails.
                adapter.selectedPosition = (Integer) radio.getTag();
                // The chosen cylinder is what the dialog's positive button replaces, so it is
                // enabled only once a row is chosen.
                adapter.dialog.selectedId = ((ReplacementDetailData) adapter.items.get(adapter.selectedPosition)).cylinderId;
                ((AlertDialog) adapter.dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                return;
            }
            case 6: {
                SplashActivity activity = (SplashActivity) this.e;
                // RESULT_OK tells the starting screen that the notice was accepted.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                return;
            }
            default: {
                NotificationSettingsFragment fragment = (NotificationSettingsFragment) this.e;
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // Naming this app's package opens its own notification settings page rather than a
                // general one.
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, fragment.requireContext().getPackageName());
                fragment.startActivity(intent);
            }
        }
    }
}
