/*
 * Shuts the service down from a broadcast. Mode 0 acts on any broadcast it receives, so the
 * registered filter picks the action; other modes act only when the adapter state reads off.
 */
package app.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldavex.lorlemex.service.ServiceBluetoothCore;

/**
 * Mode 0 stops the service on ACTION_STOP_BLE_SERVICE; other modes stop it when Bluetooth is
 * turned off.
 */
public final class StopReceiverCallback extends BroadcastReceiver {

    public StopReceiverCallback(final ServiceBluetoothCore service, final int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                service.shutdown();
                break;
            default:
                // A missing state extra yields Integer.MIN_VALUE, which never equals STATE_OFF, so
                // such broadcasts are ignored.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE) == BluetoothAdapter.STATE_OFF) {
                    // The service hears that Bluetooth is off before it shuts down.
                    service.onBluetoothDisabled();
                    service.shutdown();
                }
                break;
        }
    }

    public final ServiceBluetoothCore service;

    public final int mode;
}
