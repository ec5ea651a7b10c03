/*
 * ServiceConnection shared by two bindings of a CardDetector, picked by mode: mode 0 takes a
 * LocalBinder for the caching service, any other mode a BluetoothBinder for the BLE service. On
 * connect it stores the service on the detector, sets the matching bound flag and then calls the
 * detector's ready callback. On disconnect only the BLE mode clears its flag.
 */
package app.lorlemex.web;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.lorlemex.support.AppUtils;
import app.protocol.BluetoothBinder;
import app.protocol.LocalBinder;

import com.daldavex.lorlemex.activities.CardDetector;

public final class CardDetectorServiceConnection implements ServiceConnection {

    public CardDetectorServiceConnection(final CardDetector cardDetector, final int mode) {
        this.mode = mode;
        this.detector = cardDetector;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        switch (mode) {
            case 0: {
                // The service and bound flag are set before onLorlemexReady, so the callback can use
                // them.
                detector.cachingService = ((LocalBinder)service).service;
                detector.cachingBound = true;
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                detector.onLorlemexReady();
            }
                break;
            default: {
                // The BLE service gets the stored hands-free setting before onServiceReady runs,
                // so the callback sees it already applied.
                BluetoothBinder binder = (BluetoothBinder) service;
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                detector.bleService = binder.service;
                detector.bleBound = true;
                detector.bleService.setHandsFree(AppUtils.isHandsFreeEnabled(detector));
                detector.onServiceReady();
            }
                break;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        switch (mode) {
            // In mode 0 a disconnect changes nothing on the detector, so cachingBound and
            // cachingService keep their values.
            case 0: {
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
            }
                break;

            default: {
                final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                detector.bleBound = false;
            }
                break;
        }
    }

    public final CardDetector detector;

    public final int mode;
}
