/*
 * Builds the settings screen from the settings_preferences XML and gives each item in ITEMS a
 * SettingsClickListener carrying that item's index. While the fragment is resumed it also reacts
 * to stored preference changes. The host activity must implement CryptoHandler2, which is checked
 * on attach, and it is cast to CardDetector when a preference changes, so it must be both. The
 * Bluetooth switch starts or stops the service, while the hands-free and notification unlock
 * switches only reach a service that already exists.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.CardDetector;

import app.lorlemex.prefs.SettingsClickListener;
import app.lorlemex.support.AppUtils;

import callbacks.CryptoHandler2;

/**
 * The settings screen: the Bluetooth, hands-free and notification switches, and the items that
 * lead to system settings, calibration, pairing, security, notifications, device replacement
 * and info.
 */
public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** Keys of the items in the order of the {@link SettingsClickListener} types. */
    private static final String[] ITEMS = {"nfc_settings", "ble_settings", "calibrate", "add_locking_system",
            "security", "notifications", "replace_device", "info"};

    public CryptoHandler2 lorlemexHost;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // Failing on attach surfaces a wrong host at once, rather than later at the first
        // preference change.
        if (!(context instanceof CryptoHandler2)) {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
        lorlemexHost = (CryptoHandler2) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and the host's menu items would
        // stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, @NonNull final MenuInflater inflater) {
        // Clearing the menu removes every item the host added, so this screen shows an empty
        // options menu.
        menu.clear();
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey);
        // The array index is the type the listener receives, so "calibrate" gets type 2. Every key
        // in ITEMS must exist in the XML, otherwise findPreference returns null and the call
        // throws.
        for (int type = 0; type < ITEMS.length; type++) {
            findPreference(ITEMS[type]).setOnPreferenceClickListener(new SettingsClickListener(this, type));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so preference changes are handled only while this
        // screen is in front.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Starts or stops the Bluetooth service with the Bluetooth switch and hands the hands-free and
     * notification unlock switches to the running service.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences preferences, final String key) {
        // The cast throws ClassCastException if the host implements CryptoHandler2 but is not a
        // CardDetector.
        final CardDetector detector = (CardDetector) lorlemexHost;
        if ("ble_checkbox".equals(key)) {
            // The new state is read back through AppUtils, not from the preferences argument.
            if (AppUtils.isBleUnlockEnabled(detector)) {
                detector.connectBleService();
            } else {
                detector.stopBleService();
            }
        } else if (("hands_free_mode".equals(key) || "ble_notification_unlock".equals(key)) && detector.bleService != null) {
            detector.bleService.setHandsFree(AppUtils.isHandsFreeEnabled(detector));
        }
    }
}
