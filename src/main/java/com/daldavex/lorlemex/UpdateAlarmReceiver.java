/*
 * Re-runs ServiceLauncher.launch about every 12 hours through a chain of one-shot alarms: each
 * ACTION_UPDATE broadcast launches and then arms the next alarm, and a boot broadcast restarts the
 * chain after a reboot. On boot it also clears the BLE component cache and resets, then restarts,
 * the service lifecycle helper.
 */
package com.daldavex.lorlemex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.support.ServiceLauncher;

import java.sql.SQLException;

import lifecycle.ServiceLifecycleHelper;

public class UpdateAlarmReceiver extends BroadcastReceiver {

    public static final int ALARM_REQUEST_CODE = 0;

    /**
     * Sets a new alarm to trigger the update cycle again in 12 hours.
     */
    public static void scheduleUpdateAlarm(Context context) {
        Intent intent = new Intent(context, UpdateAlarmReceiver.class);
        intent.setAction("com.daldavex.lorlemex.ACTION_UPDATE");

        // Request code 0 and an equal intent give back the same PendingIntent each time, so a new
        // alarm replaces the pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE);

        // 12 * 60 * 60 * 1000L = 43,200,000 ms; the L keeps the product in long arithmetic.
        long triggerTime = System.currentTimeMillis() + (12 * 60 * 60 * 1000L);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // This alarm may fire later than triggerTime but can run while the device is idle;
            // with no AlarmManager no alarm is set and the chain stops until the next boot.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equals(intent.getAction())){
            // Device booted
            scheduleUpdateAlarm(context);

            // A SQLException while clearing the cache is ignored, so the lifecycle restart below
            // still runs.
            try{
                LorleMexDatabaseHelper db = LorleMexDatabaseHelper.getInstance(context);
                db.clearBleComponentCache();
            }catch (SQLException e){}

            // reset comes before start, and the application context is passed because it outlives
            // this broadcast.
            ServiceLifecycleHelper.reset();
            ServiceLifecycleHelper.start(context.getApplicationContext());
            return;
        }

        // Any action other than the two boot actions and this one is ignored.
        if ("com.daldavex.lorlemex.ACTION_UPDATE".equals(intent.getAction())) {
            ServiceLauncher.launch(context);
            // Schedule next update
            scheduleUpdateAlarm(context);
        }
    }
}
