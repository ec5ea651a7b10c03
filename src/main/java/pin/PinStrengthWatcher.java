/*
 * The target is cast to a different type depending on mode, so a mismatched mode and target only
 * fail at the first text event, with ClassCastException. In mode 0 only afterTextChanged acts. It
 * rates the whole current text by distinct digits, length, runs of consecutive digits and
 * repetition, and at each stage the running rating is replaced by the stage's own rating whenever
 * BitFlags.ordinal ranks the running one at least as high. In any other mode only onTextChanged
 * acts.
 */
package pin;

import android.text.Editable;
import android.text.TextWatcher;

import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;

import app.ble.BitFlags;
import validation.PinPatterns;

import java.util.TreeSet;

/**
 * Mode 0 rates the pin strength for a {@link PinStrengthListener}, any other mode clears the
 * input errors of an {@link AddComponentDialog}.
 */
public final class PinStrengthWatcher implements TextWatcher {

    /**
     * Holds a PinStrengthListener in mode 0 and an AddComponentDialog in every other mode; the
     * type is checked only when the cast runs.
     */
    public final Object target;
    public final int mode;

    public PinStrengthWatcher(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                onTextBeforeChange(s, start, before, count);
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            default:
                onTextChangedHook(s, start, before, count);
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0:
                PinStrengthListener strengthListener = (PinStrengthListener) this.target;
                // Null or empty text reports BAD, but text of one to three characters reports
                // nothing, so the listener keeps its previous label.
                if (editable == null || !(editable.length() > 0)) {
                    strengthListener.onStrengthChanged("BAD");
                } else {
                    int pinSize = editable.length();
                    char[] charBuffer = new char[pinSize];

                    editable.getChars(0, editable.length(), charBuffer, 0);
                    if (pinSize >= 4) {
                        String strength;
                        String pin = new String(charBuffer);
                        // Text of four or more characters must match the shared pin pattern, or
                        // this throws from inside the text callback.
                        if (!PinPatterns.pattern.matcher(pin).matches()) {
                            throw new IllegalArgumentException("the passed pin must be of length between 4 and 12 and must only contain digits");
                        }

                        //unique digits
                        TreeSet<Character> digits = new TreeSet<>();
                        // The TreeSet drops duplicates, so its size is the number of distinct
                        // characters: 1123 gives 3.
                        for (char c : charBuffer) digits.add(c);
                        int combinationStrength;
                        // Four or more distinct digits rate 3, three rate 2 and fewer rate 1.
                        if (digits.size() >= 4)
                            combinationStrength = 3;
                        else if (digits.size() >= 3)
                            combinationStrength = 2;
                        else combinationStrength = 1;

                        //min four different digits
                        if (2 < BitFlags.ordinal(combinationStrength))
                            combinationStrength = 3;

                        // Length rating: 10 or more characters give 3, 6 to 9 give 2, and 4 or 5
                        // give 1.
                        int lengthStrength;
                        if (pinSize >= 10)
                            lengthStrength = 3;
                        else if (pinSize >= 6)
                            lengthStrength = 2;
                        else lengthStrength = 1;

                        //at least a six digit pin
                        if (BitFlags.ordinal(combinationStrength) >= BitFlags.ordinal(lengthStrength))
                            combinationStrength = lengthStrength;

                        // contains() tests whether the pin is a substring of an ascending or
                        // descending digit run, so 3456 and 8765 match but 1357 does not; the 0 at
                        // each end lets 7890 and 0987 match as well.
                        int consecutiveStrength = 3;

                        //consecutive digits descending or ascending (i.e 1234, 3210 is weak)
                        if ("01234567890".contains(pin) || "09876543210".contains(pin)) {
                            consecutiveStrength = 1;
                        }
                        if (BitFlags.ordinal(combinationStrength) >= BitFlags.ordinal(consecutiveStrength))
                            combinationStrength = consecutiveStrength;

                        // A pin counts as mostly repeating when it has no more distinct digits
                        // than half its length, rounded down: 112211 has 2 distinct digits against
                        // 3, and a five-digit pin may have at most 2.
                        int repeatingStrength = 4;

                        //pin is mostly repeating, regardless of the positions of the digits (can be rearranged!)
                        if (digits.size() <= pinSize / 2)
                            repeatingStrength = 2;
                        if (BitFlags.ordinal(combinationStrength) >= BitFlags.ordinal(repeatingStrength))
                            combinationStrength = repeatingStrength;

                        // The final rating 1 to 4 selects the label; any other value reaches throw
                        // null, which raises a NullPointerException.
                        switch (combinationStrength) {
                            case 1:
                                strength = "BAD";
                                break;
                            case 2:
                                strength = "INSUFFICIENT";
                                break;
                            case 3:
                                strength = "OKAY";
                                break;
                            case 4:
                                strength = "GOOD";
                                break;
                            default:
                                throw null;
                        }
                        strengthListener.onStrengthChanged(strength);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onTextBeforeChange(CharSequence s, int start, int before, int count) {
    }

    /**
     * Runs on every keystroke, but clears the errors on both name inputs only while the dialog's
     * arguments have isError set.
     */
    private void onTextChangedHook(CharSequence s, int start, int before, int count) {
        AddComponentDialog dialog = (AddComponentDialog) target;
        if (dialog.getArguments().getBoolean("isError")) {
            dialog.nameInput.setError(null);
            dialog.additionalNameInput.setError(null);
        }
    }

    private void onEditableChanged(Editable s) {
    }

    private void onTextAfterChange(CharSequence s, int start, int before, int count) {
    }
}
