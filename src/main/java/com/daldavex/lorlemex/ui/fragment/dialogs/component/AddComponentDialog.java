/*
 * Shows a form for naming a newly found card or cylinder, choosing its customer and, for
 * cylinders, attaching a location fix, then passes the result to the hosting activity.
 * onCreateDialog reads the fragment arguments, fills the inputs and writes the chosen customer
 * into the "id" argument. onPositiveClick reads that argument back and builds a TrackRecord from
 * the inputs. This class only ever clears location; a fix has to be stored in the public field
 * from elsewhere, and the ComponentCallback given to the location view gets a reference to this
 * dialog. The host must implement CryptoHandler, whose dialog-closed flag is cleared on create and
 * set on destroy.
 */
package com.daldavex.lorlemex.ui.fragment.dialogs.component;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.lorlemex.support.PermissionHelper;
import app.lorlemex.support.ServiceLauncher;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.custom.LocationCustomView;
import com.daldavex.lorlemex.ui.fragment.dialogs.AbstractAlertDialog;
import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import callback.CryptoHandler;

import location.LocationFetcher;
import callbacks.ComponentCallback;

import message.TrackRecord;

import pin.PinStrengthWatcher;

import reader.ReaderType;

import listeners.ItemSelectionListener;

import java.util.ArrayList;
import java.util.List;

public final class AddComponentDialog extends AbstractAlertDialog {
	public LocationCustomView locationView;
	public EditText nameInput;
	public EditText additionalNameInput;
	public EditText customerError;
	public Location location;
	public CryptoHandler callback;

	@Override
	public final void onNegativeClick(DialogInterface dialog) {
		dialog.dismiss();
	}

	@Override
	public final void onPositiveClick(DialogInterface dialog) {
		TrackRecord trackRecord;
		// An id of -1 belongs to the inserted "no selection" spinner entry, so saving is refused
		// until a real customer is chosen; the error appears on customerError and the dialog stays
		// open.
		if (getArguments().getLong("id") == -1) {
			nameInput.setFocusableInTouchMode(true);
			customerError.requestFocus();
			customerError.setError(getString(R.string.proxy_add_component_customer_error));
			return;
		}
		// Type 1 is a card: its single input goes into the fourth constructor slot, and the name
		// and address slots stay null.
		if (getArguments().getInt("type") == 1) {
			trackRecord = new TrackRecord(getArguments().getLong("id"),
					null,
					null,
					nameInput.getText().toString(), ReaderType.CARD);
		} else {
			trackRecord = new TrackRecord(getArguments().getLong("id"),
					nameInput.getText().toString(),
					additionalNameInput.getText().toString(),
					null, ReaderType.CYLINDER);
			// Coordinates are copied only when a fix exists, the view's flags equal 3 and its
			// checkbox is still ticked. The cast truncates accuracy, so 12.8 becomes 12.
			if (location != null && locationView.flags == 3
					&& locationView.checkBox.isChecked()) {
				trackRecord.accuracy = (int) location.getAccuracy();
				trackRecord.latitude = location.getLatitude();
				trackRecord.longitude = location.getLongitude();
			}
		}
		// With any other host the record is built but not delivered, and the dialog is still
		// dismissed below.
		if (getActivity() instanceof ProxySyncResultActivity) {
			ProxySyncResultActivity activity = (ProxySyncResultActivity) getActivity();
			activity.pendingComponent = trackRecord;
			// A card is completed at once. A cylinder goes to ServiceUpdate for a label check
			// while a progress dialog stays open.
			if (ReaderType.CARD.equals(trackRecord.source)) {
				activity.completeAddComponent(true);
			} else {
				new CheckComponentLabelDialogProgress().show(
						activity.getSupportFragmentManager(), "DIALOG_SHOWING");
				Intent service = new Intent(activity, ServiceUpdate.class);
				service.putExtra("KEY_CHECK_COMPONENT", trackRecord);
				service.putExtra("KEY_ALCA", true);
				ServiceLauncher.launch(activity, service);
			}
		}
		dialog.dismiss();
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// Fails during attach, so callback is non-null by the time onCreateDialog and onDestroy
		// use it.
		if (context instanceof CryptoHandler) {
			callback = (CryptoHandler) context;
		} else {
			throw new ClassCastException("Activity must implement ILorlemex");
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		callback.setDialogClosed(false);
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add_component, null);
		int type = getArguments().getInt("type");
		String typeString = type == 0
				? getString(R.string.proxy_cylinder)
				: getString(R.string.proxy_card);
		TrackRecord trackRecord = (TrackRecord) getArguments().getSerializable("acm");
		((TextView) rootView.findViewById(R.id.mediumIdentifier))
				.setText(type == 0
						? getString(R.string.cylinder_detail_id) + ": " + getArguments().getString("mediumIdentifier")
						: getString(R.string.card_detail_id) + ": " + getArguments().getString("mediumIdentifier"));
		nameInput = rootView.findViewById(R.id.name);
		nameInput.setHint(type == 0
				? getString(R.string.proxy_add_component_name_hint)
				: getString(R.string.card_name));
		// A passed-in record pre-fills the form: a card shows its identifier, and a cylinder shows
		// its name and address.
		if(trackRecord != null) {
			nameInput.setText(type == 1 ? trackRecord.identifier : trackRecord.name);
		}
		additionalNameInput = rootView.findViewById(R.id.additionalname);
		if(trackRecord != null && type == 0) {
			additionalNameInput.setText(trackRecord.address);
		}
		customerError = rootView.findViewById(R.id.error_spinner);
		// In the error case both fields are flagged and refilled from the record's name and
		// address, which for a card replaces the identifier set above. A single PinStrengthWatcher
		// instance watches both fields.
		if (getArguments().getBoolean("isError")) {
			nameInput.setError(getString(R.string.proxy_add_component_labeling_error));
			additionalNameInput.setError(getString(R.string.proxy_add_component_labeling_error));
			if(trackRecord != null) {
				nameInput.setText(trackRecord.name);
				additionalNameInput.setText(trackRecord.address);
			}
			nameInput.setOnClickListener(v -> {
				nameInput.setFocusable(true);
				nameInput.setFocusableInTouchMode(true);
			});
			PinStrengthWatcher strengthWatcher = new PinStrengthWatcher(1, this);
			nameInput.addTextChangedListener(strengthWatcher);
			additionalNameInput.addTextChangedListener(strengthWatcher);
		}
		if(type == 1) {
			additionalNameInput.setVisibility(View.GONE);
		}
		TextView singleCustomer = rootView.findViewById(R.id.single_customer);
		Spinner spinnerCustomer = rootView.findViewById(R.id.spinner_customer);
		List<String> names = getArguments().getStringArrayList("customerName");
		long[] idArray = getArguments().getLongArray("customerId");
		List<Long> ids = new ArrayList<>();
		if(idArray != null) {
			for (long id : idArray) {
				ids.add(id);
			}
		}
		// With two or more customers a spinner is shown whose first entry is "no selection" with
		// id -1. Names and ids both gain this entry so their positions keep matching, and the
		// listener receives the same ids list.
		if(names != null && names.size() > 1) {
			spinnerCustomer.setVisibility(View.VISIBLE);
			spinnerCustomer.setOnItemSelectedListener(new ItemSelectionListener(this, ids));
			singleCustomer.setVisibility(View.GONE);
			ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
			names.add(0, getString(R.string.proxy_add_component_no_selection));
			ids.add(0, -1L);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerCustomer.setAdapter(adapter);
			// The record's timestamp field is compared with the customer ids to find the row to
			// preselect. For ids [-1, 7, 9], a value of 9 gives position 2.
			if(trackRecord != null) {
				long ls = trackRecord.timestamp;
				int pos = 0;
				for (long singleId : ids) {
					if (ls == singleId) break;
					pos++;
				}
				// an unknown customer falls back to the "no selection" entry
				if (pos == ids.size()) {
					pos = 0;
				}
				spinnerCustomer.setSelection(pos);
			}
		} else {
			// With one customer or fewer, no choice is offered: the first id is written into the
			// arguments, so onPositiveClick accepts it.
			getArguments().putLong("id", ids.get(0));
		}
		// Each name overwrites the label, so only the last one stays visible; in the spinner case
		// this label is hidden anyway.
		for (String singleName : names) {
			singleCustomer.setText(singleName);
		}
		AlertDialogHeader titleHeader = rootView.findViewById(R.id.titleHeader);
		titleHeader.setTitle(String.format(getString(R.string.proxy_add_component_title), typeString));
		// Cylinders only: location lookup starts at once and restarts whenever the user switches
		// the view's toggle on (not when a good fix ticks it); switching it off clears the fix.
		if(type != 1) {
			locationView = rootView.findViewById(R.id.location);
			locationView.updateState(1);
			locationView.holder = new ComponentCallback(0, this);
			locationView.checkBox.setOnClickListener(v -> {
				if (locationView.checkBox.isChecked()) {
					startLocationUpdates();
				} else {
					location = null;
				}
			});
			startLocationUpdates();
		}
		return createAlertDialog(rootView, getString(R.string.dialog_btn_cancel), getString(R.string.dialog_add_component_button));
	}

