package app.protocol;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ServiceUpdateConnection;

/**
 * Connections of the services to the caching service: mode 1 binds it to the Bluetooth service,
 * other modes to the update service.
 */
public final class ProxyThread implements ServiceConnection {

    /**
     * owner must be a ServiceBluetoothLE for mode 1 and a ServiceUpdateConnection for any other
     * mode, or the casts in the callbacks throw ClassCastException.
     */
    public ProxyThread(final Object owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * The adapter whose remote devices the Bluetooth service connects to.
     */
    public static BluetoothAdapter getAdapter() {
        // Null on a device without Bluetooth.
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch (mode) {
            case 1: {
                ServiceBluetoothLE bluetoothService = (ServiceBluetoothLE) owner;
                // The binder is cast to LocalBinder, so this connection works only for the caching
                // service bound in the same process.
                bluetoothService.cachingService = ((LocalBinder) service).service;
                bluetoothService.bound = true;
            }
                break;
            default: {
                ServiceUpdateConnection updateService = (ServiceUpdateConnection) owner;
                updateService.cachingService = ((LocalBinder) service).service;
                // onHandleWork waits for this flag before it does any work.
                updateService.cachingBound = true;
            }
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; the cachingService reference stays set.
        switch (mode) {
            case 1:
                ((ServiceBluetoothLE) owner).bound = false;
                break;
            default:
                ((ServiceUpdateConnection) owner).cachingBound = false;
                break;
        }
    }

    public final Object owner;

    public final int mode;
}
