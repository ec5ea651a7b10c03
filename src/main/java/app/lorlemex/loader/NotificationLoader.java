/*
 * Loads every customer info for the notification screen and keeps a NotificationObserver while the
 * loader runs; the observer is unregistered from LocalBroadcastManager on reset.
 */
package app.lorlemex.loader;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.db.ComponentInfoLoader;

import com.daldavex.lorlemex.ui.asyncs.observers.NotificationObserver;

import java.util.ArrayList;

public final class NotificationLoader extends AbstractDataLoader {
    public NotificationObserver observer;

    public NotificationLoader(final Context context) {
        super(context);
    }

    @Override
    public Object loadData() {
        final Context context = this.getContext();
        // Passes the same false flag that InfoLoader uses when it lists every customer.
        final ArrayList customers = ComponentInfoLoader.getAllCustomerInfos(context, false);
        return customers;
    }

    @Override
    public void registerObserver() {
        // Created once and reused across restarts until unregisterObserver clears it.
        if (this.observer == null) {
            final NotificationObserver obs = new NotificationObserver(this);
            this.observer = obs;
        }
    }

    @Override
    public void unregisterObserver() {
        final NotificationObserver obs = this.observer;
        if (obs != null) {
            final Context context = this.getContext();
            final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.unregisterReceiver(obs);
            this.observer = null;
        }
    }
}
