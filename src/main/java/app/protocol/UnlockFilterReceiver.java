package app.protocol;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.lorlemex.db.LorleMexDatabaseHelper;

import com.daldavex.lorlemex.service.ServiceBluetoothLE;

/**
 * Unlocks the component of a tapped "in range" notification. On a locked device, unless the
 * locking system allows unlocking from the lock screen, the unlock waits until the user unlocks
 * the device (USER_PRESENT).
 */
public final class UnlockFilterReceiver extends BroadcastReceiver {

    public final ServiceBluetoothLE service;

    /**
     * Address of the component whose unlock waits for the device to be unlocked, or null.
     */
    public String pendingAddress;

    public UnlockFilterReceiver(final ServiceBluetoothLE service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // USER_PRESENT carries no address; it only releases the unlock held back while the device
        // was locked.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            if (pendingAddress != null) {
                service.connectComponent(pendingAddress, false, false);
                // Cleared, so a later USER_PRESENT does not unlock the same component again.
                pendingAddress = null;
            }
            return;
        }
        String address = intent.getStringExtra("BLE_UNLOCK_FROM_NOTIFICATION");
        // 0 when the extra is absent.
        long lockingSystemId = intent.getLongExtra("com.daldavex.lorlemex.BLUETOOTH_COMPONENT", 0L);
        if (((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked()
                && !LorleMexDatabaseHelper.getInstance(context).isUnlockFromLockScreenActivated2(lockingSystemId)) {
            // A second tap while locked replaces the waiting address; only the last one is
            // unlocked.
            pendingAddress = address;
        } else {
            service.connectComponent(address, false, false);
        }
    }
}
