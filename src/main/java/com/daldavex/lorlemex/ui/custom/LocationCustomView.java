/*
 * Shows location states (searching, disabled, available, missing) from bit flags, together with a
 * checkbox and two buttons. The constructor inflates the layout and caches the state views. The
 * settings and retry buttons share LocationSettingsClickListener and are told apart by its 0 and 1
 * argument. updateState stores the flags and switches each state view on or off independently.
 */
package com.daldavex.lorlemex.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.daldavex.lorlemex.R;

import callbacks.ComponentCallback;

import app.ble.BitFlags;

import ui.listener.LocationSettingsClickListener;

public class LocationCustomView extends LinearLayout {
    final public View searchView;
    final public View disabledView;
    final public View availableView;
    final public View missingView;
    final public CheckBox checkBox;

    /**
     * Last flags passed to updateState.
     */
    public int flags;
    public ComponentCallback holder;

    public LocationCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.location_view, this, true);

        searchView = findViewById(R.id.state_search);
        disabledView = findViewById(R.id.state_disabled);
        availableView = findViewById(R.id.state_available);
        missingView = findViewById(R.id.state_missing);
        checkBox = findViewById(R.id.checkBoxLocation);

        findViewById(R.id.location_settings).setOnClickListener(new LocationSettingsClickListener(this, 0));
        findViewById(R.id.location_retry).setOnClickListener(new LocationSettingsClickListener(this, 1));
    }


    /**
     * Each of the four views is tested on its own. Several can be visible at once when several
     * flags are set, and all are gone when none is. Example: flags for which only checkBitFlag(3,
     * flags) holds show availableView alone and check the box.
     */
    public final void updateState(int flags) {

        this.flags = flags;

        int visibility = View.GONE;
        //1: searching for location

        if (BitFlags.checkBitFlag(1, flags)) {
            visibility = View.VISIBLE;
        }
        searchView.setVisibility(visibility);

        //2: location disabled
        visibility = View.GONE;
        if (BitFlags.checkBitFlag(2, flags))
            visibility = View.VISIBLE;
        disabledView.setVisibility(visibility);

        //3: location available
        visibility = View.GONE;
        if (BitFlags.checkBitFlag(3, flags)) {
            visibility = View.VISIBLE;
        }
        availableView.setVisibility(visibility);

        //4: location missing
        visibility = View.GONE;
        if (BitFlags.checkBitFlag(4, flags))
            visibility = View.VISIBLE;
        missingView.setVisibility(visibility);

        // A set flag 3 checks the box; otherwise the checkbox keeps whatever state it had.
        if (BitFlags.checkBitFlag(3, flags)) {
            checkBox.setChecked(true);

        }
    }

}
