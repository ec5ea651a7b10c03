/*
 * On each resume, rebuilds the maintenance list from every MaintenanceTaskInfo row in the
 * database, keeping those of the chosen key ring or of all rings when the id is -1. It writes one
 * flat sequence into the adapter's groups: a GroupHeader item, followed by a CardInfo item per
 * component, each carrying its task types as SearchQuery entries. The view is an
 * ExpandableListView built in code, which onResume fetches again through getView and fully
 * expands. bleReceiver listens for "INTENT_FILTER_BLE" broadcasts only between resume and pause.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daldavex.lorlemex.entity.MaintenanceTaskInfo;
import com.daldavex.lorlemex.entity.TaskInfo;

import app.lorlemex.adapter.MaintenanceListAdapter;
import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.db.LorleMexDatabaseHelper;
import app.lorlemex.model.CardInfo;
import app.lorlemex.model.GroupHeader;
import app.lorlemex.model.KeyRingListItem;
import app.lorlemex.model.SearchQuery;

import java.sql.SQLException;

import ui.receiver.ActionBroadcastReceiver;

/**
 * One page of the maintenance screen: the components of a key ring in factory state (or of all,
 * -1) with their pending tasks; components the Bluetooth service finds show as in range.
 */
public final class TabMaintenanceFragment extends Fragment {

    public MaintenanceListAdapter maintenanceAdapter;
    /** Marks the components the Bluetooth service reports in range. */
    public final ActionBroadcastReceiver bleReceiver = new ActionBroadcastReceiver(4, this);

    public static TabMaintenanceFragment newInstance(final long keyRingId) {
        final TabMaintenanceFragment fragment = new TabMaintenanceFragment();
        final Bundle args = new Bundle();
        args.putLong("ARGUMENT_KEYRING_ID", keyRingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Building the list in code leaves getView() as this ExpandableListView, which onResume
        // relies on for its cast.
        final ExpandableListView listView = new ExpandableListView(requireContext());
        maintenanceAdapter = new MaintenanceListAdapter(requireActivity());
        listView.setAdapter(maintenanceAdapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(bleReceiver, new IntentFilter("INTENT_FILTER_BLE"));
        final long keyRingId = requireArguments().getLong("ARGUMENT_KEYRING_ID");
        // Clearing first keeps repeated resumes from stacking old rows under the new ones.
        maintenanceAdapter.groups.clear();
        try {
            final LorleMexDatabaseHelper helper = LorleMexDatabaseHelper.getInstance(requireContext());
            // The DAO is created once and cached on the shared helper, so later resumes reuse it.
            if (helper.maintenanceTaskInfoDao == null) {
                helper.maintenanceTaskInfoDao = helper.getDao(MaintenanceTaskInfo.class);
            }
            GroupHeader header = null;
            for (final MaintenanceTaskInfo task : helper.maintenanceTaskInfoDao.queryForAll()) {
                final long ring = task.getKeyRingInfo().getKeyRingId();
                // -1 means no filter; any other id skips the tasks of other rings.
                if (keyRingId != -1L && ring != keyRingId) {
                    continue;
                }
                // A new header starts only when the ring differs from the previous kept task, so a
                // ring is grouped only where its tasks are consecutive in query order. For
                // example, rings 5, 5, 7, 5 give three headers.
                if (header == null || header.groupId != ring) {
                    header = new GroupHeader();
                    header.title = ComponentInfoLoader.getKeyRingData(requireContext(), ring, true);
                    header.groupId = ring;
                    maintenanceAdapter.groups.add(new KeyRingListItem(header));
                }
                // The component type constant is checked with equals on the literal, so a null
                // type gives 2 as well, the same as any non-cylinder type.
                final CardInfo component = new CardInfo(task.getDoorName(), task.getDoorAdditionalInfo(), null,
                        task.getLockingSystemId(), "CYLINDER".equals(task.getComponentType()) ? 1 : 2);
                // Each task's type string becomes one SearchQuery attached to this component.
                for (final TaskInfo taskInfo : task.getTaskList()) {
                    final SearchQuery query = new SearchQuery();
                    query.query = taskInfo.getType();
                    component.queries.add(query);
                }
                // keyCount counts the components placed under the current header.
                header.keyCount++;
                maintenanceAdapter.groups.add(new KeyRingListItem(component));
            }
        } catch (final SQLException e) {
            // On an SQLException the rows added before the failure stay in the list and are still
            // shown below.
            e.getMessage();
        }
        // The adapter is notified before expanding, so getGroupCount reflects the rebuilt data.
        maintenanceAdapter.notifyDataSetChanged();
        final ExpandableListView listView = (ExpandableListView) getView();
        for (int i = 0; i < maintenanceAdapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(bleReceiver);
    }
}
