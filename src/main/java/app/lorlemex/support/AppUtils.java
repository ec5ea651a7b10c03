package app.lorlemex.support;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.fragment.app.FragmentActivity;

import app.ble.BitFlags;
import app.lorlemex.db.LorleMexDatabaseHelper;
import jalnotor.AppSettings;
import reader.ReaderType;
import app.lorlemex.web.GcmIdListener;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.activities.CardDetector;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Various utility methods used by the application
 *
 */
public abstract class AppUtils {
    /**
     * Capitalizes the first letter of a given string
     *
     * @param value String to capitalize
     * @return capitalized String, or an empty string for null or empty input
     */
    public static String capitalize(String value) {
        // Null and empty input both give "", so callers never get null back.
        if (value == null || value.length() == 0) {
            return "";
        }
        char first = value.charAt(0);
        // Already upper case returns the same instance, which avoids building a new string.
        if (Character.isUpperCase(first)) {
            return value;
        } else {
            return Character.toUpperCase(first) + value.substring(1);
        }
    }

    /**
     * Requests the Firebase messaging token if none is stored yet and hands it
     * to a {@link GcmIdListener} bound to the activity's lifecycle.
     *
     * @param lorlemex
     *            Lorlemex Activity
     */
    public static void registerGcmToken(Lorlemex lorlemex) {
        AppSettings.getInstance(lorlemex);
        // A stored id means the token was already fetched, so nothing is requested again.
        if (AppSettings.getValue("GCMID") != null) {
            return;
        }
        FirebaseMessaging messaging;
        // Gets the messaging instance under the class lock so concurrent callers share one
        // instance.
        synchronized (FirebaseMessaging.class) {
            messaging = FirebaseMessaging.getInstance(FirebaseApp.getInstance());
        }
        TaskCompletionSource taskSource = new TaskCompletionSource();
        messaging.f.execute(new q.i_2(4, messaging, taskSource));
        GcmIdListener listener = new GcmIdListener(lorlemex);
        // The listener is dropped when the activity stops.
        taskSource.getTask().addOnSuccessListener(lorlemex, listener);
    }

    /**
     * Retrieves the app version code, or 0 if the package cannot be found.
     */
    public static int getAppVersionCode(Context context) {
        PackageManager manager = context.getPackageManager();
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // versionCode is the legacy int field. Missing packages leave the 0 default.
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0.
        }

