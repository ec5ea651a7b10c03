/*
 * Handles clicks for a location view: action 0 opens the system location settings screen, and any
 * other value asks the owning dialog to start location updates. Both paths do nothing while the
 * view has no holder.
 */
package ui.listener;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.daldavex.lorlemex.ui.custom.LocationCustomView;
import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;

public final class LocationSettingsClickListener implements View.OnClickListener {

    public final int action;
    public final LocationCustomView locationView;

    public LocationSettingsClickListener(LocationCustomView locationView, int action) {
        this.action = action;
        this.locationView = locationView;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // The holder's owner is cast without a check, so an owner that is not an
                // AddComponentDialog throws ClassCastException on click.
                if (locationView.holder != null) {
                    ((AddComponentDialog) locationView.holder.owner).startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                break;
            default:
                if (locationView.holder != null) {
                    ((AddComponentDialog) locationView.holder.owner).startLocationUpdates();
                }
                break;
        }
    }
}
