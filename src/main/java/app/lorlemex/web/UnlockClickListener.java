/*
 * Snackbar action that unlocks Bluetooth components through the Lorlemex activity, with mode
 * deciding how payload is read: mode 0 takes one BluetoothComponent, any other mode a list of
 * them. The snackbar is dismissed after the action in both cases.
 */
package app.lorlemex.web;

import android.view.View;

import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.fragment.UnlockBluetoothFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import bluetooth.BluetoothComponent;

public final class UnlockClickListener implements View.OnClickListener {
    public final Lorlemex activity;
    public final Object payload;
    public final Snackbar snackbar;

    public UnlockClickListener(Lorlemex activity, Object payload, Snackbar snackbar, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.snackbar = snackbar;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                BluetoothComponent component = (BluetoothComponent) payload;
                int DEFAULT_FLAG = Lorlemex.INITIAL_STATE;
                // A single component is unlocked with its own permanent-opening flag.
                activity.unlockComponent(component.address, component.isPermanentOpening());
                snackbar.dismiss();
            }
                break;

            default: {
                List<BluetoothComponent> components = (List<BluetoothComponent>) payload;
                int DEFAULT_FLAG = Lorlemex.INITIAL_STATE;
                // More than one component opens UnlockBluetoothFragment, and exactly one is
                // unlocked directly with the permanent flag false. An empty list unlocks nothing
                // but still dismisses the snackbar.
                if (components.size() > 1) {
                    activity.showFragment(UnlockBluetoothFragment.newInstance(1), "UnlockBluetoothFragment", false);
                } else if (components.size() == 1) {
                    activity.unlockComponent(components.get(0).address, false);
                }
                snackbar.dismiss();
            }
                break;
        }
    }

    public final int mode;
}
