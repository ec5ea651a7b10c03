/*
 * Routes each preference click on the settings screen to one action, chosen by the integer type
 * fixed at construction. Types 0 and 1 open the system NFC and Bluetooth settings; 2, 4, 5 and 6
 * push the calibration, security, notification and device-replacement screens through the host
 * activity; 3 opens pairing or a hardware warning; any other value opens the info screen. Every
 * path returns true, so the preference treats the click as handled.
 */
package app.lorlemex.prefs;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.CalibrateFragment;
import com.daldavex.lorlemex.ui.fragment.InfoFragment;
import com.daldavex.lorlemex.ui.fragment.NotificationSettingsFragment;
import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.SettingsFragment;
import com.daldavex.lorlemex.ui.fragment.devicechange.ReplaceDeviceFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.InfoDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.registration.RegistrationDialog;

import keys.CryptoKeys;

/**
 * Listener for a {@link Preference.OnPreferenceClickListener} of {@link SettingsFragment}
 */
public final class SettingsClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Selects the branch in onPreferenceClick: values 0 to 6 have their own cases, and every other
     * value falls to the info screen.
     */
    public final int type;
    public final SettingsFragment fragment;

    /**
     * Constructor of {@link SettingsClickListener}.
     *
     * @param fragment the fragment in which the listener is created to apply it to the preferences
     * @param type     the type of the listener
     */
    public SettingsClickListener(final SettingsFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (type) {
            case 0:
                // Started for a result with request code 9898, so the return from the NFC settings
                // reaches this fragment's onActivityResult; UnlockClickListener's default case
                // uses the same code.
                fragment.startActivityForResult(new Intent("android.settings.NFC_SETTINGS"), 9898);
                break;
            case 1:
                fragment.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                break;
            case 2:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new CalibrateFragment(), "CalibrateFragment",true);
                return true;
            case 3:
                // Pairing needs hardware key support as reported by CryptoKeys; without it a
                // warning dialog is shown instead, and both dialogs use the tag dialogPairing.
                if (CryptoKeys.isHardwareSupported()) {
                    new RegistrationDialog().show(fragment.requireActivity().getSupportFragmentManager(), "dialogPairing");
                } else {
                    InfoDialog.newInstance(R.string.keystore_hw_support_warning_title,
                                    R.string.dialog_btn_ok,
                                    R.layout.dialog_keystore_hw_support_warning,
                                    -1)
                            .show(fragment.requireActivity().getSupportFragmentManager(), "dialogPairing");

                }
                return true;
            case 4:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new SecurityFragment(), "SecurityFragment",true);
                return true;
            case 5:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new NotificationSettingsFragment(), "NotificationSettingsFragment",true);
                return true;
            case 6:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new ReplaceDeviceFragment(), "ReplaceDeviceFragment",true);
                return true;
            default:
                Fragment infoFragment = new InfoFragment();
                Bundle args = new Bundle();
                // The info screen gets an explicit keyring id of -1 rather than no argument.
                args.putLong("ARGUMENT_KEYRING_ID", -1L);
                infoFragment.setArguments(args);

                    ((Lorlemex) fragment.lorlemexHost).showFragment(infoFragment, "InfoFragment", true);

                return true;
        }
        return true;
    }
}
