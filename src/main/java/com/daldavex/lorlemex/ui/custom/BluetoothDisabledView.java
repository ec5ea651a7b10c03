/*
 * Inflates a layout that shows either a Bluetooth-disabled notice or the component list with its
 * progress indicator, depending on the device's Bluetooth support and state. The constructor wires
 * the button to a ButtonClickListener with argument 1 and applies the initial state.
 * updateBleState can be called again later to re-evaluate which views are shown.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;

import app.lorlemex.web.ButtonClickListener;

public class BluetoothDisabledView extends LinearLayout {


    public final Context context;

    public BluetoothDisabledView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.widget_bluetooth_disabled_view, this, true);

        Button button = (Button)findViewById(R.id.button_ble);
        button.setOnClickListener(new ButtonClickListener(1, this));

        updateBleState(context);
    }

    /**
     * Without the BLE feature the whole ble_view is gone and nothing inside it is changed;
     * otherwise the enabled check picks which inner views show.
     */
    public final void updateBleState(Context context) {

        if (!AppUtils.hasBleFeature(this.context)) {
            findViewById(R.id.ble_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ble_view).setVisibility(View.VISIBLE);
            // Disabled Bluetooth shows the notice and hides the list, progress and search text.
            // Enabled Bluetooth shows the list and progress and leaves the search text's
            // visibility as it was.
            if (!AppUtils.isBluetoothEnabled(context)) {
                findViewById(R.id.view_ble_disabled).setVisibility(View.VISIBLE);
                findViewById(R.id.list_components).setVisibility(View.GONE);
                findViewById(R.id.progress_ble).setVisibility(View.GONE);
                findViewById(R.id.txt_component_search).setVisibility(View.GONE);
            } else {
                findViewById(R.id.view_ble_disabled).setVisibility(View.GONE);
                findViewById(R.id.list_components).setVisibility(View.VISIBLE);
                findViewById(R.id.progress_ble).setVisibility(View.VISIBLE);
            }
        }
    }
}
