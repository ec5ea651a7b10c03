/*
 * Keeps the toolbar's navigation in step with the fragment back stack. Registered on a
 * FragmentManager, it hands that manager, the toolbar and the action bar given at construction to
 * the activity's configureToolbarNavigation after every back-stack change.
 */
package app.lorlemex.web;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.daldavex.lorlemex.activities.Lorlemex;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    public final ActionBar actionBar;
    public final FragmentManager fragmentManager;
    public final Lorlemex activity;
    public final Toolbar toolbar;

    public BackStackListener(final Lorlemex lorlemex, final FragmentManager fragmentManager, final Toolbar toolbar, final ActionBar actionBar) {
        this.activity = lorlemex;
        this.fragmentManager = fragmentManager;
        this.toolbar = toolbar;
        this.actionBar = actionBar;
    }

    @Override
    public final void onBackStackChanged() {
        // The drawer toggle and layout are read from the activity on each change, not stored, so
        // whatever the activity holds at that moment is used.
        ActionBarDrawerToggle drawerToggle = activity.drawerToggle;
        DrawerLayout drawerLayout = activity.drawerLayout;
        activity.configureToolbarNavigation(fragmentManager, toolbar, actionBar, drawerToggle, drawerLayout);
    }
}
