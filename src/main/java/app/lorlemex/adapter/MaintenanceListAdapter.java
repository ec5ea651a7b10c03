/*
 * Backs an expandable list in which each group is a KeyRingListItem, either a header row (group
 * type 1) or a component row (group type 0) whose CardInfo holds a list of SearchQuery children,
 * one per maintenance task. getGroupType decides the type from the item's itemType flags, and that
 * one decision drives getChildrenCount, getGroupView and getChildView. Header groups report no
 * children, so getChild and getChildView are only reached for component groups. Every view method
 * inflates its layout once, caches the looked-up widgets in a holder stored as the view tag, and
 * reuses it when the list passes back a recycled convertView. The groups list starts empty and is
 * filled from outside, and hideEmptyState is read again on every header bind.
 */
package app.lorlemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.entity.TaskInfo;

import listeners.BluetoothActionListener;
import app.lorlemex.model.CardInfo;
import app.lorlemex.model.KeyRingListItem;
import app.lorlemex.model.SearchQuery;
import app.ble.BitFlags;

import java.util.ArrayList;

/**
 * Adapter für die Wartungsliste.
 */
public final class MaintenanceListAdapter extends BaseExpandableListAdapter {

    /**
     * Context.
     */
    public final Context context;

    /**
     * Listener für Bluetooth-Aktionen der Activity.
     */
    public final BluetoothActionListener listener;

    /**
     * Enthält die Daten für diesen Adapter.
     */
    public final ArrayList groups;

    /**
     * True, wenn der Empty-State Header in der Liste nicht angezeigt werden soll.
     */
    public boolean hideEmptyState;

    /**
     * Konstruktor.
     * 
     * @param activity Context
     */
    public MaintenanceListAdapter(final FragmentActivity activity) {
        // The activity is kept as the Context for layout inflaters and for every string and
        // resource lookup in the view methods.
        this.context = activity;

        // Every accessor casts elements to KeyRingListItem, so only such items may be added here;
        // callers fill the list and then notify the adapter themselves.
        groups = new ArrayList();

        // The activity must implement BluetoothActionListener; otherwise construction fails at
        // once with a ClassCastException instead of failing later during binding.
        if (activity instanceof BluetoothActionListener) {
            this.listener = (BluetoothActionListener) activity;
        } else {
            throw new ClassCastException("Activity must implement BluetoothActionListener");
        }
    }

    @Override
    public final Object getChild(final int groupPosition, final int childPosition) {

        // Reads the task straight from the group's keyRingItem.queries, which only works for
        // component groups; header groups never get here because getChildrenCount returns 0 for
        // them.
        return ((KeyRingListItem) groups.get(groupPosition)).keyRingItem.queries.get(childPosition);
    }

    @Override
    public final long getChildId(final int groupPosition, final int childPosition) {

        // Ids are plain positions, in line with hasStableIds returning false, so a child's id
        // changes whenever its queries list is reordered.
        return childPosition;
    }

