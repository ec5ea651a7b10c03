package app.lorlemex.prefs;

import android.widget.CompoundButton;

import com.daldavex.lorlemex.ui.fragment.SecurityFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.ChangePinDialog;
import com.daldavex.lorlemex.ui.fragment.dialogs.security.DecryptionDialog;

import jalnotor.AppSettings;

/**
 * Checked-change listener for the pin switch of {@link SecurityFragment} and for the NFC warning dialog setting.
 */
public final class SecurityCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 selects the pin switch behaviour, any other value the NFC warning setting.
     */
    public final int type;
    /**
     * Cast according to type; a mismatched pair fails with ClassCastException at click time.
     */
    public final Object target;

    /**
     * Constructor of {@link SecurityCheckListener}.
     *
     * @param type    the type of the listener
     * @param argName the {@link SecurityFragment} for type 0, otherwise the {@link AppSettings}
     */
    public SecurityCheckListener(int type, Object argName) {
        this.type = type;
        this.target = argName;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (type) {
            case 0:
                SecurityFragment securityFragment = (SecurityFragment) target;

                // With encryption on, the data is decrypted first via DecryptionDialog instead of
                // opening the pin change dialog directly.
                if (AppSettings.getInstance(securityFragment.getActivity()).getFlag("LORLEMEX_ENCRYPTION")) {
                    DecryptionDialog
                            .newInstance(securityFragment, false)
                            .show(securityFragment.getActivity().getSupportFragmentManager(), "dialog");

                } else {
                    // The new checked state is not read here; the dialogs decide the outcome.
                    ChangePinDialog.newInstance(securityFragment, 1, null)
                            .show(securityFragment.getActivity().getSupportFragmentManager(), "dialogChangePin");
                }
                break;
            // Only this branch stores the switch state, under DISABLE_NFC_WARNING_DIALOG.
            default:
                ((AppSettings) target).setFlag("DISABLE_NFC_WARNING_DIALOG", z);
        }
    }
}
