/*
 * Drives HandsFreeModeView.updateMode with state codes 3, 4 and 1, checking the status text and
 * the switch after each.
 */
package com.daldavex.lorlemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui.listener.HandsFreeModeView;

/**
 * The hands-free row of an authorization shows the state code it is given (1 = usable,
 * 3 = blocked by the PIN, 4 = no Bluetooth), the codes counting from 1.
 */
@RunWith(RobolectricTestRunner.class)
public class HandsFreeModeViewTest {
    @Test
    public void stateCodesPickTheirTexts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HandsFreeModeView view = new HandsFreeModeView(activity);
        // The test supplies the three views that updateMode writes to.
        view.primaryLabel = new TextView(activity);
        view.statusText = new TextView(activity);
        view.modeSwitch = new SwitchCompat(activity);

        // Code 3 shows the PIN text and disables the switch.
        view.updateMode(3);
        assertEquals(activity.getString(R.string.settings_mode_hands_free_pin_activated), view.statusText.getText().toString());
        assertFalse(view.modeSwitch.isEnabled());

        view.updateMode(4);
        assertEquals(activity.getString(R.string.settings_hands_free_mode_no_BLE), view.statusText.getText().toString());

        // Running 1 after 3 and 4 proves the switch is enabled again and the status text is
        // hidden, rather than only starting that way.
        view.updateMode(1);
        assertTrue(view.modeSwitch.isEnabled());
        assertEquals(View.GONE, view.statusText.getVisibility());
    }
}
