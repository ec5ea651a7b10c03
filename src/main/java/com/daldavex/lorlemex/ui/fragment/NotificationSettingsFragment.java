/*
 * Builds the notification settings screen in code rather than from XML and rebuilds it completely
 * on every onResume. onCreatePreferences installs an empty screen, and onCreateView places a
 * warning view above the list. onResume shows the warning only while the app's notifications are
 * disabled, then clears the screen and adds checkbox groups for range (only on devices with BLE),
 * maintenance, authorization and battery warnings. Each group has a master checkbox, plus one
 * dependent checkbox per customer when there are two or more customers. Masters are disabled while
 * notifications are off, and dividers separate the groups.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.preferences.LorleMexCheckBoxPreference;
import com.google.android.material.datepicker.d;

import app.lorlemex.db.ComponentInfoLoader;

import java.util.ArrayList;

import app.lorlemex.model.CustomerInfoDisplayData;

/**
 * Shows the UI that allows the user to enable or disable the notifications.
 */
public class NotificationSettingsFragment extends PreferenceFragmentCompat {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Removes menu items that are already present, so this screen shows none of its own.
        menu.clear();
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The screen starts empty; onResume adds all preferences.
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireActivity());
        setPreferenceScreen(screen);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // set the background color of the whole fragment view
        rootView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primaryColorBackground));

        // add the notification warning as header view
        final LayoutInflater li = LayoutInflater.from(requireActivity().getBaseContext());
        // With a null parent the row is not attached here; the addView call below inserts it.
        final View layout = li.inflate(R.layout.notification_warning_item, null);
        final Button bt = layout.findViewById(R.id.button);
        if (bt != null) {
            bt.setOnClickListener(new d(7, this));
        }
        // Index 0 places the warning above the preference list.
        if (rootView instanceof LinearLayout) {
            ((LinearLayout) rootView).addView(layout, 0);
        }

        final FragmentActivity activity = getActivity();
        if (null != activity) {
            if (activity instanceof AppCompatActivity) {
                final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                if (appCompatActivity.getSupportActionBar() != null) {
                    appCompatActivity.getSupportActionBar().setTitle(R.string.menu_messages);
                }
            }
        }

        return rootView;
    }

    /**
     * Whatever divider is requested, a transparent one is used, so list items get no visible
     * separator; the groups rely on the notification_divider rows added in onResume.
     */
    @Override
    public final void setDivider(Drawable divider) {
        super.setDivider(new ColorDrawable(0x00000000));
    }

    /**
     * Any requested height is replaced with 0.
     */
    @Override
    public final void setDividerHeight(int height) {
        super.setDividerHeight(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Read on each resume, so returning from the system settings updates both the warning and
        // the enabled state of the masters.
        final boolean areNotificationEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled();
        final View view = this.getView();

        if (view != null) {
            final View warningView = view.findViewById(R.id.notification_warning);
            if (!areNotificationEnabled) {
                warningView.setVisibility(View.VISIBLE);
            } else {
                warningView.setVisibility(View.GONE);
            }
        }

        // Everything is removed and rebuilt, so customers added or removed since the last resume
        // are reflected and no preference is added twice.
        getPreferenceScreen().removeAll();

        final TypedValue typedValue = new TypedValue();
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), typedValue.resourceId);

        // The list built with true supplies the maintenance entries; the list built with false
        // supplies the range, authorization and battery entries.
        final ArrayList<CustomerInfoDisplayData> maintenanceCustomerData = ComponentInfoLoader.getAllCustomerInfos(getContext(), true);
        final ArrayList<CustomerInfoDisplayData> customerData = ComponentInfoLoader.getAllCustomerInfos(getContext(), false);

        // radius related categories
        if (AppUtils.hasBleFeature(requireContext())) {
            // The range group exists only when the device reports BLE support. Its master is shown
            // only if there is at least one customer, so zero customers leaves just the divider.
            final LorleMexCheckBoxPreference showAuthorization = new LorleMexCheckBoxPreference(contextThemeWrapper);
            showAuthorization.contentDescription = getString(R.string.settings_notifications_radius);
            showAuthorization.setTitle(getString(R.string.settings_notifications_in_range));
            showAuthorization.setKey("pref_notification_show_key");
            // The wording depends on the count: two or more customers select the systems_text
            // variant.
            showAuthorization.setSummary(customerData.size() > 1 ? R.string.settings_notifications_in_range_systems_text : R.string.settings_notifications_in_range_text);
            showAuthorization.setDefaultValue(true);
            showAuthorization.setEnabled(areNotificationEnabled);
            if (!customerData.isEmpty()) {
                getPreferenceScreen().addPreference(showAuthorization);
            }

            // Per-customer entries appear only with two or more customers; a single customer is
            // covered by the master alone. Keys are show_ followed by the customer id, so customer
            // 12 gives show_12.
            if (customerData.size() > 1) {
                for (CustomerInfoDisplayData customerInfoDisplayData : customerData) {
                    final LorleMexCheckBoxPreference showMaintenance = new LorleMexCheckBoxPreference(contextThemeWrapper);
                    showMaintenance.contentDescription = getString(R.string.settings_notifications_radius) + "_" + customerInfoDisplayData.customerId;
                    showMaintenance.setTitle(customerInfoDisplayData.companyName);
                    showMaintenance.setKey("show_" + customerInfoDisplayData.customerId);
                    showMaintenance.setDefaultValue(true);
                    getPreferenceScreen().addPreference(showMaintenance);
                    // A size above 1 means the list is non-empty, so the master with this key was
                    // added above; the child is disabled whenever that master is unchecked or
                    // disabled.
                    showMaintenance.setDependency("pref_notification_show_key");
                }
            }

            final PreferenceScreen preferenceScreenDivider = getPreferenceScreen().getPreferenceManager().createPreferenceScreen(getPreferenceScreen().getContext());
            preferenceScreenDivider.setLayoutResource(R.layout.notification_divider);
            getPreferenceScreen().addPreference(preferenceScreenDivider);
        }

        // maintenance related categories
        final LorleMexCheckBoxPreference showMaintenance = new LorleMexCheckBoxPreference(contextThemeWrapper);
        showMaintenance.contentDescription = getString(R.string.settings_notifications_maintenance);
        showMaintenance.setTitle(getString(R.string.menu_maintenance));
        showMaintenance.setKey("pref_maintenance_key");
        showMaintenance.setSummary(maintenanceCustomerData.size() > 1 ? R.string.settings_notifications_maintenance_systems_text : R.string.settings_notifications_maintenance_text);
        showMaintenance.setDefaultValue(true);
        showMaintenance.setEnabled(areNotificationEnabled);
        // As with the range group, the maintenance master appears only if at least one maintenance
        // customer exists.
        if (!maintenanceCustomerData.isEmpty()) {
            getPreferenceScreen().addPreference(showMaintenance);
        }

        if (maintenanceCustomerData.size() > 1) {
            for (CustomerInfoDisplayData customerInfoDisplayData : maintenanceCustomerData) {
                // Only customers with hasFactoryState get their own entry, keyed maintenance_
                // followed by the id. For example, with two maintenance customers of which one
                // lacks the flag, a single child appears under the master.
                if (!customerInfoDisplayData.hasFactoryState) {
                    continue;
                }
                final LorleMexCheckBoxPreference showMaintenanceTemp = new LorleMexCheckBoxPreference(contextThemeWrapper);
                showMaintenanceTemp.contentDescription = getString(R.string.settings_notifications_maintenance) + "_" + customerInfoDisplayData.customerId;
                showMaintenanceTemp.setTitle(customerInfoDisplayData.companyName);
                showMaintenanceTemp.setKey("maintenance_" + customerInfoDisplayData.customerId);
                showMaintenanceTemp.setDefaultValue(true);
                getPreferenceScreen().addPreference(showMaintenanceTemp);
                showMaintenanceTemp.setDependency("pref_maintenance_key");
            }
        }

        // This divider is added even when the maintenance group shows nothing.
        final PreferenceScreen maintenanceScreenDivider = getPreferenceScreen().getPreferenceManager().createPreferenceScreen(getPreferenceScreen().getContext());
        maintenanceScreenDivider.setLayoutResource(R.layout.notification_divider);
        getPreferenceScreen().addPreference(maintenanceScreenDivider);

        // authorization related categories
        final LorleMexCheckBoxPreference showAuthorization = new LorleMexCheckBoxPreference(contextThemeWrapper);
        showAuthorization.contentDescription = getString(R.string.settings_notifications_authorization);
        showAuthorization.setTitle(getString(R.string.settings_notifications_authorizations));
        showAuthorization.setKey("pref_authorization_key");
        showAuthorization.setSummary(customerData.size() > 1 ? R.string.settings_notifications_authorizations_systems_text : R.string.settings_notifications_authorizations_text);
        showAuthorization.setDefaultValue(true);
        showAuthorization.setEnabled(areNotificationEnabled);
        // Unlike the range and maintenance masters, the authorization master is added even when
        // there are no customers.
        getPreferenceScreen().addPreference(showAuthorization);

        // Child keys are authorization_ followed by the customer id, and each child depends on
        // pref_authorization_key.
        if (customerData.size() > 1) {
            for (CustomerInfoDisplayData customerInfoDisplayData : customerData) {
                final LorleMexCheckBoxPreference showAuthorizations = new LorleMexCheckBoxPreference(contextThemeWrapper);
                showAuthorizations.setTitle(customerInfoDisplayData.companyName);
                showAuthorizations.contentDescription = getString(R.string.settings_notifications_authorization) + "_" + customerInfoDisplayData.customerId;
                showAuthorizations.setKey("authorization_" + customerInfoDisplayData.customerId);
                showAuthorizations.setDefaultValue(true);
                getPreferenceScreen().addPreference(showAuthorizations);
                showAuthorizations.setDependency("pref_authorization_key");
            }
        }

        final PreferenceScreen authorizationScreenDivider = getPreferenceScreen().getPreferenceManager().createPreferenceScreen(getPreferenceScreen().getContext());
        authorizationScreenDivider.setLayoutResource(R.layout.notification_divider);
        getPreferenceScreen().addPreference(authorizationScreenDivider);

        // Like authorization, this master is always added, and it is disabled while notifications
        // are off.
        final LorleMexCheckBoxPreference batteryStateWarning = new LorleMexCheckBoxPreference(contextThemeWrapper);
        batteryStateWarning.contentDescription = getString(R.string.settings_battery_state_warning);
        batteryStateWarning.setTitle(getString(R.string.settings_battery_state_warning_title));
        batteryStateWarning.setKey("pref_battery_state_warning_key");
        batteryStateWarning.setSummary(getString(R.string.settings_battery_state_warning_summary));
        batteryStateWarning.setDefaultValue(true);
        batteryStateWarning.setEnabled(areNotificationEnabled);
        getPreferenceScreen().addPreference(batteryStateWarning);

        // Children are keyed battery_warning_ followed by the customer id. They do not get the
        // notifications-enabled flag themselves and follow their master through the dependency.
        if (customerData.size() > 1) {
            for (CustomerInfoDisplayData customerInfoDisplayData : customerData) {
                final LorleMexCheckBoxPreference batteryStateWarningCustomer = new LorleMexCheckBoxPreference(contextThemeWrapper);
                batteryStateWarningCustomer.setTitle(customerInfoDisplayData.companyName);
                batteryStateWarningCustomer.contentDescription = getString(R.string.settings_battery_state_warning) + "_" + customerInfoDisplayData.customerId;
                batteryStateWarningCustomer.setKey("battery_warning_" + customerInfoDisplayData.customerId);
                batteryStateWarningCustomer.setDefaultValue(true);
                getPreferenceScreen().addPreference(batteryStateWarningCustomer);
                batteryStateWarningCustomer.setDependency("pref_battery_state_warning_key");
            }
        }

        // A trailing divider closes the battery group.
        final PreferenceScreen divider2 = getPreferenceScreen().getPreferenceManager().createPreferenceScreen(getPreferenceScreen().getContext());
        divider2.setLayoutResource(R.layout.notification_divider);
        getPreferenceScreen().addPreference(divider2);
    }
}
