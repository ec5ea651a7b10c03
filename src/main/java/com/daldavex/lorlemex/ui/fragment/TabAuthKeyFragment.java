/*
 * Shows a list of authorizations for the key ring id stored by newInstance, refilled from
 * ComponentInfoLoader on every resume. TabAuthRefreshListener handles pull to refresh and
 * TabAuthScrollListener handles scrolling; both receive this fragment and can reach its public
 * swipeRefreshLayout and adapter. While resumed, syncReceiver listens for local broadcasts whose
 * action is the ServiceUpdate class name. Tapping a row casts the host to Lorlemex and pushes a
 * DetailFragment for that authorization.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;
import com.daldavex.lorlemex.service.ServiceUpdate;
import com.daldavex.lorlemex.ui.fragment.authorization.DetailFragment;

import app.lorlemex.adapter.AuthKeyListAdapter;
import app.lorlemex.db.ComponentInfoLoader;
import app.lorlemex.model.AuthKeyItemDisplayData;
import app.lorlemex.model.AuthKeyListDisplayData;
import app.lorlemex.prefs.TabAuthRefreshListener;
import app.lorlemex.prefs.TabAuthScrollListener;

import callbacks.CryptoHandler2;

import ui.receiver.ActionBroadcastReceiver;

/**
 * One page of the key screen: the authorizations of one key ring, or of all (-1), under a header
 * per locking system. Pull to refresh synchronises the keys; a row opens its detail.
 */
public final class TabAuthKeyFragment extends Fragment implements AdapterView.OnItemClickListener {

    public CryptoHandler2 lorlemexHost;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AuthKeyListAdapter adapter;
    /** Stops the refresh spinner when the sync reports back. */
    public final ActionBroadcastReceiver syncReceiver = new ActionBroadcastReceiver(3, this);

    /**
     * The id travels in the arguments bundle, which survives fragment recreation, and it is read
     * back in onResume.
     */
    public static TabAuthKeyFragment newInstance(final long keyRingId) {
        final TabAuthKeyFragment fragment = new TabAuthKeyFragment();
        final Bundle args = new Bundle();
        args.putLong("ARGUMENT_KEYRING_ID", keyRingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (!(context instanceof CryptoHandler2)) {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
        lorlemexHost = (CryptoHandler2) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(new TabAuthRefreshListener(this));
        final ListView listView = view.findViewById(R.id.list);
        adapter = new AuthKeyListAdapter(requireActivity(), false, false, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new TabAuthScrollListener(this));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The filter action is the fully qualified ServiceUpdate class name, so only broadcasts
        // sent with exactly that action reach syncReceiver. It is unregistered in onPause.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(syncReceiver, new IntentFilter(ServiceUpdate.class.getName()));
        // The clear comes before addAll so that each resume replaces the rows instead of appending
        // a second copy.
        adapter.clear();
        adapter.addAll(ComponentInfoLoader.getAuthorizations(requireContext(), requireArguments().getLong("ARGUMENT_KEYRING_ID")));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(syncReceiver);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Each adapter item is treated as an AuthKeyListDisplayData; its id and customerId go to
        // DetailFragment, with area id 0.
        final AuthKeyItemDisplayData key = ((AuthKeyListDisplayData) adapter.getItem(position)).authKeyDisplayData;
        ((Lorlemex) lorlemexHost).showFragment(DetailFragment.newInstance(key.id, key.customerId, 0L), "DetailFragment", true);
    }
}
