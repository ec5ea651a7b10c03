package com.daldavex.lorlemex.service.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.camera.core.impl.b;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;

/**
 * Broadcast receiver for check components action
 */
public class CheckBleComponentReceiver extends BroadcastReceiver {

    /**
     * Holds the ServiceBluetoothLE instance that handles the check components action.
     */
    public final b owner;

    /**
     * Constructor for the check components broadcast receiver.
     * @param owner holder of the ServiceBluetoothLE instance.
     */
    public CheckBleComponentReceiver(b owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Other actions are ignored. Calling equals on the constant also copes with a null action.
        if ("com.daldavex.lorlemex.service.EXTRA_CHECK_COMPONENTS".equals(action)) {
            // owner.e must hold a ServiceBluetoothLE, otherwise this cast throws
            // ClassCastException.
            ServiceBluetoothLE service = (ServiceBluetoothLE) owner.e;
            service.removeExpiredComponents(true);
        }
    }
}
