/*
 * Forwards every scan result to the service as a list: a single result is wrapped in a one-element
 * list, so onComponentsChanged takes both callback paths the same way.
 */
package app.protocol;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.daldavex.lorlemex.service.ServiceBluetoothCore;

import java.util.Collections;
import java.util.List;

/**
 * Hands the results of the service's BLE scan to the service.
 */
public final class ScanCallbackImpl extends ScanCallback {

    public final ServiceBluetoothCore service;

    public ScanCallbackImpl(final ServiceBluetoothCore service) {
        this.service = service;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        service.onComponentsChanged(Collections.singletonList(result));
    }

    @Override
    public final void onBatchScanResults(List<ScanResult> results) {
        // The batch list is handed on as delivered.
        service.onComponentsChanged(results);
    }
}
