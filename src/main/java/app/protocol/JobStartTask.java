package app.protocol;

import android.app.job.JobParameters;
import android.content.Intent;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;
import com.daldavex.lorlemex.service.ble.JobServiceBluetoothLE;

/**
 * The delayed part of the keep-alive job (kind 1): starts the Bluetooth service while BLE unlock
 * and hands-free are still on, then finishes the job.
 */
public final class JobStartTask implements Runnable {

    public final int kind;

    public final JobServiceBluetoothLE job;

    public final JobParameters params;

    public JobStartTask(final int kind, final JobServiceBluetoothLE job, final JobParameters params) {
        this.kind = kind;
        this.job = job;
        this.params = params;
    }

    @Override
    public final void run() {
        // Both settings must be on. With either one off, the job still finishes below.
        if (AppUtils.isBleUnlockEnabled(job) && AppUtils.isHandsFreeEnabled(job)) {
            job.startService(new Intent(job, ServiceBluetoothLE.class));
        }
        // Called on both paths, with no reschedule, so the job is never left open.
        job.jobFinished(params, false);
    }
}
