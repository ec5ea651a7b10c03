/*
 * Builds the detail screen for a card from the CardResult in the "RESULT" argument. The title is
 * chosen from the card state, pending tasks go to a MaintenanceTasksView, and label/value rows are
 * appended to R.id.layout in a fixed order. createDetailView makes each row and createStateView
 * makes each status entry, and both build accessibility descriptions from string or drawable
 * resource entry names. onAttach requires the host to implement ProxyResultListener and keeps it
 * in listener, and this fragment is handed to ProxyResultTasksCallback for the task rows.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.custom.MaintenanceTasksView;

import app.ble.BitFlags;

import ui.listener.ProxyResultTasksCallback;

import callbacks.ProxyResultListener;

import result.CardResult;
import result.CardState;
import result.MaintenanceTask;

import java.util.ArrayList;

/**
 * Shows the details of a card proxy result.
 */
public class ProxyResultSimple extends Fragment {

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView.
     */
    public ProxyResultListener listener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_proxy_simple, container, false);

        Bundle bundle = getArguments();
        // Expects an arguments Bundle. If the Bundle has no RESULT the value is null, and only the
        // action bar setup runs.
        CardResult proxyResult = (CardResult) bundle.get("RESULT");

        if (proxyResult != null) {
            ArrayList<MaintenanceTask> maintenanceTasks = proxyResult.tasks;

            TextView textView = rootView.findViewById(R.id.componentName);
            // Title priority is factory states first, then foreign, then own, and the door name
            // only for any other state. For example, an OWN card with doorName "Main" shows the
            // own-card text, not "Main". If nothing matches, the title keeps the layout's text.
            if (CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(proxyResult.state) ||
                    CardState.FACTORY_STATE.equals(proxyResult.state)) {
                String text = String.format(getString(R.string.factory_state), getString(R.string.card2));
                textView.setText(text);
            }
            else if (CardState.FOREIGN.equals(proxyResult.state) ||
                    CardState.FOREIGN_WITH_MAINTENANCE.equals(proxyResult.state)) {
                textView.setText(getString(R.string.card_detail_name_foreign));
            }
            else if (CardState.OWN.equals(proxyResult.state)) {
                textView.setText(getString(R.string.card_detail_name_own));
            }
            else if (proxyResult.details != null &&
                    proxyResult.details.doorName != null &&
                    !proxyResult.details.doorName.isEmpty()) {
                textView.setText(proxyResult.details.doorName);
            }

            //MAINTENANCE TASKS
            MaintenanceTasksView maintenanceView = rootView.findViewById(R.id.maintenance_view);
            // The task view is hidden when the list is null or empty, or when it contains
            // NO_MAINTENANCE anywhere, even alongside other tasks.
            if (maintenanceTasks != null && !maintenanceTasks.isEmpty()) {
                if (!maintenanceTasks.contains(MaintenanceTask.NO_MAINTENANCE)) {

                    // The listener is set before updateTasks so the view has it when the task rows
                    // are built.
                    maintenanceView.callback = new ProxyResultTasksCallback(this);
                    maintenanceView.updateTasks(maintenanceTasks, proxyResult);
                }
                else {
                    maintenanceView.setVisibility(View.GONE);
                }
            } else {
                maintenanceView.setVisibility(View.GONE);
            }

            //CARD DETAIL INFORMATION
            LinearLayout layout = rootView.findViewById(R.id.layout);
            // The type row and the key-name row are always added first, whatever the state or
            // details.
            String detailTypeCard = getString(R.string.card);
            layout.addView(createDetailView(R.string.card_detail_type, detailTypeCard));

            layout.addView(createDetailView(R.string.card_detail_id, proxyResult.keyName));

            if (proxyResult.details != null) {

                // The door name row repeats the title source, but it is shown for every state
                // whenever a non-empty name exists.
                boolean hasName = proxyResult.details.doorName != null && !proxyResult.details.doorName.isEmpty();

                if (hasName) {
                    layout.addView(createDetailView(R.string.card_name, proxyResult.details.doorName));
                }

                String version = proxyResult.details.doorAdditionalInfo;
                if (version != null && !version.isEmpty()) {
                    layout.addView(createDetailView(R.string.card_version, version));
                }

                // A chipType of 0 adds no chip row. When BitFlags.isFlagSet(1, chipType) holds,
                // the smx1 label is used, and any other nonzero value gets the smx3 label.
                int chipType = proxyResult.chipType;
                if (chipType != 0) {
                    boolean isSmxI = BitFlags.isFlagSet(1, chipType);
                    String cardText = isSmxI ? getString(R.string.card_chip_type_smx1) :
                            getString(R.string.card_chip_type_smx3);
                    layout.addView(createDetailView(R.string.card_chip_type, cardText));
                }

                //CARD STATUS VIEW
                if (CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(proxyResult.state) ||
                        CardState.OWN_SHARED_WITH_MAINTENANCE.equals(proxyResult.state)) {
                    // Firmware counts as failed if the tasks include UPDATE_COMPONENT, or if the
                    // reported version differs from newestCapFileVersion. For example, version
                    // "2.1" with newest "2.3" fails. With a null newest version, only the task
                    // list decides.
                    boolean fwFailed =
                            (maintenanceTasks != null && maintenanceTasks.contains(MaintenanceTask.UPDATE_COMPONENT)) ||
                            (version != null && !version.isEmpty() &&
                            proxyResult.details.newestCapFileVersion != null &&
                            !version.equals(proxyResult.details.newestCapFileVersion));

                    // Inflated with no parent, so its layout params come from the row's XML; it is
                    // attached later through layout.addView.
                    View view = LayoutInflater.from(getActivity().getBaseContext())
                            .inflate(R.layout.cylinder_detail_state, null);

                    TextView stateTitle = view.findViewById(R.id.state_title);
                    stateTitle.setText(getString(R.string.medium_detail_state));
                    stateTitle.setContentDescription(
                            getString(R.string.accessibility_title) +
                            getResources().getResourceEntryName(R.string.medium_detail_state));

                    LinearLayout statesLayout = view.findViewById(R.id.layout_states);
                    // The synchronized entry always uses the OK icon, and only the firmware entry
                    // varies.
                    statesLayout.addView(
                            createStateView(
                                    R.drawable.ic_ok,
                                    getString(R.string.card_status_synchronized),
                                    getResources().getResourceEntryName(
                                            R.string.card_status_synchronized)));

                    if (fwFailed) {
                        statesLayout.addView(
                                createStateView(
                                        R.drawable.ic_error,
                                        getString(R.string.card_status_fw_fail),
                                        getResources().getResourceEntryName(
                                                R.string.card_status_fw_fail)));
                    }
                    else {
                        statesLayout.addView(
                                createStateView(
                                        R.drawable.ic_ok,
                                        getString(R.string.card_status_fw_ok),
                                        getResources().getResourceEntryName(
                                                R.string.card_status_fw_ok)));
                    }
                    layout.addView(view);
                }

                // Only the exact FOREIGN state replaces a real cylinder name with the foreign
                // text, so FOREIGN_WITH_MAINTENANCE still shows the name. An empty name in a
                // factory state shows the "none" text, and in other states no row is added.
                String cylinderName = proxyResult.details.mediumIdentifier;
                if (cylinderName != null && !cylinderName.isEmpty()) {
                    if (!CardState.FOREIGN.equals(proxyResult.state)) {
                        layout.addView(createDetailView(R.string.cylinder_detail_name, cylinderName));
                    }
                    else {
                        layout.addView(createDetailView(R.string.cylinder_detail_name,
                                getString(R.string.cylinder_detail_name_foreign)));
                    }
                }
                else if (CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(proxyResult.state) ||
                        CardState.FACTORY_STATE.equals(proxyResult.state)) {
                    layout.addView(createDetailView(R.string.cylinder_detail_name,
                            getString(R.string.cylinder_detail_name_none)));
                }

                String owner = proxyResult.details.description;
                if (owner != null && !owner.isEmpty()) {
                    layout.addView(createDetailView(R.string.card_owner, owner));
                }
            }
            else {
                // Without details, the cylinder row always shows the foreign text whatever the
                // state, and the chip row follows the same rule as above.
                layout.addView(
                        createDetailView(R.string.cylinder_detail_name,
                                getString(R.string.cylinder_detail_name_foreign)));
                int chipType = proxyResult.chipType;
                if (chipType != 0) {
                    boolean isSmxI = BitFlags.isFlagSet(1, chipType);
                    String cardText = isSmxI ? getString(R.string.card_chip_type_smx1) :
                            getString(R.string.card_chip_type_smx3);
                    layout.addView(createDetailView(R.string.card_chip_type, cardText));
                }
            }
        }

        // This runs even when no result was found, so the up arrow is enabled in every case.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity aca = (AppCompatActivity) activity;
                ActionBar actionBar = aca.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }

        return rootView;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time rather than later in
        // use.
        if (context instanceof ProxyResultListener) {
            listener = (ProxyResultListener) context;
        } else {
            throw new ClassCastException("Activity must implement TaskListener");
        }
    }

    /**
     * The label comes from the string id and the value from content. Both accessibility
     * descriptions end with the label's resource entry name, for example the title prefix plus
     * "card_detail_id" for the id row.
     */
    public final View createDetailView(final int id, final String content) {
        View view = LayoutInflater.from(getActivity().getBaseContext())
                .inflate(R.layout.authorization_detail_info, null);
        TextView text1 = view.findViewById(R.id.text1);
        text1.setText(getString(id));
        TextView text2 = view.findViewById(R.id.text2);
        text2.setText(content);

        String resourceName = getResources().getResourceEntryName(id);

        text1.setContentDescription(getString(R.string.accessibility_title) + resourceName);
        text2.setContentDescription(getString(R.string.accessibility_description) + resourceName);

        return view;
    }

    /**
     * A resImg of -1 hides the icon. Otherwise the icon description is the icon prefix, then
     * accessibilityText, "_" and the drawable entry name, for example
     * "card_status_synchronized_ic_ok" after the prefix.
     */
    public final View createStateView(final int resImg, final String desc, final String accessibilityText) {
        View view = LayoutInflater.from(getActivity().getBaseContext())
                .inflate(R.layout.cylinder_detail_state_image, null);
        ImageView stateImage = view.findViewById(R.id.state_image);

        if (resImg == -1) {
            stateImage.setVisibility(View.GONE);
        }
        else {
            stateImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), resImg));
            stateImage.setVisibility(View.VISIBLE);
            String resId = getResources().getResourceEntryName(resImg);
            stateImage.setContentDescription(getString(R.string.accessibility_icon) + accessibilityText + "_" + resId);
        }

        TextView stateText = view.findViewById(R.id.state_text);
        stateText.setText(desc);
        // This looks up the same state_text view again to set its description, using the
        // description prefix plus accessibilityText.
        view.findViewById(R.id.state_text).setContentDescription(getString(R.string.accessibility_description) + accessibilityText);

        return view;
    }
}
