/*
 * Handles the calibration screen's preference clicks. Types 0 and 1 open the unlock list in mode 3
 * or 4, posted through a Handler so the screen change runs after the click callback returns. Any
 * other type clears both stored calibrations and confirms with a snackbar.
 */
package app.lorlemex.prefs;

import android.os.Handler;

import androidx.preference.Preference;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.CalibrateFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;

import jalnotor.AppSettings;

public final class UnlockCalibrateClickListener implements Preference.OnPreferenceClickListener {
    public final int type;
    public final CalibrateFragment fragment;

    public UnlockCalibrateClickListener(final CalibrateFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (type) {
            case 0:
                {
                    // Only the value passed to newInstance differs between this case and case 1: 3
                    // here, 4 there.
                    UnlockBluetoothFragment unlockFragment = UnlockBluetoothFragment.newInstance(3);
                    Lorlemex lorlemex = (Lorlemex) fragment.lorlemexHost;
                    new Handler().post(new androidx.camera.core.processing.c_2(lorlemex, unlockFragment, 7, "UnlockBluetoothFragment"));
                    break;
                }
            case 1:
                {
                    UnlockBluetoothFragment unlockFragment = UnlockBluetoothFragment.newInstance(4);
                    Lorlemex lorlemex = (Lorlemex) fragment.lorlemexHost;
                    new Handler().post(new androidx.camera.core.processing.c_2(lorlemex, unlockFragment, 7, "UnlockBluetoothFragment"));
                    break;
                }
            default:
            // Both the wallreader and cylinder calibration keys are reset with 0 before the
            // snackbar, so the message appears only after both calls return.
            AppSettings.getInstance(fragment.getContext()).resetCalibration(0, "BLE_CALIBRATE_WALLREADER");
            AppSettings.getInstance(fragment.getContext()).resetCalibration(0, "BLE_CALIBRATE_CYLINDER");
            ((Lorlemex) fragment.lorlemexHost).showSnackbar(0, fragment.getString(R.string.ble_calibrate_data_deleted));
        }
        return true;
    }
}