    @Override
    public final View getChildView(final int groupPosition, final int childPosition,
        final boolean isLastChild, final View convertView, final ViewGroup parent) {
        // The list hands back a recycled row from the same child layout; if there is none, a new
        // one is inflated and its widgets are cached.
        View retView = convertView;
        SimpleItemViews views;

        // Only new rows pay for the findViewById lookups; the SimpleItemViews holder goes into the
        // tag, so later binds read it back from the tag instead.
        if (retView == null) {
            LayoutInflater layoutinflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            retView = layoutinflater.inflate(R.layout.list_item_task, parent, false);

            views = new SimpleItemViews();

            views.icon = (ImageView) retView.findViewById(R.id.task_icon);
            views.text = (TextView) retView.findViewById(R.id.task_name);
            views.container = retView.findViewById(R.id.child_divider);

            retView.setTag(views);

        } else {
            views = (SimpleItemViews) retView.getTag();
        }

        // The task and the owning component id are read fresh from groups on each bind, because a
        // recycled row may have shown a different group and child before.
        SearchQuery query = (SearchQuery) ((KeyRingListItem) groups.get(groupPosition)).keyRingItem.queries
            .get(childPosition);
        long cardId = ((KeyRingListItem) groups.get(groupPosition)).keyRingItem.componentId;

        // All text, icon and divider updates happen inside this branch, so a child is only rebound
        // when its query is non-null.
        if (query != null) {
            // The query string is compared against TaskInfo.Type constant names, so the match is
            // exact and case-sensitive.
            String taskType = query.query;

            int stringId;

            // Maps each task-type name to a label resource; some types share a label, for example
            // both CYLINDER_TEST_PENDING and WALL_READER_TEST_PENDING use task_test_pending.
            if (TaskInfo.Type.AREAS_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_type_area_not_synchronized;

            } else if (TaskInfo.Type.BLACKLIST_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_type_blacklist_not_synchronized;

            } else if (TaskInfo.Type.CHANGE_BATTERY.name().equals(taskType)) {
                stringId = R.string.task_type_change_battery;

            } else if (TaskInfo.Type.CLOCK_INVALID.name().equals(taskType)) {
                stringId = R.string.task_type_clock_invalid;

            } else if (TaskInfo.Type.DELETE_CYLINDER.name().equals(taskType)) {
                stringId = R.string.task_type_delete_cylinder;

            } else if (TaskInfo.Type.EMPTY_BATTERY.name().equals(taskType)) {
                stringId = R.string.task_type_empty_battery;

            } else if (TaskInfo.Type.NEW_CYLINDER_FIRMWARE_AVAILABLE.name().equals(taskType)) {
                stringId = R.string.task_type_new_cylinder_firmware_available;

            } else if (TaskInfo.Type.NEW_WALL_READER_FIRMWARE_AVAILABLE.name().equals(taskType)) {
                stringId = R.string.task_type_new_wall_reader_firmware_available;

            } else if (TaskInfo.Type.TIMEZONES_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_type_timezones_not_synchronized;

            } else if (TaskInfo.Type.WHITELIST_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.cylinder_detail_whitelist_error;

            } else if (TaskInfo.Type.KNOB_INSTALLATION.name().equals(taskType)) {
                stringId = R.string.task_knob_installation;

            } else if (TaskInfo.Type.KNOB_REPLACEMENT.name().equals(taskType)) {
                stringId = R.string.task_knob_repalcement;

            } else if (TaskInfo.Type.CYLINDER_AND_KNOB_INSTALLATION.name().equals(taskType)) {
                stringId = R.string.task_cylinder_and_knob_installation;

            } else if (TaskInfo.Type.CYLINDER_AND_KNOB_REPLACEMENT.name().equals(taskType)) {
                stringId = R.string.task_cylinder_and_knob_replacement;

            } else if (TaskInfo.Type.REMOVE_DAMAGED_CYLINDER_VALUE.name().equals(taskType)) {
                stringId = R.string.task_remove_damaged_cylinder_value;

            } else if (TaskInfo.Type.CYLINDER_TEST_PENDING.name().equals(taskType)) {
                stringId = R.string.task_test_pending;

            } else if (TaskInfo.Type.DELETE_WALL_READER.name().equals(taskType)) {
                stringId = R.string.task_type_delete_cylinder;

            } else if (TaskInfo.Type.CONTROL_AND_READER_UNIT_REPLACEMENT.name().equals(taskType)) {
                stringId = R.string.task_wallreader_and_ru_replacement;

            } else if (TaskInfo.Type.READER_UNIT_REPLACEMENT.name().equals(taskType)) {
                stringId = R.string.task_ru_repalcement;

            } else if (TaskInfo.Type.CONTROL_AND_READER_UNIT_INSTALLATION.name().equals(taskType)) {
                stringId = R.string.task_wallreader_and_ru_installation;

            } else if (TaskInfo.Type.READER_UNIT_INSTALLATION.name().equals(taskType)) {
                stringId = R.string.task_ru_installation;

            } else if (TaskInfo.Type.WALL_READER_TEST_PENDING.name().equals(taskType)) {
                stringId = R.string.task_test_pending;

            } else if (TaskInfo.Type.REMOVE_DAMAGED_WALL_READER.name().equals(taskType)) {
                stringId = R.string.task_remove_damaged_wallreader_value;

            } else if (TaskInfo.Type.UNBLOCKING_DURATION_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_unblocking_duration_not_synchronized;

            } else if (TaskInfo.Type.HOLIDAY_CALENDAR_NOT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_holiday_calendar_not_synchronized;

            } else if (TaskInfo.Type.PERMANENT_OPENING_SETTINGS_SYNCHRONIZED.name()
                .equals(taskType)) {
                stringId = R.string.task_permanent_opening_not_synchronized;

            } else if (TaskInfo.Type.RS485_OUTPUT_SYNCHRONIZED.name().equals(taskType)) {
                stringId = R.string.task_rs485_output_not_synchronized;

            } else {
                // Any string that matches no listed type, including a new enum constant not added
                // to this chain, shows the generic task_not_defined label.
                stringId = R.string.task_not_defined;
            }

            views.text.setText(context.getString(stringId));

            // The description joins the maintenance_task prefix, the lowercased type and the
            // component id; for CHANGE_BATTERY on component 42 this gives the prefix followed by
            // "change_battery_42".
            views.text.setContentDescription(context.getString(R.string.maintenance_task)
                + taskType.toLowerCase() + "_" + cardId);

            int iconId;

            // Only the two battery tasks get their own icon, medium for CHANGE_BATTERY and low for
            // EMPTY_BATTERY; every other type shares the neutral warning icon.
            if (TaskInfo.Type.CHANGE_BATTERY.name().equals(taskType)) {
                iconId = R.drawable.ic_battery_medium;

            } else if (TaskInfo.Type.EMPTY_BATTERY.name().equals(taskType)) {
                iconId = R.drawable.ic_battery_low;

            } else {
                iconId = R.drawable.ic_warning_neutral;
            }

            views.icon.setImageResource(iconId);

            // This description also carries the child position; for the second child (position 1)
            // of EMPTY_BATTERY on component 7 it reads the icon prefix followed by
            // "1_empty_battery_7".
            views.icon.setContentDescription(context.getString(R.string.accessibility_icon)
                + childPosition + "_" + taskType.toLowerCase() + "_" + cardId);

            // The divider appears only under a group's last child, closing off the block; both
            // branches must set it because a recycled row keeps whatever visibility it had before.
            if (isLastChild) {
                views.container.setVisibility(View.VISIBLE);

            } else {
                views.container.setVisibility(View.GONE);
            }
        }

        return retView;
    }

