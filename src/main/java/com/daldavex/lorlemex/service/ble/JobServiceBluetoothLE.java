package com.daldavex.lorlemex.service.ble;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;

import ui.receiver.ActionBroadcastReceiver;

import app.protocol.JobStartTask;

/**
 * Job service that starts the BLE service and runs a delayed start task.
 */
public class JobServiceBluetoothLE extends JobService {

    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    /**
     * Receives Bluetooth adapter state changes.
     */
    public final ActionBroadcastReceiver stateReceiver = new ActionBroadcastReceiver(9, this);

    /**
     * Runs the delayed job start task.
     */
    public Handler delayHandler;

    /**
     * Parameters of the current job.
     */
    public JobParameters jobParameters;

    @Override
    public final void onCreate() {
        super.onCreate();

        IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(stateReceiver, bluetoothStateFilter);

        // The BLE service is started only when both BLE unlock and hands-free are enabled.
        if (AppUtils.isBleUnlockEnabled(this) && AppUtils.isHandsFreeEnabled(this)) {
            Intent serviceIntent = new Intent(this, ServiceBluetoothLE.class);
            startService(serviceIntent);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate.
        unregisterReceiver(stateReceiver);
    }

    @Override
    public final boolean onStartJob(JobParameters params) {
        this.jobParameters = params;

        // Returning false marks the job as already finished.
        if (!AppUtils.isBleUnlockEnabled(this) || !AppUtils.isHandsFreeEnabled(this)) {
            return false;
        }

        // Handler() uses the looper of the calling thread, which is the main thread for
        // onStartJob.
        delayHandler = new Handler();
        // The start task runs 4 * 1000 = 4000 ms later and receives the job parameters.
        delayHandler.postDelayed(new JobStartTask(1, this, params), 4 * 1000);

        // The job continues in the delayed task, so it is reported as still running
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Returning false means the job is not rescheduled when the system stops it.
        return false;
    }
}
