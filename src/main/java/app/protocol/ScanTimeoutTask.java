package app.protocol;

import com.daldavex.lorlemex.service.ServiceBluetoothCore;

/**
 * Runs the service's scan in rounds: when a round times out the scan stops, and after the pause
 * the next round starts (which shuts the service down if it may no longer scan).
 */
public final class ScanTimeoutTask implements Runnable {

    public final ServiceBluetoothCore service;

    /**
     * false: the round timed out; true: the pause is over.
     */
    public final boolean restart;

    public ScanTimeoutTask(final ServiceBluetoothCore service, final boolean restart) {
        this.service = service;
        this.restart = restart;
    }

    @Override
    public final void run() {
        if (restart) {
            // The pause is over: the next round starts.
            service.startScan2();
        } else {
            // The round timed out: the scan stops until the pause task runs.
            service.stopScan2(true);
        }
    }
}
