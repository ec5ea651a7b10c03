/*
 * A three-bar strength meter that inflates its layout, keeps the three bars, and recolours them
 * from a strength name passed to updateStrength. getPinStrength turns the name into a rank from 0
 * to 3, and the rank decides how many bars are filled and in which colour; a null name resets the
 * meter to its neutral grey look.
 */
package com.daldavex.lorlemex.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.daldavex.lorlemex.R;

public final class PinStrengthWidget extends LinearLayout {

    public final Context context;
    public final LinearLayout state1Bar;
    public final LinearLayout state2Bar;
    public final LinearLayout state3Bar;

    public PinStrengthWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_pin_strength, this, true);

        this.state1Bar = this.findViewById(R.id.state1);
        this.state2Bar = this.findViewById(R.id.state2);
        this.state3Bar = this.findViewById(R.id.state3);
        // Starting with null shows the neutral all-grey meter before any strength is known.
        this.updateStrength(null);
    }

    public void updateStrength(String name) {
        int green = R.color.progress_green;
        int red = R.color.progress_red;
        // Null is the neutral state: every bar grey and made visible.
        if (name == null) {
            this.state1Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.evva_grey));
            this.state2Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.evva_grey));
            this.state3Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.evva_grey));
            this.state1Bar.setVisibility(VISIBLE);
            this.state2Bar.setVisibility(VISIBLE);
            this.state3Bar.setVisibility(VISIBLE);
        } else {
            // An unknown name throws IllegalArgumentException from getPinStrength, so callers must
            // pass exactly one of the four names.
            switch (getPinStrength(name)) {
                // Only the first bar shows red; the other two take the accent colour as unfilled
                // segments.
                case 0: // BAD
                    this.state1Bar.setBackgroundColor(ContextCompat.getColor(context, red));
                    this.state1Bar.setVisibility(VISIBLE);
                    this.state2Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.accentColor));
                    this.state3Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.accentColor));
                    break;
                // Two of three bars take the medium colour, the third stays in the accent colour.
                case 1: // INSUFFICIENT
                    this.state1Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.pin_strength_medium));
                    this.state2Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.pin_strength_medium));
                    this.state3Bar.setBackgroundColor(ContextCompat.getColor(context, R.color.accentColor));
                    break;
                // OKAY falls through into GOOD, so both ranks show the same three green bars.
                case 2: // OKAY
                case 3: // GOOD
                    this.state1Bar.setBackgroundColor(ContextCompat.getColor(context, green));
                    this.state2Bar.setBackgroundColor(ContextCompat.getColor(context, green));
                    this.state3Bar.setBackgroundColor(ContextCompat.getColor(context, green));
                    break;
            }
        }
    }

    // Maps a pin strength name to its position: BAD, INSUFFICIENT, OKAY, GOOD
    private int getPinStrength(String pinStrengthName) {
        // String.equals is case-sensitive, so a lower-case name such as good reaches the throw
        // below.
        if (pinStrengthName.equals("BAD")) {
            return 0;
        } if (pinStrengthName.equals("INSUFFICIENT")) {
            return 1;
        } if (pinStrengthName.equals("OKAY")) {
            return 2;
        } if (pinStrengthName.equals("GOOD")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.dorterix.securitycommons.utils.pinstrength.PinStrengthEnum." + pinStrengthName);
    }
}
