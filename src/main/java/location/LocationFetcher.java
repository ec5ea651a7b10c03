/*
 * Receives location updates for the AddComponentDialog reached through host.owner and reports
 * progress through numeric states on that dialog's locationView. A fix that passes the accuracy
 * check is stored on the dialog, clears waitingForFix and unregisters this listener.
 * locationManager must be set before any provider callback runs, since isLocationAvailable calls
 * it directly.
 */
package location;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.ui.fragment.dialogs.component.AddComponentDialog;

import callbacks.ComponentCallback;

public final class LocationFetcher implements LocationListener
{
	public final ComponentCallback host;
	public LocationManager locationManager;
	public boolean waitingForFix;
	public long startTime;

	public LocationFetcher(final FragmentActivity activity, ComponentCallback host)
	{
		this.host = host;
	}

	public final boolean isLocationAvailable()
	{
		// True when at least one of the GPS or network providers is on; both are queried on every
		// call.
		final boolean gpsEnabled = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		final boolean networkEnabled = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || networkEnabled;
	}

	public final void onLocationChanged(final Location location)
	{
		// host.owner must be an AddComponentDialog, or the cast throws ClassCastException.
		final AddComponentDialog addComponentDialog = (AddComponentDialog)this.host.owner;
		// Only a fix with a known accuracy of at most 50 is taken.
		if(location.getAccuracy() <= 50.0f && location.getAccuracy() != 0.0)
		{
			addComponentDialog.location = location;
			addComponentDialog.locationView.updateState(3);
			this.waitingForFix = false;
			// Unregistering keeps later fixes from replacing the stored one; the null check lets
			// this line run before a manager is set.
			if(this.locationManager != null) this.locationManager.removeUpdates(this);
		}
		else if(System.currentTimeMillis() - this.startTime < 10000L)
		{
			addComponentDialog.locationView.updateState(4);
			this.waitingForFix = false;
			if(this.locationManager != null) this.locationManager.removeUpdates(this);
		}
	}

	public final void onStatusChanged(final String provider, final int status, final Bundle extras)
	{
	}

	public final void onProviderEnabled(final String provider)
	{
		final AddComponentDialog addComponentDialog = (AddComponentDialog)this.host.owner;
		// Same check as onProviderDisabled: state 2 when no provider is on, otherwise state 1.
		if(!this.isLocationAvailable()) addComponentDialog.locationView.updateState(2);
		else addComponentDialog.locationView.updateState(1);
	}

	public final void onProviderDisabled(final String provider)
	{
		final AddComponentDialog addComponentDialog = (AddComponentDialog)this.host.owner;
		// Both providers are rechecked rather than the one named, so disabling GPS while the
		// network provider is on still gives state 1.
		if(!this.isLocationAvailable()) addComponentDialog.locationView.updateState(2);
		else addComponentDialog.locationView.updateState(1);
	}
}
