package lifecycle;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.service.ble.JobServiceBluetoothLE;

import notification.NotificationHelper;

/**
 * Keeps BLE presence scanning alive in the background: the keep-alive job (JobServiceBluetoothLE)
 * starts ServiceBluetoothLE while BLE unlock and hands-free are on. It is scheduled at boot and
 * again whenever the service stops.
 */
public final class ServiceLifecycleHelper {

    /**
     * Scheduling under the same id replaces the earlier job.
     */
    public static final int JOB_ID = 9813;

    /**
     * The job runs every 15 minutes, the shortest period the job scheduler allows.
     */
    public static final long JOB_PERIOD = 15 * 60 * 1000L;

    /**
     * Set once the job is scheduled in this process; scheduling it again while it runs would stop
     * it.
     */
    public static boolean jobScheduled;

    private ServiceLifecycleHelper() {
    }

    /**
     * At boot no job of the previous run is left.
     */
    public static void reset() {
        // The flag lives only as long as the process, and it is cleared at boot.
        jobScheduled = false;
    }

    /**
     * Schedules the keep-alive job once, while BLE unlock and hands-free are on.
     */
    public static void start(Context context) {
        // With either setting off nothing is scheduled, and the flag stays false for a later call.
        if (!jobScheduled && AppUtils.isBleUnlockEnabled(context) && AppUtils.isHandsFreeEnabled(context)) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, JobServiceBluetoothLE.class))
                    .setPeriodic(JOB_PERIOD)
                    .build());
            // Set only after schedule returns, so a failed schedule leaves the way open to try
            // again.
            jobScheduled = true;
        }
    }

    /**
     * The service stops, so the cleanup that follows schedules the job anew.
     */
    public static void shutdown() {
        // Only clears the flag; the job is scheduled again in cleanup through start.
        jobScheduled = false;
    }

    /**
     * Removes the stopped service's "in range" notifications and schedules the job that brings
     * the service back.
     */
    public static void cleanup(Context context) {
        // cancelAll clears every notification this manager posted.
        NotificationHelper.getNotificationManager(context).cancelAll();
        // start checks the settings again, so with hands-free off the service is not brought back.
        start(context);
    }
}