        return versionCode;
    }

    /**
     * Create a unlock error message for the given lock name, or, if no lock name
     * is set, for the name of the reader type.
     *
     * @param context
     *            app context
     * @param customerDefaultLock
     *            lock name to use in the message
     * @param readerType
     *            the reader type
     * @return the message
     */
    public static String buildErrorMessage(Context context, String customerDefaultLock, ReaderType readerType) {
        StringBuilder lockName = new StringBuilder();
        // A non-empty custom name wins. Otherwise the reader type picks the text, and any other
        // type, null included, falls back to proxy cylinder.
        if (customerDefaultLock != null && customerDefaultLock.length() > 0) {
            lockName.append(customerDefaultLock);
        } else if (ReaderType.CYLINDER.equals(readerType)) {
            lockName.append(context.getString(R.string.cylinder));
        } else if (ReaderType.WALLREADER.equals(readerType)) {
            lockName.append(context.getString(R.string.wallreader));
        } else {
            lockName.append(context.getString(R.string.proxy_cylinder));
        }

        return String.format(context.getString(R.string.ble_unlock_error_message), lockName.toString());
    }

    /**
     * Retrieve the device id: the secure android id on Android 10 and above,
     * else the phone's device id followed by the serial number.
     */
    public static String getDeviceId(Context context) {
        // From Android 10 only the secure android id is read. Older versions combine the phone's
        // device id and the serial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder deviceId = new StringBuilder();
            try {
                // A device without telephony contributes no device id, only the serial.
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) {
                    deviceId.append(telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "");
                }

                // If the serial call throws SecurityException, any device id appended before it is
                // still returned.
                if (Build.getSerial() != null) {
                    deviceId.append(Build.getSerial());
                }

            } catch (SecurityException e) {
                // Missing permission, keep what was collected so far
            }

            return deviceId.toString();
        }
    }

    /**
     * Get the number of minutes between now and until
     * @param until until date in UTC timestamp
     * @return minutes until the given time, rounded up
     */
    public static int minutesUntil(long until) {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Divides in float so partial minutes survive. For example, 90 s ahead gives 1.5, which
        // rounds up to 2; 90 s past gives -1.5, which rounds up to -1.
        float minutes = (until - now.getTimeInMillis()) / (1000.0f * 60.0f);
        return (int) Math.ceil(minutes);
    }

    /**
     * Formats an UTC offset value from minutes to something like -05:00.
     *
     * @param utcOffset
     *            The offset from UTC in minutes
     *
     * @return String formatted time zone offset
     */
    public static String formatUtcOffset(int utcOffset) {
        StringBuilder sb = new StringBuilder();
        // Works on the absolute value so the division and remainder below stay positive. For
        // example, -330 becomes "-05:30", and 0 becomes "+00:00".
        if (utcOffset < 0) {
            sb.append("-");
            utcOffset *= -1;
        } else {
            sb.append("+");
        }

        int hours = utcOffset / 60;
        int minutes = utcOffset % 60;

        // Pads single digits to two places. Hours of 100 or more are printed in full.
        if (hours < 10) {
            sb.append(0);
        }

        sb.append(hours);
        sb.append(":");

        if (minutes < 10) {
            sb.append(0);
        }

        sb.append(minutes);

        return sb.toString();
    }

    /**
     * Given a list of lock names joins them together with a comma.
     *
     * @param removedSystems
     *            A list of removed system names
     * @param singleSystemBaseResourceId
     *            Base resource if only a single resource is being handled
     * @param activity
     *            The Lorlemex activity
     *
     * @return formatted string with the names joined by commas
     */
    public static String joinLockingSystems(List removedSystems, int singleSystemBaseResourceId, Lorlemex activity) {
        StringBuilder sb = new StringBuilder();
        String base;
        // Several names use the plural text joined with ", ". One name uses the caller's resource.
        // An empty list yields "".
        if (removedSystems.size() > 1) {
            base = activity.getString(R.string.locking_systems_removed_text);

            for (int i = 0; i < removedSystems.size(); ++i) {
                if (i > 0) {
                    sb.append(", ");
                }

                sb.append((String) removedSystems.get(i));
            }
        } else {
            if (!removedSystems.isEmpty()) {
                base = activity.getString(singleSystemBaseResourceId);
                sb.append((String) removedSystems.get(0));
            } else {
                base = "";
            }
        }

        // The base text is expected to hold one format placeholder for the joined names.
        return String.format(base, sb);
    }

    /**
     * Determine if Bluetooth has been enabled on the system.
     *
     * @param context
     *            Context
     *
     * @return boolean
     */
    public static boolean isBluetoothEnabled(Context context) {
        BluetoothManager btManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        // A missing manager or adapter is treated as disabled rather than failing.
        if (btManager == null) {
            return false;
        }

        BluetoothAdapter btAdapter = btManager.getAdapter();

        return btAdapter != null && btAdapter.isEnabled();
    }

    /**
     * Determine if BLE unlock is enabled.
     *
     * @param context
     *            app context
     * @return true if ble unlock is enabled
     */
    public static boolean isBleUnlockEnabled(Context context) {
        // Requires both hardware support and an enabled adapter before the settings are read at
        // all.
        if (hasBleFeature(context) && isBluetoothEnabled(context)) {
            AppSettings appSettings = AppSettings.getInstance(context);
            return AppSettings.isFlagSet("IP")
                    && appSettings.isFlagEnabled("ble_checkbox");
        }

        return false;
    }

    /**
     * Determine if any process of the application is currently running in the
     * foreground.
     *
     * @param context
     *            Application context
     * @return True if the application is in the foreground, else false
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        // The system may return null here, which is reported as not in the foreground.
        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only a process named exactly like the package counts, so other processes of the app
            // are ignored.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Determine if we have BLE hands free enabled.
     *
     * @param context app context
     * @return true if hands free mode (without encryption) or notification unlock is enabled
     */
    public static boolean isHandsFreeEnabled(Context context) {
        AppSettings appSettings = AppSettings.getInstance(context);
        // Hands free counts only without encryption. Notification unlock counts on its own.
        boolean handsFree = appSettings.isFlagEnabled("hands_free_mode")
                && !AppSettings.isFlagSet("LORLEMEX_ENCRYPTION");
        boolean notificationUnlock = appSettings.isFlagEnabled("ble_notification_unlock");

        return handsFree || notificationUnlock;
    }

    /**
     * Check if we have received a log message related to unlocking.
     *
     * @param context app context
     * @param msg log message
     * @return true if this message is a unlocking success or failure message
     */
    public static boolean isUnlockLogMessage(Context context, String msg) {
        if (context.getString(R.string.log_unlocking_successful).equals(msg)) {
            return true;
        }

        if (context.getString(R.string.log_unlocking_failed).equals(msg)) {
            return true;
        }

        if (context.getString(R.string.log_unlocking_failed_blacklisted).equals(msg)) {
            return true;
        }

        if (context.getString(R.string.log_unlocking_failed_not_whitelisted).equals(msg)) {
            return true;
        }

        if (context.getString(R.string.log_unlocking_failed_cylinder_time_out_of_sync).equals(msg)) {
            return true;
        }

        return context.getString(R.string.log_unlocking_failed_authorization_signature_invalid).equals(msg);
    }

    /**
     * Check if the device has any connectivity
     * @return true if a network is connected or connecting, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means not available.
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Check if the the device has nfc hardware.
     *
     * @param context device context
     * @return true if device has NFC, false otherwise
     */
    public static boolean hasNfc(Context context) {

        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    /**
     * Check if nfc is enabled.
     *
     * @param context app context
     * @return true if nfc is enabled, false otherwise
     */
    public static boolean isNfcEnabled(Context context) {

        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        // Null adapter means no NFC hardware, reported as disabled.
        NfcAdapter adapter = manager.getDefaultAdapter();

        return adapter != null && adapter.isEnabled();
    }

    /**
     * Check if the hardware has btle capabilities.
     *
     * @param context app context
     * @return true if the hardware has btle, false otherwise
     */
    public static boolean hasBleFeature(Context context) {

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
 
    /**
     * Check if the user has stored unlock credentials
     *
     * @param context app context
     * @return true if encryption is not set and unlocking from the lock screen is stored
     */
    public static boolean hasStoredCredentials(Context context) {
        // Loads the settings instance before the static flag check reads it.
        AppSettings.getInstance(context);
        return !AppSettings.isFlagSet("LORLEMEX_ENCRYPTION")
                && LorleMexDatabaseHelper.getInstance(context).hasUnlockFromLockScreen();
    }

    /**
     * Check a given device for an active battery warning that should be shown.
     *
     * @param context app context
     * @param batteryLevel device battery level
     * @param batteryStatusFlags device battery status flags
     * @param lockSystemId lock system id of the device to check
     * @return true if a battery warning needs to be shown for this device
     */
    public static boolean shouldShowBatteryWarning(Context context,
                                                   int batteryLevel,
                                                   int batteryStatusFlags,
                                                   long lockSystemId) {
        ArrayList customerNames = LorleMexDatabaseHelper.getInstance(context).getCustomerNames();
        // Warns only at a level of 10 or below, with status bit 1 set and the global preference
        // enabled.
        boolean hasBatteryWarning = batteryLevel <= 10
                && BitFlags.matches(batteryStatusFlags, 1)
                && AppSettings.getInstance(context).isFlagEnabled("pref_battery_state_warning_key");

        // With more than one customer the per lock system setting must also be on. Lock system id
        // 0 always passes that check.
        if (customerNames.size() > 1) {
            // With several entries the warning also depends on the per lock system setting.
            return hasBatteryWarning
                    && (AppSettings.getInstance(context).isFlagEnabled("battery_warning_" + lockSystemId) || lockSystemId == 0);
        } else {
            return hasBatteryWarning;
        }
    }

    /**
     * Open up an activity to display a map view for the given query.
     *
     * @param activity Activity to spawn the display in
     * @param query Query associated with the map view
     */
    public static void openMap(FragmentActivity activity, String query) {

        try
        {
            // The query is appended as given, not encoded.
            Intent mapsIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("geo:0,0?q=" + query));
            activity.startActivity(mapsIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // No app handles geo links, so the store page of the maps app is opened instead. An
            // ActivityNotFoundException from this second call is not caught.
            Intent googleMapsIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
            activity.startActivity(googleMapsIntent);
        }

    }

    /**
     * Vibrates the device for 250 milliseconds
     *
     * @param activity Card detector activity
     */
    public static void vibrateDevice(CardDetector activity) {
        Vibrator vibrator = (Vibrator) activity
                .getSystemService(Context.VIBRATOR_SERVICE);

        // Uses the plain duration call, 250 ms.
        vibrator.vibrate(250L);
    }
}
