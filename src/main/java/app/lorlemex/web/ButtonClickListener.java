/*
 * One click listener whose int mode picks both the action and how the stored target is cast. Mode
 * 0 dismisses a Snackbar, mode 1 opens the system Bluetooth settings through a
 * BluetoothDisabledView's context, and any other value forwards the click to a BindingHolder.
 */
package app.lorlemex.web;

import android.content.Intent;
import android.view.View;

import com.daldavex.lorlemex.ui.custom.BluetoothDisabledView;
import com.google.android.material.snackbar.Snackbar;

import binding.BindingHolder;

public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Uses mode 2, which lands in the default branch of onClick.
     */
    public ButtonClickListener(BindingHolder holder) {
        mode = 2;
        target = holder;
    }

    public ButtonClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Snackbar snackbar = (Snackbar) target;
                snackbar.dismiss();
            }
                break;

            case 1: {
                BluetoothDisabledView bluetoothDisabledView = (BluetoothDisabledView) target;
                Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
                bluetoothDisabledView.context.startActivity(intent);
            }
                break;

            // Any mode other than 0 or 1 ends here, and a target that is not a BindingHolder fails
            // with ClassCastException.
            default: {
                BindingHolder holder = (BindingHolder) target;
                holder.handleClick();
            }
                break;
        }
    }

    public final Object target;

    public final int mode;

}
