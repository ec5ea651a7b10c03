package notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;

import bluetooth.UnlockMessage;

import jalnotor.AppSettings;

/**
 * Notifications of the Bluetooth service: components in range with their unlock action, unlock
 * results and battery warnings; and the sync's changes of the keys.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /**
     * @return the notification manager, with the app's default channel created.
     */
    public static NotificationManager getNotificationManager(final Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (O). From then on, a notification on a missing
        // channel is not shown. The lookup keeps the channel from being created again.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && manager.getNotificationChannel("LORLEMEX_DEFAULT_CHANNEL_ID") == null) {
            // This id must match the channel id the builders below pass.
            manager.createNotificationChannel(new NotificationChannel("LORLEMEX_DEFAULT_CHANNEL_ID",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // This may be null if the service is unavailable. Callers check it before posting.
        return manager;
    }

    /**
     * Posts a notification that opens the app.
     */
    public static void showNotification(final Context context, final int id, final String title, final String text) {
        final NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            // id is both the notification id and the PendingIntent request code, so each id gets
            // its own content intent. A second call with the same id replaces the notification.
            manager.notify(id, new NotificationCompat.Builder(context, "LORLEMEX_DEFAULT_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(PendingIntent.getActivity(context, id, new Intent(context, Lorlemex.class), PendingIntent.FLAG_IMMUTABLE))
                    .setAutoCancel(true)
                    .build());
        }
    }

    /**
     * The action of a component notification. Without a component it opens the list of
     * components in range; with a PIN set it opens the app to ask for the PIN before unlocking;
     * otherwise the Bluetooth service unlocks the component at once.
     * @param address The component's Bluetooth address, or null.
     */
    public static PendingIntent createUnlockIntent(final int requestCode, final String address, final Context context, final long lockingSystemId) {
        // A mutability flag is required for PendingIntents from Android 12. UPDATE_CURRENT
        // replaces the extras of an earlier intent with the same request code.
        final int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        // With no address, or with LORLEMEX_ENCRYPTION set, the app is opened instead of unlocking
        // in the background.
        if (address == null || AppSettings.getInstance(context).getBoolean("LORLEMEX_ENCRYPTION")) {
            final Intent intent = new Intent(context, Lorlemex.class);
            // CLEAR_TOP together with SINGLE_TOP delivers the intent to a running app activity
            // through onNewIntent instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (address == null) {
                intent.putExtra("BLE_SHOW_FROM_NOTIFICATION", true);
            } else {
                intent.putExtra("BLE_UNLOCK_FROM_NOTIFICATION", address);
            }
            return PendingIntent.getActivity(context, requestCode, intent, flags);
        }
        final Intent intent = new Intent("com.daldavex.lorlemex.NOTIFICATION_BLE_UNLOCK_FILTER");
        // Setting the package restricts this broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        intent.putExtra("BLE_UNLOCK_FROM_NOTIFICATION", address);
        // The locking system id travels with the address so the receiver knows which system the
        // component belongs to.
        intent.putExtra("com.daldavex.lorlemex.BLUETOOTH_COMPONENT", lockingSystemId);
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    /**
     * @return "door: Unlocking successful" for status 1, the failure text otherwise.
     */
    public static String getUnlockMessage(final UnlockMessage message, final Context context) {
        final String name = message.component.getDisplayName();
        // Only status 1 counts as success. Every other value yields the failure text.
        if (message.status == 1) {
            return name + ": " + context.getString(R.string.log_unlocking_successful);
        }
        return context.getString(R.string.ble_unlock_error_message, name);
    }

    public static void showBatteryWarning(final Context context, final String text, final long lockingSystemId) {
        final NotificationManager manager = getNotificationManager(context);
        if (manager != null) {
            // The locking system id is cast to int, keeping only its low 32 bits. A later warning
            // for the same system replaces the earlier one.
            manager.notify((int) lockingSystemId, new NotificationCompat.Builder(context, "LORLEMEX_DEFAULT_CHANNEL_ID")
                    .setSmallIcon(R.drawable.ic_warning)
                    .setContentTitle(context.getString(R.string.settings_battery_state_warning_title))
                    .setContentText(text)
                    .setAutoCancel(true)
                    .build());
        }
    }
}
