package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;

import apdu.StatusWordParser;

/**
 * GATT events of a BLE session: once the component's characteristic notifies, the writer starts
 * and, by mode, the unlock runs (1) or the proxy session is announced (2 sync; 3 component as
 * proxy: entered, then started once the component has a card). Notified messages are reassembled
 * and handed to the APDU side; a lost link ends the session.
 */
public final class SessionCallback extends BluetoothGattCallback {
    public final BleSession session;

    public SessionCallback(final BleSession session) {
        this.session = session;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            session.connected = true;
            // Services must be discovered before the characteristic can be looked up.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            session.connected = false;
            // closed keeps the end from being reported twice. StopRunnable sets it before
            // disconnecting, so the disconnect it causes is not reported here again.
            if (!session.closed) {
                session.closed = true;
                // Releasing the waiters makes readResponse return EMPTY, so the writer loop sees
                // closed and stops.
                session.releaseWaiters();
                gatt.close();
                // status is the GATT status of the disconnect. true marks the end as coming from
                // the link, while StopRunnable passes false.
                session.service.onProxyResult(status, session.session, session.mode, true);
            }
        }
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        final BluetoothGattService service = gatt.getService(BleSession.SERVICE_UUID);
        // A device without the service is disconnected, and the disconnect event then ends the
        // session.
        if (service == null) {
            gatt.disconnect();
            return;
        }
        session.characteristic = service.getCharacteristic(BleSession.CHARACTERISTIC_UUID);
        // Enabling notification locally is not enough. The client config descriptor on the
        // component must be written too, and onDescriptorWrite follows.
        gatt.setCharacteristicNotification(session.characteristic, true);
        final BluetoothGattDescriptor descriptor = session.characteristic.getDescriptor(BleSession.CLIENT_CONFIG_UUID);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        gatt.writeDescriptor(descriptor);
    }

    @Override
    public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
        // This runs whatever the write status was.
        session.notifying = true;
        // The service and the sync find the session under this id.
        session.session.sessionId = session.sessionId;
        session.worker = new BleWorkerThread(session);
        session.worker.start();
        // hasBits tests equality, so only mode 1 runs the unlock.
        if (BitFlags.hasBits(1, session.mode)) {
            new Thread(new StopRunnable(session, 1)).start();
        } else {
            // Any mode other than 1 and 3 announces a sync proxy.
            session.service.broadcastMessage(BitFlags.hasBits(3, session.mode) ? "BLE_COMPONENT_PROXY_ENTERED" : "BLE_SYNC_PROXY_STARTED", session.session, null);
        }
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
        // Each completed write sends the next chunk, so only one write is outstanding at a time.
        if (session.pendingCommands != null && !session.pendingCommands.isEmpty()) {
            session.writeData((byte[]) session.pendingCommands.remove(0));
        }
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        final byte[] message = session.protocolCodec.decode(characteristic.getValue());
        // a coding station waits for a card (status 1) and says 90 00 once one is on its reader
        if (message != null && session.statusHolder != null && session.statusHolder.statusWord == 1) {
            // While the session waits for a card, every other message is dropped.
            if (StatusWordParser.parseStatus(message) == 3) {
                session.statusHolder.statusWord = 2;
                session.service.broadcastMessage("BLE_COMPONENT_PROXY_STARTED", session.session, null);
            }
            return;
        }
        // 90 01 only tells that the component is still busy; its answer follows.
        if (message != null && !Arrays.equals(message, BleSession.KEEPALIVE) && session.requestQueue.isEmpty()) {
            // A message is added only when the queue is empty. One arriving before the previous
            // one is taken is dropped, so the queue holds at most one.
            session.requestQueue.add(message);
        }
    }
}