	/**
	 * Each call builds a new LocationFetcher bound to the view's holder, so repeated calls
	 * register separate listeners, and each one is removed by its own timer.
	 */
	public final void startLocationUpdates() {
		locationView.updateState(1);
		FragmentActivity activity = getActivity();
		LocationFetcher locationFetcher = new LocationFetcher(
				activity, locationView.holder);
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without fine-location permission, the view shows state 4 and request code 2 is
			// raised, but only when the host is an AppCompatActivity. Otherwise nothing is
			// registered and the view keeps state 1.
			if (activity instanceof AppCompatActivity) {
				locationView.updateState(4);
				PermissionHelper.requestPermission((AppCompatActivity) activity, 2);
			}
		} else {
			// The fetcher is marked as waiting and stamped with the start time before the GPS and
			// network providers are asked for updates every 100 ms with no minimum distance.
			locationFetcher.waitingForFix = true;
			locationFetcher.startTime = System.currentTimeMillis();
			locationFetcher.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			locationFetcher.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 0.0F, locationFetcher, null);
			locationFetcher.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100L, 0.0F, locationFetcher, null);
			// Updates stop after 10 seconds; when they are not available the view also switches
			// to state 2.
			if(locationFetcher.isLocationAvailable()) {
				new Handler().postDelayed(() -> locationFetcher.locationManager.removeUpdates(locationFetcher), 10000);
			} else {
				locationView.updateState(2);
				new Handler().postDelayed(() -> locationFetcher.locationManager.removeUpdates(locationFetcher), 10000);
			}
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Resets the flag raised in onCreateDialog, so the host sees the dialog as closed once the
		// fragment is destroyed.
		callback.setDialogClosed(true);
	}
}
