/*
 * Builds a read-only detail screen for one cylinder or wall reader from values passed in the
 * fragment arguments: a serialized MediumEntry, a CardState, a ReaderType, a maintenance task
 * list, a CardResult and an id string. bindViews sets the header icon and title, wires the
 * maintenance panel to the host's TaskListener, then appends labelled rows to one LinearLayout in
 * a fixed order, so the order of the addView calls is the order on screen. Most rows depend on the
 * CardState and on which MediumEntry fields are set. The three create* helpers inflate the rows
 * and give each view a content description built from a resource entry name or a tag. onAttach
 * must have stored the listener before any maintenance callback runs.
 */
package com.daldavex.lorlemex.ui.fragment.component;

import android.content.Context;
import android.support.v4.media.b_2;
import android.support.v4.media.c_2;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.custom.MaintenanceTasksView;
import com.daldavex.lorlemex.ui.fragment.AbstractFragment;

import app.ble.BitFlags;

import java.util.List;

import model.AreaEntry;
import component.MediumEntry;
import component.ComponentAlternativeDoorInfo;
import model.AutomaticPermanentOpeningPeriod;
import component.LogEntryPersistenceSettingsData;
import component.LogEntrySharingSettingsData;
import component.CylinderStatusFlag;

import listeners.ComponentInfoClickListener;

import reader.ReaderType;

import result.CardResult;
import result.CardState;
import result.MaintenanceTask;

import listeners.TaskListener;

import com.daldavex.lorlemex.entity.CylinderUnlockSyncMode;

import ui.listener.MaintenanceTasksCallback;

import datetime.OffsetFormat;
import datetime.TimeFormat;

/**
 * Fragment that shows the cylinder details
 */
public final class ComponentDetailFragment extends AbstractFragment {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Listener for task calls
     */
    public TaskListener listener;

    public ComponentDetailFragment() {
        super();
    }

