/*
 * Runnable that shows or hides the fragment in the R.id.fragment_update container of a
 * ProxySyncResultActivity with custom animations, so the change can be posted to the UI thread.
 */
package app.lorlemex.web;

import androidx.fragment.app.FragmentTransaction;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;

public final class FragmentVisibilityRunnable implements Runnable {
    public final ProxySyncResultActivity activity;
    public final boolean visible;

    public FragmentVisibilityRunnable(ProxySyncResultActivity activity, boolean visibility) {
        this.activity = activity;
        this.visible = visibility;
    }

    @Override
    public final void run() {
        // The fragment is looked up by id when run, not at construction. commit only schedules the
        // transaction, which the FragmentManager applies later.
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(17432576, 17432577);
        if (visible) {
            fragmentTransaction.show(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_update));
        } else {
            fragmentTransaction.hide(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_update));
        }
        fragmentTransaction.commit();
    }
}
