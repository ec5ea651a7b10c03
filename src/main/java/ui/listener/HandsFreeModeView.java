/*
 * Shows a hands-free setting as a label, a switch and a status line. updateMode first disables all
 * controls and shows the status line, then changes only what the mode's BitFlags.ordinal value
 * calls for. The constructor does not set primaryLabel, modeSwitch or statusText, so they must be
 * assigned before updateMode is called.
 */
package ui.listener;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;

import app.ble.BitFlags;

public final class HandsFreeModeView extends LinearLayout {

    public TextView primaryLabel;
    public SwitchCompat modeSwitch;
    public TextView statusText;
    public View divider;
    public final Context context;

    public HandsFreeModeView(FragmentActivity context) {
        super(context);
        this.context = context;
    }

    public final void updateMode(int mode) {
        // Because of this reset, each case below only changes what differs from the disabled state
        // with the status shown.
        primaryLabel.setEnabled(false);
        statusText.setVisibility(View.VISIBLE);
        statusText.setEnabled(false);
        modeSwitch.setEnabled(false);

        // Ordinal 0 is the only case that enables the controls and hides the status line; 1 to 3
        // only set status text.
        switch (BitFlags.ordinal(mode)) {
            case 0:
                primaryLabel.setEnabled(true);
                statusText.setVisibility(View.GONE);
                modeSwitch.setEnabled(true);
                break;
            case 3:
                statusText.setText(context.getString(R.string.settings_hands_free_mode_no_BLE));
                break;
            // Ordinals 4 and 5 also uncheck the switch; 5 leaves the status text it had before.
            case 4:
                statusText.setText(context.getString(R.string.settings_mode_hands_free_component_deactivated));
                modeSwitch.setChecked(false);
                break;
            case 5:
                modeSwitch.setChecked(false);
                break;
            case 1:
                statusText.setText(context.getString(R.string.settings_mode_hands_free_deactivated));
                break;
            case 2:
                statusText.setText(context.getString(R.string.settings_mode_hands_free_pin_activated));
                break;
            // Any other ordinal keeps the disabled state and leaves the text unchanged.
            default:
                break;
        }
    }

}
