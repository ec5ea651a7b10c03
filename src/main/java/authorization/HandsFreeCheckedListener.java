/*
 * Reacts to the hands-free switch in the authorization detail by posting work that carries the
 * task, the new checked state, the authorization and the database helper.
 */
package authorization;

import android.os.Handler;
import android.widget.CompoundButton;

import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.db.LorleMexDatabaseHelper;

public final class HandsFreeCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final AuthorizationDetailTask task;
    public final AuthKeyItemDisplayData authorization;
    public final LorleMexDatabaseHelper keyStore;

    public HandsFreeCheckedListener(AuthorizationDetailTask task, AuthKeyItemDisplayData authorization, LorleMexDatabaseHelper keyStore)
    {
        this.task = task;
        this.authorization = authorization;
        this.keyStore = keyStore;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // new Handler() binds to the calling thread's looper, so the posted work runs after this
        // change callback returns, not inside it.
        new Handler().post(new androidx.camera.core.impl.utils.futures.d(this.task, isChecked, this.authorization, this.keyStore));
    }
}
