package app.protocol;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.util.Base64;

import app.ble.BleSession;
import app.util.ByteArrayUtils;

import bluetooth.BluetoothComponent;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * With a service and scan results, takes the advertised components into the service's list;
 * with a session and a device, connects the session to the device.
 */
public final class ConnectRunnable implements Runnable {

    public ConnectRunnable(final ServiceBluetoothLE service, final List results) {
        this.owner = service;
        this.target = results;
    }

    public ConnectRunnable(final BleSession session, final BluetoothDevice device) {
        this.owner = session;
        this.target = device;
    }

    @Override
    public final void run() {
        // The owner's type selects the mode, and the target is cast to match the constructor that
        // was used.
        if (owner instanceof BleSession) {
            ((BleSession) owner).connect((BluetoothDevice) target);
            return;
        }
        ServiceBluetoothLE service = (ServiceBluetoothLE) owner;
        long now = System.currentTimeMillis();
        // A device listed twice in one batch is added twice here.
        ArrayList<BluetoothComponent> seen = new ArrayList<>();
        boolean added = false;
        for (Object item : (List) target) {
            ScanResult result = (ScanResult) item;
            String address = result.getDevice().getAddress();
            BluetoothComponent component = service.components.get(address);
            if (component == null) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                // The same identity check as ServiceBluetoothLE.connectProxy: the name decodes to
                // 6 bytes starting with 0xC5 and bytes 2 to 5 are not the wildcard.
                if (name == null || name.getBytes(StandardCharsets.UTF_8).length < 5) {
                    continue;
                }
                byte[] identifier;
                try {
                    identifier = Base64.decode(name, Base64.DEFAULT);
                } catch (IllegalArgumentException e) {
                    // A name that is not Base64 skips the result and does not end the batch.
                    continue;
                }
                if (identifier.length != 6 || identifier[0] != (byte) 197 || ByteArrayUtils.regionEquals(identifier, 2, ServiceBluetoothLE.wildcardBytes, 0, 4)) {
                    continue;
                }
                // All components found in one batch share the same timestamp.
                component = new BluetoothComponent(now, name, address);
                component.setIdentifier(identifier);
                // Components of locking systems this phone knows nothing about are not listed.
                if (!service.loadComponentInfo(component)) {
                    continue;
                }
                // Components are keyed by address. A known address skips the identity checks
                // above, so a later name change is not checked again.
                service.components.put(address, component);
                added = true;
            }
            component.lastSeen = now;
            component.rssi = result.getRssi();
            seen.add(component);
            // Called for every result, new or known, with this scan's signal strength.
            ServiceBluetoothLE.tryHandsFreeUnlock(result.getRssi(), service, component);
        }

        // Notifications change only when a component comes into range; the list gets every
        // component seen, so the signal strength shown stays current.
        if (added) {
            service.updateNotifications(service.getVisibleComponents(service.components), null);
        }
        if (!seen.isEmpty()) {
            service.broadcastComponents(seen, false);
        }
    }

    public final Object owner;

    public final Object target;
}
