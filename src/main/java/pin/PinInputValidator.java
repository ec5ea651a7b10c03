package pin;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;

public final class PinInputValidator {

    public final EditText pinField;
    public final Activity activity;
    public boolean validationEnabled = true;

    /**
     * has to be initialized with an activity and an edit text field,
     * the strength listener is an optional parameter
     */
    public PinInputValidator(Activity activity, EditText pinField) {
        this.pinField = pinField;
        this.activity = activity;

        // Focus changes are deliberately ignored.
        pinField.setOnFocusChangeListener((v, hasFocus) -> {
        });
    }

    /**
     * strength listener enabled, the listener is notified on each change of the edit text
     * content
     */
    public PinInputValidator(FragmentActivity activity, EditText pinField, PinStrengthListener strengthListener) {
        // Mode 0 makes the watcher rate PIN strength on each edit.
        this(activity, pinField);
        pinField.addTextChangedListener(new PinStrengthWatcher(0, strengthListener));
    }

    /**
     * called to display an error and place focus on the corresponding edit text
     * field
     *
     * @param resId resource id
     */
    public final void showError(int resId) {
        pinField.setError(activity.getString(resId));
        pinField.requestFocus();
    }

    /**
     * validates the pin
     *
     * @return if the pin is valid
     */
    public boolean validatePin() {
        boolean valid = true;
        // The minimum check uses the trimmed text, but the maximum check uses the raw length, so
        // surrounding spaces count only towards the maximum.
        int length = pinField.getText().toString().trim().length();

        //at least 4 digits
        valid &= length >= 4;
        // When validation is disabled, later checks still run and the combined result is still
        // returned, but no error is shown.
        if (validationEnabled && !valid) {
            showError(R.string.dialog_validate_pin_min);
            return valid;
        }

        //at most 12 digits
        valid &= pinField.length() <= 12;
        if (validationEnabled && !valid) {
            showError(R.string.dialog_validate_pin_max);
            return valid;
        }

        //must only consist of numbers
        valid &= pinField.getText().toString().matches("^[0-9]\\d*$");
        if (validationEnabled && !valid)
            showError(R.string.dialog_pairing_input_error_numbers);

        return valid;
    }

    /**
     * validates the pin plus its confirmation
     *
     * @param pinConfirmed pin
     * @return if the pin is valid
     */
    public boolean validatePinConfirmation(String pinConfirmed) {
        // A failed PIN check is followed by the confirmation check, whose error replaces the
        // earlier one when validation is enabled.
        boolean valid = validatePin();

        valid &= pinField.getText().toString().equals(pinConfirmed);
        if (validationEnabled && !valid)
            showError(R.string.dialog_validate_pin);
        return valid;
    }

}
