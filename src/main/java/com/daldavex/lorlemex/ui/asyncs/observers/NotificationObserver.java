/*
 * Relays in-app notification-changed broadcasts to a NotificationLoader. Creating the observer
 * registers it with the local broadcast manager of the loader's context for one action. Every
 * matching broadcast calls the loader's onContentChanged; the broadcast itself is the signal and
 * the intent's extras are never read.
 */
package com.daldavex.lorlemex.ui.asyncs.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.loader.NotificationLoader;

public final class NotificationObserver<D> extends BroadcastReceiver {

    public final NotificationLoader loader;

    public NotificationObserver(NotificationLoader loader) {
        this.loader = loader;

        IntentFilter filter = new IntentFilter("com.daldavex.lorlemex.ACTION_NOTIFICATION_CHANGED");

        LocalBroadcastManager.getInstance(loader.getContext())
                .registerReceiver(this, filter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (loader != null) {
            loader.onContentChanged();
        }
    }
}
