package app.ble;

import android.bluetooth.BluetoothGatt;

import app.channel.ChannelException;
import bluetooth.UnlockMessage;

/**
 * Tasks of a BLE session. Kind 0 ends it: the GATT link is closed and the service drops the
 * session. Kind 1 runs the unlock over the session's channel; a cylinder that refuses the key
 * ring's secret asks for the PIN (status 4), any other failure reports status 2.
 */
public final class StopRunnable implements Runnable {
    public final BleSession session;
    public final int kind;

    public StopRunnable(final BleSession session, final int kind) {
        this.session = session;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            // closed is set first so that the disconnect event does not report the end a second
            // time.
            session.closed = true;
            final BluetoothGatt gatt = session.gatt;
            // gatt can be null, and the service is told of the end either way.
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            // Status 0 and false, unlike the report SessionCallback makes on a lost link.
            session.service.onProxyResult(0, session.session, session.mode, false);
            return;
        }
        try {
            // P2 bit 0 asks the cylinder to switch permanent opening
            session.syncResult.authorize(session, session.session.isPermanentOpening(), false);
        } catch (ChannelException e) {
            // This catch must stay before Exception, of which ChannelException is a subclass. Only
            // it leads to the PIN request.
            session.service.notifyUnlock(new UnlockMessage(4, session.session));
        } catch (Exception e) {
            session.service.notifyUnlock(new UnlockMessage(2, session.session));
        }
    }
}
