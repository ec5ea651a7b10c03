package com.daldavex.lorlemex.ui.fragment.authorization;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.dialogs.protocols.ProtocolErrorDialog;
import com.daldavex.lorlemex.widgets.EndlessListView;

import app.lorlemex.adapter.ProtocolLogAdapter;
import app.lorlemex.db.ComponentInfoLoader;

import authorization.ProtocolRefreshListener;

import callback.CryptoHandler;

import java.util.ArrayList;

import listeners.OnLoadMoreListener;

import message.ItemsMessage;

import ui.receiver.ActionBroadcastReceiver;

/**
 * The access log of a key ring (or of all, -1), loaded from the backend 20 entries a page as the
 * list is scrolled; pull to refresh loads it anew.
 */
public final class ProtocolFragment extends Fragment implements OnLoadMoreListener {

    /** Which log is shown and how much of it. */
    public static final class ProtocolInfo {
        /**
         * -1 stands for all key rings; any other value is one key ring's id.
         */
        public long keyRingId;
        /**
         * Count of entries already in the list; the next request starts here, so a page of 20
         * moves it from 0 to 20.
         */
        public int offset;
    }

    public final ProtocolInfo protocolInfo = new ProtocolInfo();
    public SwipeRefreshLayout swipeRefreshLayout;
    public EndlessListView listView;
    public ProtocolLogAdapter adapter;
    /** Stops the refresh spinner when the sync reports back. */
    public final ActionBroadcastReceiver syncReceiver = new ActionBroadcastReceiver(8, this);

    /**
     * The id goes into the arguments so that a recreated fragment reads it back in onCreateView.
     */
    public static ProtocolFragment newInstance(final long keyRingId) {
        final ProtocolFragment fragment = new ProtocolFragment();
        final Bundle args = new Bundle();
        args.putLong("ARGUMENT_KEYRING_ID", keyRingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        protocolInfo.keyRingId = requireArguments().getLong("ARGUMENT_KEYRING_ID");
        final View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new ProtocolRefreshListener(this));
        listView = view.findViewById(R.id.list);
        listView.loadFragment = this;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so sync results reach a
        // visible screen only.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(syncReceiver, new IntentFilter(ServiceUpdate.class.getName()));
        // Each return to the screen reloads the log from the first entry.
        resetView();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncReceiver);
    }

    /**
     * Empties the list and loads the first page. The page of all key rings names each entry's
     * locking system.
     */
    public void resetView() {
        adapter = new ProtocolLogAdapter(requireActivity(), protocolInfo.keyRingId == -1L ? 2 : 1, false);
        listView.setAdapter(adapter);
        // Cleared until the first page reports the total count.
        listView.threshold = 0;
        protocolInfo.offset = 0;
        swipeRefreshLayout.setRefreshing(true);
        onLoadMore();
    }

    /**
     * Asks for the next page of the medium log of the key ring's customers.
     */
    @Override
    public void onLoadMore() {
        final ArrayList<Long> customerIds;
        // For all key rings the request covers every customer ComponentInfoLoader.load returns;
        // otherwise only this key ring's customer.
        if (protocolInfo.keyRingId == -1L) {
            customerIds = ComponentInfoLoader.load(requireContext());
        } else {
            customerIds = new ArrayList<>();
            customerIds.add(ComponentInfoLoader.getCustomerInfo(requireContext(), protocolInfo.keyRingId).customerId);
        }
        ((CryptoHandler) requireActivity()).requestEntries(1, protocolInfo.offset, customerIds, 0L, 0L);
    }

    /**
     * A page of entries (type 2, with the total count as its timestamp) is appended; anything
     * else ends the loading with an error the user may retry.
     */
    public void onProtocolResult(final ItemsMessage message) {
        // The spinner stops on success and on error alike.
        swipeRefreshLayout.setRefreshing(false);
        if (message.type == 2) {
            adapter.addItems(message.items);
            // The offset advances by the entries actually received, not by a fixed page size.
            protocolInfo.offset += message.items.size();
            // The total count arrives as the timestamp and is narrowed to int.
            listView.threshold = (int) message.timestamp;
            // Cleared only after a page arrived; the error branch leaves it as it is.
            listView.loading = false;
        } else {
            new ProtocolErrorDialog().show(getParentFragmentManager(), "ProtocolErrorDialog");
        }
    }
}
