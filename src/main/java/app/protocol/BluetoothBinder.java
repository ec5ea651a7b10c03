package app.protocol;

import android.os.Binder;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;

/**
 * Binder of the Bluetooth service; bound clients reach the service through it.
 */
public final class BluetoothBinder extends Binder {

    /**
     * Clients get the service object itself and call it directly, which works only within the same
     * process.
     */
    public final ServiceBluetoothLE service;

    public BluetoothBinder(final ServiceBluetoothLE service) {
        this.service = service;
    }
}
