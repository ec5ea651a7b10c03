/*
 * Shows a kill-switch message above a list of Bluetooth components found while the screen is
 * visible. onAttach demands that the host activity implement both CryptoHandler2 and
 * BluetoothActionListener; initLogic turns the navigation menu off and creates the list adapter,
 * which bindViews then puts on the ListView with a click listener. Between onResume and onPause a
 * local broadcast receiver listens on "INTENT_FILTER_BLE", and the static addComponents merges
 * newly reported components into the adapter. The options menu stays disabled.
 */
package com.daldavex.lorlemex.ui.fragment.killswitch;

import android.content.Context;
import android.content.IntentFilter;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.lorlemex.support.AppUtils;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.ui.custom.BluetoothDisabledView;
import com.daldavex.lorlemex.ui.fragment.AbstractFragment;

import app.lorlemex.adapter.AuthKeyListAdapter;

import app.lorlemex.model.AuthKeyListDisplayData;

import listeners.BluetoothActionListener;

import callbacks.CryptoHandler2;

import ui.receiver.ActionBroadcastReceiver;

import ui.receiver.ComponentClickListener;

import bluetooth.BluetoothComponent;

import java.util.ArrayList;

/**
 * The forced update Fragment, displays the available components.
 */
public class ForcedUpdateFragment extends AbstractFragment {

    /**
     * Tab listener.
     */
    public CryptoHandler2 tabsListener;

    /**
     * Bluetooth listener.
     */
    public BluetoothActionListener bluetoothListener;

    /**
     * Authorization key list adapter.
     */
    public AuthKeyListAdapter componentAdapter;

    /**
     * Bluetooth disabled view.
     */
    public BluetoothDisabledView bluetoothWidget;

    /**
     * Bluetooth receiver.
     */
    public final ActionBroadcastReceiver bluetoothReceiver = new ActionBroadcastReceiver(0, ForcedUpdateFragment.this);

    /**
     * Add components.
     *
     * @param bluetoothComponents the bluetooth components
     */
    public static void addComponents(final ForcedUpdateFragment context, final ArrayList<BluetoothComponent> bluetoothComponents) {
        // An empty list changes nothing. A component is skipped when there is no adapter yet, when
        // the adapter already holds it, or when it has no displayData.
        for (final BluetoothComponent bluetoothComponent : bluetoothComponents) {
            if (context.componentAdapter != null) {
                // The hasItem check keeps a component that is reported twice from being listed
                // twice.
                if (!context.componentAdapter.hasItem(bluetoothComponent)
                        && bluetoothComponent.displayData != null) {
                    // These writes change the component's own displayData object before it is
                    // wrapped for the adapter, so the note shows the address and the status shows
                    // the component type.
                    bluetoothComponent.displayData.note = bluetoothComponent.address;
                    bluetoothComponent.displayData.status = bluetoothComponent.componentType;
                    context.componentAdapter.add(new AuthKeyListDisplayData(bluetoothComponent.displayData));
                    if (context.bluetoothWidget != null) {
                        // Hidden as soon as one component is added and never shown again here; a
                        // null widget leaves it as it is.
                        context.bluetoothWidget.findViewById(R.id.txt_component_search).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // Failing at attach time stops a wrong host before any later cast. The first check passes
        // before the second runs, so a host with only CryptoHandler2 still throws.
        if (!(activity instanceof CryptoHandler2)) {
            throw new ClassCastException("Activity must implement ILorlemexTabs");
        }

        tabsListener = (CryptoHandler2) activity;

        if (!(activity instanceof BluetoothActionListener)) {
            throw new ClassCastException("Activity must implement BluetoothActionListener");
        }

        bluetoothListener = (BluetoothActionListener) activity;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_forced_update;
    }

    /**
     * Init navigation menu and adapter.
     */
    @Override
    public final void initLogic() {
        ((Lorlemex) tabsListener).setupNavigationMenu(false);
        // bindViews sets this adapter on the ListView, so it has to exist before the views are
        // bound.
        componentAdapter = new AuthKeyListAdapter(getActivity(), true, false, false);
    }

    @Override
    public final void bindViews(final View view) {
        // With a null view nothing is bound and bluetoothWidget stays null, which addComponents
        // and onResume both allow.
        if (view != null) {
            view.findViewById(R.id.info).setVisibility(View.GONE);

            TextView textView = (TextView) view.findViewById(R.id.forced_update_text);
            // Html.fromHtml renders the markup in the message string.
            textView.setText(Html.fromHtml(getString(R.string.fragment_killswitch_message)));

            final ListView listView = (ListView) view.findViewById(R.id.list_components);
            listView.setAdapter(componentAdapter);
            listView.setOnItemClickListener(new ComponentClickListener(ForcedUpdateFragment.this));
            // Bluetooth Button
            bluetoothWidget = (BluetoothDisabledView) view.findViewById(R.id.ble_widget);

            // Bluetooth availability info
            final TextView infoText = (TextView) view.findViewById(R.id.headerInfo);
            if (infoText != null) {
                // The header text is replaced only when the device lacks BLE; otherwise the
                // layout's own text stays.
                if (!AppUtils.hasBleFeature(getContext())) {
                    infoText.setText(getString(R.string.list_ble_component_header_info));
                }
            }
        }
    }

    @Override
    public final boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Register the receiver to get the Bluetooth broadcast
        final IntentFilter intFilt = new IntentFilter("INTENT_FILTER_BLE");
        // Paired with the unregister in onPause, so broadcasts arrive only while the fragment is
        // resumed and the receiver is never registered twice.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bluetoothReceiver, intFilt);

        if (bluetoothWidget != null) {
            // Refreshed on each resume, since Bluetooth may have been switched on or off while the
            // screen was paused.
            bluetoothWidget.updateBleState(getContext());
        }
    }

    @Override
    public final void onPause() {
        // Unregistered before calling super.onPause, the reverse of the order used in onResume.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bluetoothReceiver);
        super.onPause();
    }
}
