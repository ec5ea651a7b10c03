/*
 * Broadcast receiver that turns intents into calls on a CardDetector activity, with mode choosing
 * which intents it expects. In mode 0 it reacts to two custom actions: one stops the caching
 * service and asks for a permission, the other shuts down the BLE service. Every other intent in
 * mode 0 goes to onNfcMessage. In any other mode it watches Bluetooth adapter state changes and
 * drops or restarts the BLE service connection.
 */
package app.lorlemex.web;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorlemex.support.PermissionHelper;

import com.daldavex.lorlemex.activities.CardDetector;
import com.daldavex.lorlemex.service.CachingService;

public final class CardDetectorReceiver extends BroadcastReceiver {

    public CardDetectorReceiver(final CardDetector cardDetector, final int mode) {
        this.mode = mode;
        detector = cardDetector;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0: {
                if ("ACTION_PHONE_STATE_PERMISSION_MISSING".equals(intent.getAction())) {
                    final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;

                    // The bound flag guards the unbind, since unbinding a connection that is not
                    // bound throws. It is cleared right away so a repeated broadcast skips this
                    // block.
                    if (detector.cachingBound) {
                        detector.unbindService(detector.cachingConnection);
                        detector.cachingBound = false;

                        Intent cacheServiceIntent = new Intent(detector, CachingService.class);
                        detector.stopService(cacheServiceIntent);
                    }
                    PermissionHelper.requestPermission(detector, 1);
                } else if ("ACTION_SHUTDOWN_BLE_SERVICE".equals(intent.getAction())) {
                    final int DEFAULT_FLAG = CardDetector.DEFAULT_FLAG;
                    detector.stopBleService();
                } else {
                    detector.onNfcMessage(intent);
                }
            }
                break;

            default: {
                if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(intent.getAction())) {
                    // Integer.MIN_VALUE marks a missing extra. It and the turning-on and
                    // turning-off states match no case and are ignored.
                    int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);

                    switch (state) {
                        // On STATE_ON the detector is first told the service stopped and then
                        // reconnects. On STATE_OFF it is only told the service stopped.
                        case BluetoothAdapter.STATE_ON: {
                            detector.onServiceStopped();
                            detector.connectBleService();
                        }
                            break;
                        case BluetoothAdapter.STATE_OFF: {
                            detector.onServiceStopped();
                        }
                            break;
                    }
                }
            }
                break;
        }
    }

    public final CardDetector detector;

    public final int mode;
}
