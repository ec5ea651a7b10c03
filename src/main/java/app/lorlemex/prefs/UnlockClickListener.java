/*
 * Maps each button on the unlock screen to a navigation step picked by the type given at
 * construction. Types 0 and 1 both show the auth view pager, 2 opens the system location settings,
 * and 3 shows the settings screen. Any other value opens the NFC settings for a result.
 */
package app.lorlemex.prefs;

import android.content.Intent;
import android.view.View;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.SettingsFragment;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.daldavex.lorlemex.ui.fragment.viewpagers.ViewPagerAuthFragment;

/**
 * Listener for a {@link android.view.View.OnClickListener} of {@link UnlockBluetoothFragment}
 */
public final class UnlockClickListener implements View.OnClickListener {
    public final int type;
    public final UnlockBluetoothFragment fragment;



    public UnlockClickListener(final UnlockBluetoothFragment fragment, final int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new ViewPagerAuthFragment<>(), "ViewPagerAuthFragment",false);
                break;
            case 1:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new ViewPagerAuthFragment<>(), "ViewPagerAuthFragment",false);
                break;
            case 2:
                fragment.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                break;
            case 3:
                ((Lorlemex) fragment.lorlemexHost).showFragment(new SettingsFragment(), "SettingsFragment",false);
                break;
            default:
                // Request code 9898 matches SettingsClickListener's NFC case, so the result
                // arrives at this unlock fragment's onActivityResult under that same code.
                fragment.startActivityForResult(new Intent("android.settings.NFC_SETTINGS"), 9898);
        }
    }
}
