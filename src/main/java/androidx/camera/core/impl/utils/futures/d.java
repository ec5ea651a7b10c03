package androidx.camera.core.impl.utils.futures;

import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.AuthKeyItemDisplayData;

import authorization.AuthorizationDetailTask;

/**
 * Applies the hands-free switch of an authorization's detail: auto locking is enabled or
 * disabled for the authorization's locking system and area.
 */
public final class d implements Runnable {
    public final AuthorizationDetailTask d;
    public final boolean e;
    public final AuthKeyItemDisplayData f;
    public final LorleMexDatabaseHelper g;

    public d(AuthorizationDetailTask task, boolean checked, AuthKeyItemDisplayData authorization, LorleMexDatabaseHelper keyStore) {
        this.d = task;
        this.e = checked;
        this.f = authorization;
        this.g = keyStore;
    }

    @Override
    public final void run() {
        if (this.e) {
            // Both branches pass -1L as the second argument, so switching on and switching off
            // address the same entries.
            this.g.enableAutoLocking(this.f.id, -1L);
        } else {
            this.g.disableAutoLocking(this.f.id, -1L);
        }
    }
}
