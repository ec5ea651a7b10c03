/*
 * Forwards in-app auth-changed broadcasts to an AuthorizationLoader. The constructor registers the
 * receiver with LocalBroadcastManager through the loader's context, so only broadcasts sent
 * through that local manager arrive. Each one makes onReceive call the loader's onContentChanged;
 * the intent's contents are not read.
 */
package com.daldavex.lorlemex.ui.asyncs.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.loader.AuthorizationLoader;

public final class AuthorizationObserver<D> extends BroadcastReceiver {

    public final AuthorizationLoader loader;

    public AuthorizationObserver(AuthorizationLoader loader) {
        this.loader = loader;

        IntentFilter filter = new IntentFilter("com.daldavex.lorlemex.ACTION_AUTH_CHANGED");
        LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(this, filter);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if(null != loader) {
            loader.onContentChanged();
        }
    }

}
