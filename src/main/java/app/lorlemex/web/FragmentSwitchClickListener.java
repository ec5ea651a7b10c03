/*
 * Snackbar action that opens one of two view-pager fragments on the Lorlemex activity and then
 * dismisses the snackbar it belongs to.
 */
package app.lorlemex.web;

import android.view.View;

import app.ble.BitFlags;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerMaintenanceFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerNotificationFragment;
import com.google.android.material.snackbar.Snackbar;

public final class FragmentSwitchClickListener implements View.OnClickListener {
    public final Lorlemex lorlemex;
    public final int option;
    public final Snackbar snackbar;

    public FragmentSwitchClickListener(final Lorlemex lorlemex, final int option, final Snackbar snackbar) {
        this.lorlemex = lorlemex;
        this.option = option;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(final View v) {
        final int DEFAULT_FLAG = Lorlemex.INITIAL_STATE;
        // Whether BitFlags.isSet(1, option) holds picks the notification pager over the
        // maintenance pager. A new fragment instance is built on every click and shown with its
        // class name as tag.
        if (BitFlags.isSet(1, option)) {
            lorlemex.showFragment(new ViewPagerNotificationFragment(), "ViewPagerNotificationFragment", false);
        } else {
           lorlemex.showFragment(new ViewPagerMaintenanceFragment(), "ViewPagerMaintenanceFragment", false);
        }

        this.snackbar.dismiss();
    }
}
