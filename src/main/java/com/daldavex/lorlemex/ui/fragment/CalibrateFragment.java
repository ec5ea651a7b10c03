/*
 * Preference screen for hands-free calibration, loaded from the calibrate_preferences XML. The
 * host must implement CryptoHandler2, which onAttach stores in lorlemexHost, failing otherwise.
 * Each onResume wires the three calibration entries to UnlockCalibrateClickListener with the
 * values 0, 1 and 2, adds a divider once, sets the action bar title and registers for shared
 * preference changes. onPause unregisters, so changes are handled only while the fragment is
 * resumed. A change to ble_checkbox opens the system Bluetooth settings.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.daldavex.lorlemex.R;

import callbacks.CryptoHandler2;

import app.lorlemex.prefs.UnlockCalibrateClickListener;

/**
 * Shows the preferences for the hands-free calibration.
 */
public class CalibrateFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Host captured in onAttach; it stays null until the fragment is attached.
     */
    public CryptoHandler2 lorlemexHost = null;

    @Override
    public final void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement CryptoHandler2 throws ClassCastException,
        // so the fragment cannot run without such a host.
        if (context instanceof CryptoHandler2) {
            lorlemexHost = (CryptoHandler2) context;
        } else {
            throw new ClassCastException("Activity must implement ILorlemex");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes menu items that are already present, which leaves this screen with none of its
        // own; setHasOptionsMenu(true) in onCreate makes this callback run.
        menu.clear();
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.calibrate_preferences);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass builds the preference list view, and only its background is changed here.
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // set the background color of the whole fragment view
        rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primaryColorBackground));

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pairs with the registration at the end of onResume, so no change callback reaches a
        // paused fragment.
        final SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        if (sharedPreferences != null) {
            // Stop listening for preference changes
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Set up the ClickListeners for the calibration preferences
        Preference distanceLock = getPreferenceManager().findPreference("distance_cylinder");
        // Listeners are attached again on every resume; a key that is absent from the XML is
        // skipped rather than causing a failure.
        if (distanceLock != null) {
            distanceLock.setOnPreferenceClickListener(new UnlockCalibrateClickListener(this, 0));
        }

        Preference distanceUnlock = getPreferenceManager().findPreference("distance_wallreader");
        if (distanceUnlock != null) {
            distanceUnlock.setOnPreferenceClickListener(new UnlockCalibrateClickListener(this, 1));
        }

        Preference distanceReset = getPreferenceManager().findPreference("reset_distance");
        if (distanceReset != null) {
            distanceReset.setOnPreferenceClickListener(new UnlockCalibrateClickListener(this, 2));
        }

        // This runs on every resume, so the divider is added only when the screen lacks it.
        final PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The key set on the new screen below is what this lookup finds on the next resume, which
        // keeps it to a single divider.
        if (preferenceScreen.findPreference("calibrate_divider") == null) {
            final PreferenceScreen preferenceScreenDivider = getPreferenceScreen().getPreferenceManager().createPreferenceScreen(getPreferenceScreen().getContext());
            preferenceScreenDivider.setKey("calibrate_divider");
            preferenceScreenDivider.setLayoutResource(R.layout.notification_divider);
            preferenceScreen.addPreference(preferenceScreenDivider);
        }

        // The title is set only when the host is an AppCompatActivity that has a support action
        // bar; otherwise it is left unchanged.
        final FragmentActivity activity = getActivity();
        if (null != activity) {
            if (activity instanceof AppCompatActivity) {
                final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity.getSupportActionBar() != null) {
                    appCompatActivity.getSupportActionBar().setTitle(R.string.title_hands_free_calibrate);
                }
            }
        }

        SharedPreferences sharedPreferences = getPreferenceScreen().getSharedPreferences();
        if (sharedPreferences != null) {
            // Listen for preference changes
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
        // A null key, which newer Android versions report when all preferences are cleared, is
        // ignored, as are keys that are not on this screen.
        if (key == null) {
            return;
        }

        final Preference pref = findPreference(key);
        if (pref == null) {
            return;
        }

        // Any change to ble_checkbox, checked or unchecked, opens the system Bluetooth settings;
        // the stored value itself is not read.
        if (key.equals("ble_checkbox") && pref instanceof CheckBoxPreference) {
            final Intent bluetoothIntent = new Intent("android.settings.BLUETOOTH_SETTINGS");
            startActivity(bluetoothIntent);
        }
    }
}
