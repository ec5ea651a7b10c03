/*
 * Shows a paged list of protocol entries for the first entry of the CardResult passed in the
 * fragment's arguments. bindViews reads that argument and finds the views, onViewCreated wires
 * pull-to-refresh and installs an empty ProtocolAdapter, and onLoadMore asks the host activity,
 * cast to CryptoHandler, for a page starting at pageOffset. Pages come back through onDataLoaded,
 * which appends items, advances the offset and updates the header, empty view and spinner. The
 * host must be both a ProxySyncResultActivity and a CryptoHandler, and must hold an UpdateFragment
 * under R.id.fragment_update whose status text both load steps overwrite.
 */
package com.daldavex.lorlemex.ui.fragment.component;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.lorlemex.adapter.ProtocolAdapter;

import listeners.EntryListener;
import callback.CryptoHandler;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.ProxySyncResultActivity;
import com.daldavex.lorlemex.ui.fragment.AbstractFragment;
import com.daldavex.lorlemex.ui.fragment.UpdateFragment;
import com.daldavex.lorlemex.widgets.EndlessListView;

import component.MediumEntry;

import java.util.ArrayList;
import java.util.List;

import app.lorlemex.db.ComponentInfoLoader;

import message.ItemsMessage;

import listeners.OnLoadMoreListener;

import refresh.RefreshListener;

import result.CardResult;

import app.lorlemex.support.AppUtils;

public final class ComponentProtocolFragment extends AbstractFragment implements OnLoadMoreListener {
    /**
     * Start offset sent with each request; grows by 20 per non-empty page in onDataLoaded and
     * returns to 0 in resetList.
     */
    public int pageOffset = 0;

    /**
     * Read from the arguments in bindViews; its first entry gives the cylinderId for requests and
     * the doorName for the header.
     */
    public CardResult updateMessage;
    /**
     * Last value passed to setUserVisibleHint; decides whether onViewCreated loads at once or
     * leaves the load to onResume.
     */
    public boolean isVisibleToUser;

    public EndlessListView listView;
    public View headerView;
    public View emptyView;
    public TextView textView;
    public TextView countView;
    /**
     * Assigned in onViewCreated, so onDataLoaded must not run before the view exists, as it stops
     * this spinner.
     */
    public SwipeRefreshLayout swipeRefresh;

    @Override
    public final void initLogic() {

    }

    @Override
    public final int getMenuResId() {
        return 0;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.actionbar_component_protocol_content;
    }

    @Override
    public final boolean isOptionsMenuEnabled() {
        return true;
    }

    @Override
    public final void bindViews(View view) {
        final Bundle arguments = getArguments();

        // Fails at bind time because every later request and header update reads updateMessage.
        if (arguments == null || !arguments.containsKey("com.daldavex.ARGUMENT_PROXY_SERVICE_UPDATE_MSG")) {
            throw new IllegalArgumentException("Missing argument ProxyServiceUpdateMessage!");
        }

        this.updateMessage = (CardResult) arguments.getSerializable("com.daldavex.ARGUMENT_PROXY_SERVICE_UPDATE_MSG");

        listView = (EndlessListView) view.findViewById(R.id.list);
        listView.loadFragment = this;

        emptyView = view.findViewById(R.id.empty);
        headerView = view.findViewById(R.id.header);

        textView = (TextView) view.findViewById(R.id.text);
        countView = (TextView) view.findViewById(R.id.cnt);

        ((ProxySyncResultActivity) getActivity()).setComponentVisible(false);

        setToolbarTitle(R.string.cylinder_tab_protocol);
    }

    @Override
    public final void onLoadMore() {
        getActivity().invalidateOptionsMenu();

        String text = getActivity().getString(R.string.update_data);
        UpdateFragment updateFrg = (UpdateFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_update);
        // getView() must be non-null here, so the UpdateFragment's view has to exist whenever a
        // load starts.
        TextView txtUpdate = (TextView) updateFrg.getView().findViewById(R.id.text_current_action);

        if (txtUpdate != null) {
            txtUpdate.setText(text);
        }

        // Without network the empty view is shown at once; onDataLoaded can show it again when the
        // result is empty.
        if (!AppUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        // With no entries no request is sent; otherwise the page at pageOffset is requested for
        // the first entry's cylinderId.
        if (updateMessage.entries != null && !updateMessage.entries.isEmpty()) {
            ((CryptoHandler) getActivity()).requestEntries(4, pageOffset, ComponentInfoLoader.load(getActivity()), ((MediumEntry) updateMessage.entries.get(0)).cylinderId, -1L);
        }
    }

    public final void onDataLoaded(ItemsMessage msg, long timestamp) {
        // A null item list counts as an empty page, so the offset stays put and nothing is added.
        List components = (msg.items == null) ? new ArrayList<>() : msg.items;

        String text = getActivity().getString(R.string.update_log);
        UpdateFragment updateFrg = (UpdateFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_update);
        TextView txtUpdate = (TextView) updateFrg.getView().findViewById(R.id.text_current_action);
        if (txtUpdate != null) {
            txtUpdate.setText(text);
        }

        ((ProxySyncResultActivity) getActivity()).setComponentVisible(false);

        if (!components.isEmpty()) {
            // Fixed step per non-empty page whatever its size, e.g. a page of 7 items still moves
            // the offset from 40 to 60.
            this.pageOffset += 20;
        }

        // Header, items and list threshold change only when msg.count is 0; the timestamp is shown
        // as the count and, narrowed to int, becomes the threshold.
        if (msg.count == 0) {
            countView.setText(String.valueOf(timestamp));
            textView.setText(((MediumEntry) updateMessage.entries.get(0)).doorName);

            headerView.setVisibility(View.VISIBLE);
            ((EntryListener) listView.adapter).addItems(components);
            listView.loading = false;
            listView.threshold = (int) timestamp;
        }

        // The empty view appears only when the timestamp is 0 and the list holds no rows, even if
        // the network is up.
        if (timestamp == 0 && listView.getCount() == 0)
            emptyView.setVisibility(View.VISIBLE);

        getActivity().invalidateOptionsMenu();

        swipeRefresh.setRefreshing(false);
    }

    /**
     * Restarts from offset 0 with hidden header and empty views. The fresh adapter goes both to
     * the ListView and to listView.adapter, because onDataLoaded adds items through that field.
     */
    public final void resetList() {
        headerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        pageOffset = 0;

        if (listView != null) {
            final ProtocolAdapter emptyAdapter = new ProtocolAdapter(getActivity());
            listView.setAdapter(emptyAdapter);
            listView.adapter = emptyAdapter;
            listView.threshold = 0;
        }

        onLoadMore();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each return to a visible page therefore reloads from the first page.
        if (isVisibleToUser) {
            resetList();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

        if (listView != null) {
            // Same empty-adapter setup as resetList, so the first page lands in a new adapter.
            final ProtocolAdapter emptyAdapter = new ProtocolAdapter(getActivity());
            listView.setAdapter(emptyAdapter);
            listView.adapter = emptyAdapter;
            listView.threshold = 0;
        }

        // A page already marked visible loads in onResume, which follows.
        if (!isVisibleToUser) {
            onLoadMore();
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;

        // Becoming visible goes through onResume, which then resets and reloads the list; before
        // the fragment is resumed, its own onResume does that.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }
}