    @Override
    public final int getChildrenCount(final int groupPosition) {
        // Only component groups (type 0) list tasks; for them the count is the size of queries, so
        // it must match what getChild can index.
        int groupType = getGroupType(groupPosition);

        // Wir wollen nichts für Header
        if (groupType != 0) {

            return 0;

        } else {
            KeyRingListItem item = (KeyRingListItem) groups.get(groupPosition);

            return item.keyRingItem.queries.size();
        }
    }

    @Override
    public final Object getGroup(final int groupPosition) {

        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {

        return groups.size();
    }

    @Override
    public final long getGroupId(final int groupPosition) {

        return groupPosition;
    }

    @Override
    public final int getGroupType(final int groupPosition) {
        int type = 1;

        // A group becomes a component row (type 0) only when BitFlags.isSet(2, itemType) holds;
        // every other item, including one with itemType 0, falls back to header type 1.
        if (BitFlags.isSet(2, ((KeyRingListItem) groups.get(groupPosition)).itemType)) {
            type = 0;
        }

        return type;
    }

    @Override
    public final int getGroupTypeCount() {

        // The two types let the list keep separate recycle pools, so a header view holding
        // InfoViews in its tag is never passed to the component branch, which casts the tag to
        // AuthKeyItemViews.
        return 2;
    }

    @Override
    public final View getGroupView(final int groupPosition, final boolean isExpanded,
        final View convertView, final ViewGroup parent) {
        // The group type chooses both the layout to inflate and the tag holder class to expect on
        // a recycled convertView.
        int groupType = getGroupType(groupPosition);
        View retView = convertView;
        AuthKeyItemViews keyRingViews;
        InfoViews infoViews;

        if (groupType != 0) {

            if (groupType == 1) {
                if (retView == null) {
                    LayoutInflater layoutinflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // A header uses the shared list_header layout; its views are cached in an
                    // InfoViews holder so the empty-state container and texts can be toggled on
                    // later binds.
                    retView = layoutinflater.inflate(R.layout.list_header, parent, false);

                    infoViews = new InfoViews();
                    infoViews.titleText =
                        (TextView) retView.findViewById(R.id.text_key_ring_owner);
                    infoViews.subtitleText = (TextView) retView.findViewById(R.id.text_keys_amount);

                    // The owner line of the shared header layout is hidden once at inflation;
                    // nothing here makes it visible again, so it stays hidden on every recycled
                    // header.
                    TextView ownerText = (TextView) retView.findViewById(R.id.owner);
                    ownerText.setVisibility(View.GONE);

                    infoViews.detailText = (TextView) retView.findViewById(R.id.text_warning);

                    infoViews.container = retView.findViewById(R.id.empty_state_header);
                    retView.setTag(infoViews);

                } else {
                    infoViews = (InfoViews) retView.getTag();
                }

                KeyRingListItem item = (KeyRingListItem) getGroup(groupPosition);

                // Texts, descriptions and empty-state visibility are only bound when the item
                // carries a headerItem.
                if (item != null && item.headerItem != null) {
                    int count = item.headerItem.keyCount;
                    long id = item.headerItem.groupId;

                    infoViews.titleText.setText(item.headerItem.title);

                    infoViews.titleText.setContentDescription(context.getString(R.string.header_info)
                        + id);

                    // Appending "" turns the count into a String; passing the int straight to
                    // setText would make Android treat it as a string resource id.
                    infoViews.subtitleText.setText(count + "");

                    infoViews.subtitleText.setContentDescription(context
                        .getString(R.string.header_info_sub) + id);

                    // A header with zero keys shows the empty-state text and container; for
                    // example a group with id 3 gets the accessibility_description prefix followed
                    // by "3" as its description.
                    if (count == 0) {
                        infoViews.detailText.setText(context
                            .getString(R.string.maintenance_taks_empty));
                        infoViews.container.setVisibility(View.VISIBLE);

                        infoViews.container.setContentDescription(context
                            .getString(R.string.accessibility_description) + id);

                    } else {
                        infoViews.container.setVisibility(View.GONE);
                    }
                }

                // Runs after the count check, so hideEmptyState hides the container even for a
                // zero count, and it applies even when headerItem is null.
                if (hideEmptyState) {
                    infoViews.container.setVisibility(View.GONE);
                }
            }

        } else {
            // Component rows use list_item_maintenance, and their widgets are cached in an
            // AuthKeyItemViews holder.
            if (retView == null) {
                LayoutInflater layoutinflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                retView =
                    layoutinflater.inflate(R.layout.list_item_maintenance, parent, false);

                keyRingViews = new AuthKeyItemViews();

                keyRingViews.layout = retView.findViewById(R.id.layout_maintenance_container);
                keyRingViews.infoText = (TextView) retView.findViewById(R.id.text_info);
                keyRingViews.additionalInfoText =
                    (TextView) retView.findViewById(R.id.text_additional_info);
                keyRingViews.overflowButton = (ImageButton) retView.findViewById(R.id.icon_more);
                keyRingViews.detailsView = retView.findViewById(R.id.item_divider);
                keyRingViews.iconKey = (ImageButton) retView.findViewById(R.id.icon_key);
                keyRingViews.rssiText = (TextView) retView.findViewById(R.id.text_amount);

                retView.setTag(keyRingViews);

            } else {
                keyRingViews = (AuthKeyItemViews) retView.getTag();
            }

            KeyRingListItem wrapperItem = (KeyRingListItem) getGroup(groupPosition);

            // Nothing in a component row is rebound unless the group wraps a keyRingItem; its type
            // flags, extra info and componentId feed the rest of the bind.
            if (wrapperItem != null && wrapperItem.keyRingItem != null) {
                CardInfo item = wrapperItem.keyRingItem;
                int flags = item.type;
                String addInfo = item.additionalInfo;
                long cardId = item.componentId;

                // Each widget's description ends in the component id, so rows for different
                // components stay distinguishable even after recycling.
                keyRingViews.layout.setContentDescription(context.getString(R.string.list_component_id)
                    + cardId);

                keyRingViews.infoText.setText(item.name);

                keyRingViews.infoText.setContentDescription(context.getString(R.string.accessibility_title)
                    + cardId);

                // The extra-info line is shown only for a non-empty string and collapsed with GONE
                // otherwise, so it takes no space in the row.
                if (addInfo != null && !addInfo.isEmpty()) {
                    keyRingViews.additionalInfoText.setVisibility(View.VISIBLE);
                    keyRingViews.additionalInfoText.setText(addInfo);

                    keyRingViews.additionalInfoText.setContentDescription(context
                        .getString(R.string.accessibility_description) + cardId);

                } else {
                    keyRingViews.additionalInfoText.setVisibility(View.GONE);
                }

                // Expanded groups show the down arrow and hide the divider; collapsed groups show
                // the more icon and the divider, so the divider separates collapsed rows only.
                if (isExpanded) {
                    keyRingViews.overflowButton.setImageResource(R.drawable.ic_down);
                    keyRingViews.detailsView.setVisibility(View.GONE);

                } else {
                    keyRingViews.overflowButton.setImageResource(R.drawable.ic_more);
                    keyRingViews.detailsView.setVisibility(View.VISIBLE);
                }

                int resId;

                // Bit 1 of flags selects cylinder icons over wall reader icons; the _bg variants
                // are used while the component is in range (address set).
                if (item.address != null) {

                    if (BitFlags.isSet(1, flags)) {
                        resId = R.drawable.ic_cylinder_bg;

                    } else {
                        resId = R.drawable.ic_wallreader_bg;
                    }

                    keyRingViews.iconKey.setImageResource(resId);

                } else {

                    if (BitFlags.isSet(1, flags)) {
                        resId = R.drawable.ic_cylinder;

                    } else {
                        resId = R.drawable.ic_wallreader;
                    }

                    keyRingViews.iconKey.setImageResource(resId);
                }

                // The description uses the chosen drawable's resource entry name; a cylinder out
                // of range with component id 5 gives the icon prefix followed by "_ic_cylinder_5".
                keyRingViews.iconKey.setContentDescription(context
                    .getString(R.string.accessibility_icon)
                    + "_"
                    + context.getResources().getResourceEntryName(resId)
                    + "_"
                    + cardId);

                // A new listener is attached on every bind, so a recycled icon always refers to
                // the current wrapper item and this adapter rather than to the row it showed
                // before.
                keyRingViews.iconKey.setOnClickListener(new CardDetectorClickListener(this,
                    wrapperItem));

                // The count text is set to the number of pending tasks, matching what
                // getChildrenCount returns for this group, and is only updated when queries is
                // non-null.
                if (item.queries != null) {

                    keyRingViews.rssiText.setText(String.valueOf(item.queries.size()));

                    keyRingViews.rssiText.setContentDescription(context
                        .getString(R.string.accessibility_switch) + cardId);
                }
            }
        }

        return retView;
    }

    @Override
    public final boolean hasStableIds() {

        // Ids are positions in groups, so they shift whenever groups are inserted or removed, and
        // the list cannot carry expansion state across such changes by id.
        return false;
    }

    /**
     * Wenn true, ist das Sub-Item klickbar.
     * 
     * @return false;
     */
    @Override
    public final boolean isChildSelectable(final int groupPosition, final int childPosition) {

        return false;
    }
}