    /**
     * Stores the host context as the TaskListener that the maintenance callbacks call. A host that
     * does not implement TaskListener fails here with a ClassCastException, before any view is
     * bound, instead of failing later when the user taps a maintenance action.
     */
    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);

        if (!(context instanceof TaskListener)) {
            throw new ClassCastException("Activity must implement TaskListener");
        }

        listener = (TaskListener) context;
    }

    @Override
    public void initLogic() {
    }

    @Override
    public int getMenuResId() {
        return R.menu.proxy_menu;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.actionbar_component_detail_content;
    }

    @Override
    public boolean isOptionsMenuEnabled() {
        return true;
    }

    /**
     * Reads all input from getArguments(), so the fragment must be created with an arguments
     * bundle. The component entry may be absent. Every section that uses it checks for null, and
     * everything after the name row is skipped when it is null.
     */
    @Override
    public void bindViews(final View view) {
        // May be null. The title, key system name, location, model, firmware and name rows each
        // fall back or are skipped in that case.
        final MediumEntry info = (MediumEntry) getArguments().getSerializable("ARGUMENT_COMPONENT_INFO");
        final CardState detailsType = (CardState) getArguments().getSerializable("ARGUMENT_DETAILS_TYPE");

        // title icon
        ImageView titleIcon = view.findViewById(R.id.icon_target);
        // Only ReaderType.CYLINDER selects the cylinder icon. Any other value, including a missing
        // argument, shows the wall reader icon. The same cylinder-or-else test picks the type word
        // in the title and in the type row.
        final int icon = ReaderType.CYLINDER.equals(getArguments().getSerializable("ARGUMENT_TYPE")) ? R.drawable.ic_cylinder : R.drawable.ic_wallreader;
        titleIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), icon, null));

        // title
        TextView title = view.findViewById(R.id.componentName);
        // The title format depends on the card state. Factory states use factory_state, OWN uses
        // the own title, and SHARED or FOREIGN variants use the foreign title, each filled with
        // the localized word "cylinder" or "wall reader". Any other state, including a null one,
        // falls through to the door name.
        if (CardState.FACTORY_STATE.equals(detailsType) || CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(detailsType)) {
            title.setText(String.format(
                    getString(R.string.factory_state),
                    ReaderType.CYLINDER.equals(getArguments().getSerializable("ARGUMENT_TYPE")) ? getString(R.string.cylinder) :
                            getString(R.string.wallreader)));

        } else if (CardState.OWN.equals(detailsType)) {
            title.setText(String.format(
                    getString(R.string.cylinder_detail_own_title),
                    ReaderType.CYLINDER.equals(getArguments().getSerializable("ARGUMENT_TYPE")) ? getString(R.string.cylinder) :
                            getString(R.string.wallreader)));

        } else if (CardState.SHARED.equals(detailsType) || CardState.FOREIGN.equals(detailsType) ||
                CardState.FOREIGN_WITH_MAINTENANCE.equals(detailsType)) {
            title.setText(String.format(
                    getString(R.string.cylinder_detail_foreign_title),
                    ReaderType.CYLINDER.equals(getArguments().getSerializable("ARGUMENT_TYPE")) ? getString(R.string.cylinder) :
                            getString(R.string.wallreader)));

        } else {
            // For the remaining states the plain door name is the title. With no entry or an empty
            // name the title view is removed from the layout rather than left blank.
            if (null != info && !info.doorNameOnly.isEmpty()) {
                title.setText(info.doorNameOnly);

            } else {
                title.setVisibility(View.GONE);
            }
        }

        // additional key system name
        if (CardState.OWN_SHARED_WITH_MAINTENANCE.equals(detailsType)) {
            final TextView additionalKeySystemName = view.findViewById(R.id.masterKeySystem);

            if (null != info) {
                // BitFlags.hasBits(1, viewType) chooses between the own customer name and the
                // shared customer name. The view is shown only when an entry exists. Otherwise it
                // keeps the visibility set by the layout.
                additionalKeySystemName.setText(
                        BitFlags.hasBits(1, info.viewType) ?
                                info.customerName :
                                info.customerNameShared);
                additionalKeySystemName.setVisibility(View.VISIBLE);
            }
        }

        // maintenance
        final MaintenanceTasksView maintenance = view.findViewById(R.id.maintenance_view);
        // An unchecked cast of the serialized list. The panel is hidden when the list is missing
        // or empty, or when it contains NO_MAINTENANCE anywhere. A list that holds NO_MAINTENANCE
        // together with real tasks is also hidden.
        final List<MaintenanceTask> maintenanceFlags = (List<MaintenanceTask>) getArguments().getSerializable("ARGUMENT_MAINTENANCE_LIST");
        if (null == maintenanceFlags || maintenanceFlags.isEmpty() || maintenanceFlags.contains(MaintenanceTask.NO_MAINTENANCE)) {
            maintenance.setVisibility(View.GONE);

        } else {
            maintenance.setVisibility(View.VISIBLE);
            // Each panel action is passed straight to a fixed method of the host listener. The
            // fragment keeps no state of its own for these actions.
            maintenance.callback = new MaintenanceTasksCallback() {
                @Override
                public void onPrimaryAction() {
                    listener.onTaskA();
                }

                @Override
                public void onHelp() {
                    listener.onTaskB();
                }

                @Override
                public void setBleEnabled(final boolean enabled) {
                    // The enabled argument is not passed on. The listener receives onTaskC for
                    // both true and false.
                    listener.onTaskC();
                }

                @Override
                public void onSecondaryAction() {
                    listener.onTaskD();
                }

                // The replacement callbacks only forward to the listener when their boolean is true; a
                // false value is dropped silently.
                @Override
                public void setPinEnabled(final boolean authorisationEnabled) {
                    if (authorisationEnabled) {
                        listener.onTaskK();
                    }
                }

                @Override
                public void setHandsFreeEnabled(final boolean th) {
                    if (th) {
                        listener.onTaskT();
                    }
                }

                @Override
                public void onReset() {
                    listener.onTaskL();
                }
            };
            // The proxy message may be absent from the arguments, in which case updateTasks
            // receives null.
            maintenance.updateTasks(maintenanceFlags, (CardResult) getArguments().getSerializable("ARGUMENT_PROXY_MESSAGE"));
        }

        // Every detail row below is appended here, so the sequence of addView calls sets the
        // visual order.
        final LinearLayout layout = view.findViewById(R.id.layout);

        // Adds a tappable location row only when a location string exists. The click listener
        // receives this fragment, the entry and the value 0.
        if (null != info && null != info.componentLocation) {
            final View addressInfoView = getInflater().inflate(R.layout.location_detail_info, null);
            final TextView addressTextView = addressInfoView.findViewById(R.id.subtitle);
            addressTextView.setText(info.componentLocation);
            addressInfoView.setOnClickListener(new ComponentInfoClickListener(this, info, 0));
            layout.addView(addressInfoView);
        }

        // The type row is added for every state, even when no component entry was passed.
        layout.addView(createDetailInfoView(R.string.cylinder_detail_type,
                ReaderType.CYLINDER.equals(getArguments().getSerializable("ARGUMENT_TYPE")) ? getString(R.string.cylinder) :
                        getString(R.string.wallreader)));

        // A modelType of 0 means no model row. Otherwise hasBits(2, modelType) selects the BLE
        // label and any other non-zero value selects the NFC label.
        if (null != info && 0 != (info.modelType)) {
            layout.addView(createDetailInfoView(R.string.component_model,
                    getString(BitFlags.hasBits(2, info.modelType) ? R.string.component_model_type_ble :
                            R.string.component_model_type_nfc)));
        }

        // The id comes straight from the arguments. If the key is missing, the row gets a null
        // value text.
        layout.addView(createDetailInfoView(R.string.cylinder_detail_id, getArguments().getString("ARGUMENT_ID")));

        // Firmware versions appear only in the three maintenance states, and only when an entry
        // exists.
        if (null != info &&
            (CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(detailsType) ||
             CardState.OWN_SHARED_WITH_MAINTENANCE.equals(detailsType) ||
             CardState.FOREIGN_WITH_MAINTENANCE.equals(detailsType))) {
            // firmware
            String cylinderKnobFirmwareVersionText = String.format(
                    ReaderType.CYLINDER.equals(info.readerType) ? getString(R.string.firmware_version_knob) :
                            getString(R.string.firmware_version_wallreader_readunit),
                    getFirmwareOrDefault(info.motorPicFirmwareVersion));
            // Three lines are joined with newlines: knob or read unit, electronic module or
            // control unit, and the locking component. The first two labels depend on the entry's
            // reader type. For example, versions "2.1", null and "" give "2.1" on the first line
            // and the undefined text on the other two.
            cylinderKnobFirmwareVersionText += '\n' + String.format(
                    ReaderType.CYLINDER.equals(info.readerType) ? getString(R.string.firmware_version_electronic_module) :
                            getString(R.string.firmware_version_wallreader_controlunit),
                    getFirmwareOrDefault(info.javaCardAppletVersion));
            cylinderKnobFirmwareVersionText += '\n' + String.format(
                    getString(R.string.firmware_version_locking_component),
                    getFirmwareOrDefault(info.picFirmwareVersion));

            layout.addView(createDetailInfoView(R.string.cylinder_details_firmware_version,
                    cylinderKnobFirmwareVersionText));
        }

        // Factory states show "none", foreign states show the foreign label, and every other state
        // shows the customer name, or "none" when the entry is missing.
        if (CardState.FACTORY_STATE.equals(detailsType) || CardState.FACTORY_STATE_WITH_MAINTENANCE.equals(detailsType)) {
            layout.addView(createDetailInfoView(R.string.cylinder_detail_name, getString(R.string.cylinder_detail_name_none)));

        } else if (CardState.FOREIGN_WITH_MAINTENANCE.equals(detailsType) || CardState.FOREIGN.equals(detailsType)) {
            layout.addView(createDetailInfoView(R.string.cylinder_detail_name, getString(R.string.cylinder_detail_name_foreign)));

        } else {
            layout.addView(createDetailInfoView(R.string.cylinder_detail_name, null != info ? info.customerName : getString(R.string.cylinder_detail_name_none)));
        }

        // All remaining sections read fields of the entry, so the method stops here when none was
        // passed.
        if (null == info) {
            return;
        }

        final ReaderType type = info.readerType;

        // The status section is a titled block. Each status line is added to its inner
        // layout_states container, and the block itself is appended to the main layout after the
        // loop.
        View statesView = getInflater().inflate(R.layout.cylinder_detail_state, null);
        TextView text = statesView.findViewById(R.id.state_title);
        text.setText(getString(R.string.cylinder_detail_state));

        // Accessibility
        String resourceEntryNameSate = getResources().getResourceEntryName(R.string.cylinder_detail_state);
        text.setContentDescription(getString(R.string.accessibility_title) + resourceEntryNameSate);

        LinearLayout statesLayout = statesView.findViewById(R.id.layout_states);

        // A null status list leaves the section with only its title. It is still added to the
        // layout.
        final List<CylinderStatusFlag> states = info.cylinderStatusFlags;
        if (null != states) {
            for (final CylinderStatusFlag state : states) {
                // check if blacklist extension is available
                boolean blackListExtensionAvailable = false;
                // Scans the whole list for any active entry whose type passes hasBits(13, type).
                // The result does not depend on the outer entry, so every iteration computes the
                // same value. When it is true, the area, removal, whitelist, installation,
                // replacement, attach and knob installation lines are suppressed.
                for (final CylinderStatusFlag blacklistStateEntry : states) {
                    if (BitFlags.hasBits(13, blacklistStateEntry.type) && blacklistStateEntry.isActive) {
                        blackListExtensionAvailable = true;
                        break;
                    }
                }

                final boolean ok = state.isActive;
                // A type of 0 gives an empty description. The description serves as the
                // accessibility tag of the line.
                final String stateDescription = state.type != 0 ? b_2.l(state.type).toLowerCase() : "";
                BitFlags.requireValid(state.type);
                // Each case maps one ordinal of the status type to a line. Some cases add a line
                // only while the flag is active, some pick an ok or an error icon from the flag,
                // and one depends on the reader type.
                switch (BitFlags.ordinal(state.type)) {
                    case 0:
                        if (ok) {
                            c_2.k(this, R.string.cylinder_detail_battery_low, R.drawable.ic_battery_low, stateDescription, statesLayout);
                        }
                        break;

                    case 1:
                        if (ok) {
                            c_2.k(this, R.string.cylinder_detail_battery_medium, R.drawable.ic_battery_medium, stateDescription, statesLayout);
                        }
                        break;

                    case 2:
                        if (ok) {
                            // Full battery uses a different icon and text for cylinders and for
                            // wall readers. The reader type here comes from the entry, not from
                            // the arguments.
                            statesLayout.addView(ReaderType.CYLINDER.equals(type) ?
                                    createStateImageView(R.drawable.ic_battery_full, getString(R.string.cylinder_detail_battery_full), stateDescription) :
                                    createStateImageView(R.drawable.ic_energy, getString(R.string.wallreader_detail_battery_full), stateDescription));
                        }
                        break;

                    case 3:
                        // The blacklist line is added for both flag values: ok when active, "not
                        // synchronized" when inactive.
                        statesLayout.addView(ok ?
                                createStateImageView(R.drawable.ic_ok, getString(R.string.cylinder_detail_bl_ok), stateDescription) :
                                createStateImageView(R.drawable.ic_error, getString(R.string.task_type_blacklist_not_synchronized), stateDescription));
                        break;

                    case 4:
                        if (!blackListExtensionAvailable) {
                            // When active, the area line is added only if there is at least one
                            // area name. When inactive, it is added if the area list merely
                            // exists, even if it is empty. With a null area list no line is added.
                            if (ok && (null != info.areaNames && !info.areaNames.isEmpty())) {
                                c_2.k(this, R.string.cylinder_detail_area_ok, R.drawable.ic_ok, stateDescription, statesLayout);

                            } else if (!ok && null != info.areaNames) {
                                c_2.k(this, R.string.task_type_area_not_synchronized, R.drawable.ic_error, stateDescription, statesLayout);
                            }
                        }
                        break;

                    case 5:
                        if (ok) {
                            c_2.k(this, R.string.cylinder_detail_timezone_ok, R.drawable.ic_ok, stateDescription, statesLayout);
                        } else {
                            c_2.k(this, R.string.task_type_timezones_not_synchronized, R.drawable.ic_error, stateDescription, statesLayout);
                        }
                        break;

                    case 6:
                        // This line uses a fixed tag instead of the status description, so its
                        // content description does not vary with the type value.
                        if (ok && !blackListExtensionAvailable) {
                            statesLayout.addView(createStateImageView(R.drawable.ic_error,
                                    getString(R.string.task_type_delete_cylinder),
                                    "COMPONENT_TO_BE_REMOVED".toLowerCase()));
                        }
                        break;

                    case 7:
                        if (ok) {
                            c_2.k(this, R.string.cylinder_detail_firmware_ok, R.drawable.ic_ok, stateDescription, statesLayout);
                        } else {
                            c_2.k(this, R.string.task_type_new_cylinder_firmware_available, R.drawable.ic_error, stateDescription, statesLayout);
                        }
                        break;

                    case 8:
                        if (!blackListExtensionAvailable) {
                            // No whitelist line is added when the foreign assignment count is 0.
                            // The sentinel -1 is non-zero and therefore still produces a line.
                            if (ok && 0L != info.foreignAssignmentCount) {
                                c_2.k(this, R.string.cylinder_detail_whitelist_ok, R.drawable.ic_ok, stateDescription, statesLayout);
                            } else if (!ok && 0L != info.foreignAssignmentCount) {
                                c_2.k(this, R.string.cylinder_detail_whitelist_error, R.drawable.ic_error, stateDescription, statesLayout);
                            }
                        }
                        break;

                    case 9:
                        // Here an inactive flag shows the time-ok line and an active flag shows
                        // the time-error line.
                        if (!ok) {
                            c_2.k(this, R.string.cylinder_detail_time_ok, R.drawable.ic_ok, stateDescription, statesLayout);
                        } else {
                            c_2.k(this, R.string.cylinder_detail_time_error, R.drawable.ic_error, stateDescription, statesLayout);
                        }
                        break;

                    case 10:
                        if (ok && !blackListExtensionAvailable) {
                            // Installation, replacement, knob attach and knob installation lines
                            // are error rows whose text switches between cylinder and read-unit
                            // wording by reader type. Each is shown only while active and without
                            // the blacklist extension.
                            statesLayout.addView(createErrorStateView(ReaderType.CYLINDER.equals(type) ? R.string.cylinder_details_installation :
                                    R.string.wallreader_details_installation, stateDescription));
                        }
                        break;

                    case 11:
                        if (ok && !blackListExtensionAvailable) {
                            statesLayout.addView(createErrorStateView(ReaderType.CYLINDER.equals(type) ? R.string.clyinder_details_replacement :
                                    R.string.task_wallreader_and_ru_replacement, stateDescription));
                        }
                        break;

                    case 12:
                        if (ok) {
                            statesLayout.addView(createStateImageView(R.drawable.ic_error, getString(R.string.cylinder_details_test_pending),
                                    "CYLINDER_TEST_PENDING".toLowerCase()));
                        }
                        break;

                    case 13:
                        if (ok && !blackListExtensionAvailable) {
                            statesLayout.addView(createErrorStateView(ReaderType.CYLINDER.equals(type) ? R.string.cylinder_details_attach_knob :
                                    R.string.cylinder_details_attach_ru, stateDescription));
                        }
                        break;

                    case 14:
                        if (ok && !blackListExtensionAvailable) {
                            statesLayout.addView(createErrorStateView(ReaderType.CYLINDER.equals(type) ? R.string.cylinder_details_knob_installation :
                                    R.string.cylinder_details_ru_installation, stateDescription));
                        }
                        break;

                    case 15:
                        if (ok) {
                            // Like the removal line, the defect line uses a fixed tag. Its text
                            // depends on the reader type.
                            statesLayout.addView(createStateImageView(R.drawable.ic_error, getString(ReaderType.CYLINDER.equals(type) ?
                                            R.string.menu_cylinder_defect_confirmation : R.string.menu_wallreader_defect_confirmation),
                                    "DAMAGED_CYLINDER_TO_BE_REMOVED".toLowerCase()));
                        }
                        break;

                    case 16:
                        statesLayout.addView(ok ?
                                createStateImageView(R.drawable.ic_ok, getString(R.string.cylinder_detail_permanent_opening_settings_synced), stateDescription) :
                                createStateImageView(R.drawable.ic_error, getString(R.string.cylinder_detail_permanent_opening_settings_error), stateDescription));
                        break;

                    case 17:
                        // The mapping is reversed compared with the neighbouring cases: an active
                        // flag shows the unblocking-duration error and an inactive flag shows
                        // synced.
                        statesLayout.addView(ok ?
                                createStateImageView(R.drawable.ic_error, getString(R.string.cylinder_detail_unblocking_duration_error), stateDescription) :
                                createStateImageView(R.drawable.ic_ok, getString(R.string.cylinder_detail_unblocking_duration_synced), stateDescription));
                        break;

                    case 18:
                        statesLayout.addView(ok ?
                                createStateImageView(R.drawable.ic_ok, getString(R.string.cylinder_detail_holiday_calendar_synced), stateDescription) :
                                createStateImageView(R.drawable.ic_error, getString(R.string.cylinder_detail_holiday_calendar_error), stateDescription));
                        break;

                    case 19:
                        // The RS485 line is shown only for wall readers. For any other reader type
                        // this case adds nothing.
                        if (ReaderType.WALLREADER.equals(type)) {
                            statesLayout.addView(ok ?
                                    createStateImageView(R.drawable.ic_ok, getString(R.string.wallreader_detail_rs485_synced), stateDescription) :
                                    createStateImageView(R.drawable.ic_error, getString(R.string.wallreader_detail_rs485_error), stateDescription));
                        }
                        break;

                    default:
                        // Ordinals outside 0 to 19 are ignored without adding a line.
                        break;
                }
            }
        }

        layout.addView(statesView);

        // Reuses the status block layout as a titled container for the door name. The first text
        // view is hidden and the second holds the name.
        if (null != info.doorName && !info.doorName.isEmpty()) {
            final String newName = info.doorName;
            View customerInfoView = getInflater().inflate(R.layout.cylinder_detail_state, null);
            View customerInfoTextView = getInflater().inflate(R.layout.cylinder_detail_door_customer_info, null);
            TextView stateTitle = customerInfoView.findViewById(R.id.state_title);
            TextView text1 = customerInfoTextView.findViewById(R.id.text1);
            TextView text2 = customerInfoTextView.findViewById(R.id.text2);

            stateTitle.setText(getString(R.string.cylinder_details_door_name));
            text1.setVisibility(View.GONE);
            text2.setText(newName);

            // Accessibility
            String resourceEntryName = getResources().getResourceEntryName(R.string.cylinder_details_door_name);
            stateTitle.setContentDescription(getString(R.string.accessibility_title) + resourceEntryName); // Door name
            text2.setContentDescription(getString(R.string.accessibility_description) + resourceEntryName);

            LinearLayout customerLayout = customerInfoView.findViewById(R.id.layout_states);
            customerLayout.addView(customerInfoTextView);
            layout.addView(customerInfoView);
        }

        // For each alternative door entry, two lines are appended: the customer info followed by a
        // colon, then the additional door info. For example, two entries give four text views.
        if (null != info.componentAlternativeDoorInfo && !info.componentAlternativeDoorInfo.isEmpty()) {
            final List<ComponentAlternativeDoorInfo> areas = info.componentAlternativeDoorInfo;
            View doorAreasView = getInflater().inflate(R.layout.cylinder_detail_areas, null);
            TextView description = doorAreasView.findViewById(R.id.text1);
            description.setText(getString(R.string.cylinder_details_alternative_door_name));

            LinearLayout areasLayout = doorAreasView.findViewById(R.id.areas);
            for (final ComponentAlternativeDoorInfo area : areas) {
                TextView areaTitle = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);
                areaTitle.setText(area.customerInfo + ":");
                areasLayout.addView(areaTitle);

                TextView areaValue = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);
                areaValue.setText(area.doorAdditionalInfo);
                areasLayout.addView(areaValue);
            }

            layout.addView(doorAreasView);
        }

        if (null != info.timezoneName) {
            // Joins the zone name, "UTC", the formatted offset and a newline, then appends the
            // summertime text. The result is passed through Html.fromHtml and flattened back to a
            // plain string.
            final String timezoneName = info.timezoneName + " UTC" + OffsetFormat.format(info.utcDelta) + "\n";
            final String detail = info.isSummertimeActive ? getString(R.string.cylinder_details_summertime) : getString(R.string.cylinder_details_summertime_inactive);
            layout.addView(createDetailInfoView(R.string.cylinder_details_timezone, Html.fromHtml(timezoneName + detail).toString()));
        }

        // A status of 0 means no holiday calendar row. Otherwise ordinal 0 shows active, ordinal 1
        // shows inactive, and any other ordinal shows "not in use".
        final boolean isHolidayCalendar = 0 != info.holidayCalendarStatus;
        if (isHolidayCalendar) {
            switch (BitFlags.ordinal(info.holidayCalendarStatus)) {
                case 0:
                    layout.addView(createDetailInfoView(R.string.cylinder_detail_holiday_calendar, getString(R.string.cylinder_detail_holiday_calendar_active)));
                    break;

                case 1:
                    layout.addView(createDetailInfoView(R.string.cylinder_detail_holiday_calendar, getString(R.string.cylinder_detail_holiday_calendar_inactive)));
                    break;

                default:
                    layout.addView(createDetailInfoView(R.string.cylinder_detail_holiday_calendar, getString(R.string.cylinder_detail_holiday_calendar_notinuse)));
                    break;
            }
        }

        // A boxed Boolean: null hides the row, while true or false choose the enabled or disabled
        // text.
        if (null != info.permanentOpeningEnabledOnCylinder) {
            layout.addView(createDetailInfoView(R.string.cylinder_details_permanent_opening_title,
                    info.permanentOpeningEnabledOnCylinder ? getString(R.string.cylinder_details_permanent_opening_enabled) :
                            getString(R.string.cylinder_details_permanent_opening_disabled)));
        }

        // Automatic permanent opening periods are listed only for these three card states. In any
        // other state they are hidden even when present.
        if (CardState.OWN_SHARED_WITH_MAINTENANCE.equals(detailsType) ||
            CardState.FOREIGN_WITH_MAINTENANCE.equals(detailsType) ||
            CardState.OWN_PERMISSION.equals(detailsType)) {
            if (null != info.automaticPermanentOpeningPeriods) {
                final List<AutomaticPermanentOpeningPeriod> permanentOpenTimes = info.automaticPermanentOpeningPeriods;
                View changedNamesView = getInflater().inflate(R.layout.cylinder_detail_areas, null);
                TextView description = changedNamesView.findViewById(R.id.text1);
                description.setText(getString(R.string.cylinder_details_automatic_permanent_opening_title));
                LinearLayout namesLayout = changedNamesView.findViewById(R.id.areas);
                for (final AutomaticPermanentOpeningPeriod item : permanentOpenTimes) {
                    final StringBuilder builder = new StringBuilder();
                    // Equal start and end values give a single "close" line with the start shown
                    // as weekday and time. Otherwise the line reads "open <start> - <end>".
                    if (item.from == item.to) {
                        builder.append(getString(R.string.cylinder_details_automatic_permanent_opening_close)).append(" ").append(TimeFormat.format(item.from, "E HH:mm"));

                    } else {
                        builder.append(getString(R.string.cylinder_details_automatic_permanent_opening_open)).append(" ");

                        final String fromTime = TimeFormat.format(item.from, "E HH:mm");
                        builder.append(fromTime)
                               .append(" - ");

                        final String toTime = TimeFormat.format(item.to, "HH:mm");
                        // When both times end in 00:00, the whole builder is replaced by the
                        // weekday plus the full-day text. For example, Mon 00:00 to 00:00 becomes
                        // "Mon <full day>".
                        if (fromTime.endsWith("00:00") && toTime.endsWith("00:00")) {
                            builder.delete(0, builder.length());
                            builder.append(TimeFormat.format(item.from, "E"))
                                   .append(" ")
                                   .append(requireActivity().getString(R.string.auth_type_permantent_full_day));

                        } else if (toTime.endsWith("00:00")) {
                            // An end time of midnight is shown as 24:00 so that it reads as the
                            // end of the day. For example, Mon 08:00 to 00:00 gives "open Mon
                            // 08:00 - 24:00".
                            builder.append("24:00");

                        } else {
                            builder.append(toTime);
                        }
                    }

                    final TextView tview = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);
                    // Trimming removes any leading or trailing spaces left by the appended parts.
                    tview.setText(builder.toString().trim());
                    namesLayout.addView(tview);
                }

                layout.addView(changedNamesView);
            }
        }

        // -1 marks an unknown duration. If either duration is -1, the opening times row is
        // skipped. The normal duration is passed to the format as a number and the extended one as
        // a string.
        if (-1 != info.extendedOpeningDuration && -1 != info.normalOpeningDuration) {
            final String normal = String.format(getString(R.string.cylinder_details_opening_time_normal), info.normalOpeningDuration);
            final String extended = String.format(getString(R.string.cylinder_details_opening_time_extended), String.valueOf(info.extendedOpeningDuration));
            layout.addView(createDetailInfoView(R.string.cylinder_details_opening_times, normal + "\n" + extended));
        }

        // areas
        if (null != info.areaNames && !info.areaNames.isEmpty()) {
            final List<AreaEntry> areas = info.areaNames;
            View areasView = getInflater().inflate(R.layout.cylinder_detail_areas, null);
            text = areasView.findViewById(R.id.text1);
            text.setText(getString(R.string.cylinder_detail_areas));
            LinearLayout areasLayout = areasView.findViewById(R.id.areas);

            // Accessibility
            String resourceEntryNameAreas = getResources().getResourceEntryName(R.string.cylinder_detail_areas);
            // One counter runs across all area groups, so the numbering continues between groups.
            // For example, groups of two and one names get suffixes 0, 1 and 2.
            int id = 0;
            text.setContentDescription(getString(R.string.accessibility_title) + resourceEntryNameAreas);

            for (final AreaEntry areaGroup : areas) {
                // Groups are flattened: every name of every group becomes its own line, and group
                // boundaries are not shown.
                for (final String name : areaGroup.names) {
                    TextView areaView = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);
                    areaView.setText(name);

                    // Accessibility
                    areaView.setContentDescription(getString(R.string.accessibility_description) + id);
                    id++;
                    areasLayout.addView(areaView);
                }
            }

            layout.addView(areasView);
        }

        // foreign_count
        if (-1 != info.foreignAssignmentCount) {
            // Shows the raw count, including 0. Only the -1 sentinel hides the row.
            layout.addView(createDetailInfoView(R.string.cylinder_details_foreign_count, String.valueOf(info.foreignAssignmentCount)));
        }

        if (null != info.logEntryPersistenceSettings && !info.logEntryPersistenceSettings.isEmpty()) {
            final List<LogEntryPersistenceSettingsData> persistenceSettings = info.logEntryPersistenceSettings;

            View persistenceSetting = getInflater().inflate(R.layout.cylinder_detail_areas, null);
            TextView description = persistenceSetting.findViewById(R.id.text1);
            description.setText(getString(R.string.persistence_settings_title));

            // Accessibility
            String resourceEntryNamePersistence = getResources().getResourceEntryName(R.string.persistence_settings_title);
            // This counter is separate from the area counter and is combined with the resource
            // entry name, so these descriptions stay distinct from the area ones.
            int id1 = 0;
            description.setContentDescription(getString(R.string.accessibility_title) + resourceEntryNamePersistence);

            LinearLayout areasLayout = persistenceSetting.findViewById(R.id.areas);
            for (final LogEntryPersistenceSettingsData persistence : persistenceSettings) {
                TextView areaText = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);

                // Accessibility
                areaText.setContentDescription(getString(R.string.accessibility_description) + resourceEntryNamePersistence + '_' + id1);
                id1++;

                // Log type 1 shows "on" and 3 shows "off". Any other value shows a plural string
                // that uses daysToKeepLogEntries both to pick the plural form and as the number,
                // so 7 gives the plural form for 7 filled with 7.
                if (1 == persistence.lockingEventLogType) {
                    areaText.setText(getString(R.string.persistence_settings_on));

                } else if (3 == persistence.lockingEventLogType) {
                    areaText.setText(getString(R.string.persistence_settings_off));

                } else {
                    areaText.setText(getResources().getQuantityString(R.plurals.persistence_settings_days_to_keep_quantity, persistence.daysToKeepLogEntries, persistence.daysToKeepLogEntries));
                }

                areasLayout.addView(areaText);
            }

            layout.addView(persistenceSetting);
        }

        // sharing Setting
        if (null != info.logEntrySharingSettingsData && !info.logEntrySharingSettingsData.isEmpty()) {
            final List<LogEntrySharingSettingsData> sharingSettings = info.logEntrySharingSettingsData;
            // Every sharing line names the same customer name. Only the sharing flag differs
            // between entries.
            final String keySystemName = info.customerName;

            View persistenceSetting = getInflater().inflate(R.layout.cylinder_detail_areas, null);
            TextView description = persistenceSetting.findViewById(R.id.text1);
            description.setText(getString(R.string.sharing_settings_data_title));

            // Accessibility
            String resourceEntryNamePersistence = getResources().getResourceEntryName(R.string.sharing_settings_data_title);
            int descriptionId = 0;
            description.setContentDescription(getString(R.string.accessibility_title) + resourceEntryNamePersistence);


            LinearLayout areasLayout = persistenceSetting.findViewById(R.id.areas);
            for (final LogEntrySharingSettingsData persistence : sharingSettings) {
                TextView areaText = (TextView) getInflater().inflate(R.layout.cylinder_areas_text, null);

                // Accessibility
                areaText.setContentDescription(getString(R.string.accessibility_description) + resourceEntryNamePersistence + '_' + descriptionId);
                descriptionId++;

                // When sharing is on, an empty string fills the negation slot. When sharing is
                // off, the localized "not" text is inserted.
                final String format = String.format(getString(R.string.sharing_settings_data_info), keySystemName,
                        persistence.shareLogEntriesWithOwner ? "" : getString(R.string.sharing_settings_not));
                // The formatted text is rendered as HTML, so markup in the string resource shows
                // as styling.
                areaText.setText(Html.fromHtml(format));

                areasLayout.addView(areaText);
            }

            layout.addView(persistenceSetting);
        }

        // Empty comments are skipped as well as null ones.
        if (null != info.comment && info.comment.length() > 0) {
            layout.addView(createDetailInfoView(R.string.cylinder_details_comment, info.comment));
        }

        // Any sync mode other than NEVER counts as enabled.
        if (null != info.unlockSyncMode) {
            layout.addView(createDetailInfoView(R.string.cylinder_details_component_sync_title,
                    CylinderUnlockSyncMode.NEVER != info.unlockSyncMode ? getString(R.string.cylinder_details_component_sync_enabled) :
                            getString(R.string.cylinder_details_component_sync_disabled)));
        }

        // Unlike the status cases, this row checks the reader type from the arguments, not from
        // the entry. It reuses the sync enabled and disabled strings for its value.
        if (null != info.rs485OutputActivated && ReaderType.WALLREADER.equals(getArguments().getSerializable("ARGUMENT_TYPE"))) {
            layout.addView(createDetailInfoView(R.string.cylinder_details_component_rs485_output_title,
                    info.rs485OutputActivated ? getString(R.string.cylinder_details_component_sync_enabled) :
                            getString(R.string.cylinder_details_component_sync_disabled)));
        }

        // A boxed Boolean: null hides the hands-free row.
        if (null != info.handsFreeModeEnabled) {
            layout.addView(createDetailInfoView(R.string.cylinder_details_hands_free_mode, getString(info.handsFreeModeEnabled ?
                    R.string.cylinder_details_hands_free_mode_active : R.string.cylinder_details_hands_free_mode_inactive)));
        }
    }

    /**
     * Inflates one status row with an icon and a text. The image content description is the icon
     * prefix, the tag, an underscore and the drawable's entry name. The text description is the
     * description prefix plus the tag.
     */
    public final View createStateImageView(final int imageResId, final String stateText, final String tag) {
        View imageView = getInflater().inflate(R.layout.cylinder_detail_state_image, null);
        ImageView image = imageView.findViewById(R.id.state_image);

        // Accessibility
        if (-1 == imageResId) {
            image.setVisibility(View.GONE);

        } else {
            String resourceEntryName = getResources().getResourceEntryName(imageResId);
            image.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imageResId, null));
            image.setContentDescription(getString(R.string.accessibility_icon) + tag + '_' + resourceEntryName); // State Name
        }

        TextView text = imageView.findViewById(R.id.state_text);
        text.setText(stateText);

        // Accessibility
        text.setContentDescription(getString(R.string.accessibility_description) + tag); // Tagname for Error

        return imageView;
    }

    /**
     * Status row with the error icon and text taken from a string resource.
     */
    public final View createErrorStateView(final int stringResId, final String tag) {
        return createStateImageView(R.drawable.ic_error, getString(stringResId), tag);
    }

    /**
     * Builds the inflater from the activity's base context. requireActivity throws when the
     * fragment is detached, so every row helper works only while the fragment is attached.
     */
    public final LayoutInflater getInflater() {
        return LayoutInflater.from(requireActivity().getBaseContext());
    }

    /**
     * Inflates a header and value pair. Both content descriptions are built from the header's
     * resource entry name, so two rows with the same header get the same descriptions.
     */
    public final View createDetailInfoView(final int headerResId, final String text) {
        View textView = getInflater().inflate(R.layout.authorization_detail_info, null);

        // Accessibility
        String resourceEntryName = getResources().getResourceEntryName(headerResId);

        TextView text1 = textView.findViewById(R.id.text1);
        text1.setText(getString(headerResId));
        text1.setContentDescription(getString(R.string.accessibility_title) + resourceEntryName); //title

        TextView text2 = textView.findViewById(R.id.text2);
        text2.setText(text);
        text2.setContentDescription(getString(R.string.accessibility_description) + resourceEntryName);

        return textView;
    }

    /**
     * A null or empty version is replaced by the localized "undefined" text. Any other string is
     * returned unchanged.
     */
    public final String getFirmwareOrDefault(final String firmwareVersion) {
        if (null == firmwareVersion || 0 == firmwareVersion.length()) {
            return getString(R.string.firmware_version_undefined);
        }

        return firmwareVersion;
    }
}
