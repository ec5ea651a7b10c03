/*
 * Turns a tap on a Bluetooth list row into an action. A tap on the overflow icon posts a deferred
 * task and stops. Otherwise, a calibration-type screen opens the calibration dialog for the
 * matching component or reports an error. Other screens either unlock through BLE or call
 * unlockComponent, depending on flags in the mode read from the ARGUMENT_TYPE argument, which
 * defaults to UNLOCK.
 */
package app.lorlemex.prefs;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.dialogs.ble.CalibrationDialog;

import app.ble.BitFlags;
import format.AuthTypeFormatter;
import bluetooth.BluetoothComponent;
import reader.ReaderType;
import app.crypto.EnumConverters;
import app.lorlemex.model.AuthKeyItemDisplayData;

/**
 * Listener for an {@link android.widget.AdapterView.OnItemClickListener} of {@link UnlockBluetoothFragment}
 */
public final class UnlockItemClickListener implements AdapterView.OnItemClickListener {
    public final UnlockBluetoothFragment fragment;

    /**
     * Constructor of {@link UnlockItemClickListener}.
     *
     * @param fragment the fragment on which the click occurred
     */
    public UnlockItemClickListener(final UnlockBluetoothFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(final AdapterView<?> arg0, final View view, final int arg2, final long arg3) {
        // Read first because the overflow task and every later branch use the row data.
        final AuthKeyItemDisplayData bleAuthKeyDisplayData = (AuthKeyItemDisplayData) view.getTag(R.id.ble_identifier);

        if (R.id.ic_overflow == view.getId()) {
            final Handler handler = new Handler();
            // new Handler() binds to the current thread's looper, so the task with code 8 runs
            // after this callback returns.
            handler.post(new androidx.camera.core.processing.c_2(fragment, view, 8, bleAuthKeyDisplayData));
            return;
        }
        // short item click

        int state = EnumConverters.viewTypeFromName(fragment.getArguments().getString("ARGUMENT_TYPE", "UNLOCK"));
        // Checked before the mode flags, so a calibration-type fragment never reaches unlockViaBle
        // or unlockComponent.
        if (fragment.isCalibrationType()) {
            final BluetoothComponent bluetoothComponent = ((CardDetector) fragment.bluetoothListener).findUnlockProcess(bleAuthKeyDisplayData.note);

            // Null means no unlock process matches the row's note, and the error path below runs
            // instead.
            if (bluetoothComponent != null) {
                final CalibrationDialog dialog = new CalibrationDialog();
                Bundle args = new Bundle();
                args.putString("NAME", bluetoothComponent.getDisplayName());
                args.putString("TYPE", AuthTypeFormatter.format(bluetoothComponent.componentType));
                args.putString("MAC", bluetoothComponent.address);
                dialog.setArguments(args);
                dialog.show(fragment.getFragmentManager(), "CalibrationDialog");
                return;
            }

            final String errorMessage = AppUtils.buildErrorMessage(fragment.getContext(),
                    bleAuthKeyDisplayData.getDisplayName(),
                    BitFlags.hasFlag(StateType.BLE_BUSY, bleAuthKeyDisplayData.status) ? ReaderType.CYLINDER : ReaderType.WALLREADER);
            ((CardDetector) fragment.bluetoothListener).onError(errorMessage);
            return;
        }
        // UNLOCK is tested against the screen mode, while BLE_BUSY is tested against the row's own
        // status to pick CYLINDER over WALLREADER.
        if (BitFlags.hasFlag(StateType.UNLOCK, state)) {
            ((CardDetector) fragment.bluetoothListener).unlockViaBle(bleAuthKeyDisplayData.note,
                    bleAuthKeyDisplayData.getDisplayName(),
                    BitFlags.hasFlag(StateType.BLE_BUSY, bleAuthKeyDisplayData.status) ? ReaderType.CYLINDER : ReaderType.WALLREADER);
            return;
        }
        ((CardDetector) fragment.bluetoothListener).unlockComponent(bleAuthKeyDisplayData.note,BitFlags.hasFlag(StateType.AUTO_UPDATE, state));
    }

    private static class StateType{
        private static final int BLE_BUSY = 1;
        private static final int AUTO_UPDATE = 2;
        private static final int UNLOCK = 5;
    }
}
