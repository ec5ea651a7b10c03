/*
 * Lists notification entries for one customer, passed as ARG_CUSTOMER_DATA, or for all customers,
 * using loader 111 and a NotificationAdapter. onCreateView counts the matching Notification rows
 * directly through the ORMLite DAO for the header, builds an empty adapter and then calls
 * loadNotifications(0). Each finished load appends its CylinderKeyData items to the adapter, so
 * results accumulate across loads. The adapter's loadingMore flag is cleared whenever a load
 * finishes with data or the loader resets.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.entity.Notification;
import com.j256.ormlite.stmt.QueryBuilder;

import app.lorlemex.db.LorleMexDatabaseHelper;

import app.lorlemex.adapter.NotificationAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import app.lorlemex.model.CustomerInfoDisplayData;
import app.lorlemex.model.CylinderKeyData;

import app.lorlemex.loader.NotificationListLoader;

public class NotificationFragment<D> extends Fragment implements LoaderManager.LoaderCallbacks<D> {
    public LinearLayout header;
    /**
     * Row count computed in onCreateView and shown in the header; it stays 0 if the query fails.
     */
    public long count;
    public NotificationAdapter adapter;
    public View emptyView;

    public final void loadNotifications(int offset) {
        final Bundle args = new Bundle();
        // The int offset is stored as a long, which onCreateLoader reads back from args.
        args.putLong("KEY_OFFSET", offset);

        // initLoader on an existing id returns that loader and ignores the new args, so
        // restartLoader is needed for a new offset to take effect.
        if (null == getLoaderManager().getLoader(111)) {
            getLoaderManager().initLoader(111, args, this);
        } else {
            getLoaderManager().restartLoader(111, args, this);
        }
    }

    @Override
    public final Loader onCreateLoader(int id, Bundle args) {
        final FragmentActivity activity = getActivity();
        // -1 when no customer is given, the same value that leaves the count query in onCreateView
        // unfiltered. The arguments must be set here and in onCreateView, because both call
        // containsKey on them directly.
        long customerId = -1;
        if (getArguments().containsKey("ARG_CUSTOMER_DATA")) {
            final CustomerInfoDisplayData customerInfoDisplayData = (CustomerInfoDisplayData) getArguments().getSerializable("ARG_CUSTOMER_DATA");
            customerId = customerInfoDisplayData.customerId;
        }

        // Without args the load starts at offset 0.
        long offset = 0L;
        if (args != null) {
            offset = args.getLong("KEY_OFFSET");
        }

        return new NotificationListLoader(activity, customerId, offset);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_notificationitem_list, container, false);
        if (view != null) {
            // Same default as onCreateLoader: -1 unless ARG_CUSTOMER_DATA is present.
            long customerId = -1;
            if (getArguments().containsKey("ARG_CUSTOMER_DATA")) {
                if (getArguments().containsKey("ARG_CUSTOMER_DATA")) {
                    final CustomerInfoDisplayData customerInfoDisplayData = (CustomerInfoDisplayData) getArguments().getSerializable("ARG_CUSTOMER_DATA");
                    customerId = customerInfoDisplayData.customerId;
                } else {
                    customerId = 0;
                }
            }
            final LorleMexDatabaseHelper databaseHelper = LorleMexDatabaseHelper.getInstance(getActivity());
            long notificationCount = 0L;
            try {
                // The DAO is created on first use and stored on the shared helper, so later calls
                // reuse it.
                if (databaseHelper.notificationDao == null) {
                    databaseHelper.notificationDao = databaseHelper.getDao(Notification.class);
                }
                final QueryBuilder queryBuilder = databaseHelper.notificationDao.queryBuilder();
                // With a customer, only rows whose NOTIFICATION_CUSTOMER_ID matches are counted;
                // for example, customerId 5 counts that customer's rows, while -1 counts all rows.
                if (customerId != -1) {
                    queryBuilder.where().eq("NOTIFICATION_CUSTOMER_ID", customerId);
                }
                notificationCount = queryBuilder.countOf();
            } catch (SQLException e) {
                // the count stays 0 when the query fails
            }
            this.count = notificationCount;

            final RecyclerView recyclerView = view.findViewById(R.id.list);
            // Starts with an empty list that onLoadFinished fills; it also receives this fragment
            // and whether a customer was given.
            adapter = new NotificationAdapter(new ArrayList<CylinderKeyData>(), recyclerView, this, getArguments().containsKey("ARG_CUSTOMER_DATA"), getContext());
            recyclerView.setAdapter(adapter);

            emptyView = view.findViewById(R.id.empty);
            final TextView count = view.findViewById(R.id.cnt);
            count.setText(String.valueOf(this.count));
            header = view.findViewById(R.id.header);
            final TextView title = header.findViewById(R.id.title);

            if (getArguments().containsKey("ARG_CUSTOMER_DATA")) {
                final CustomerInfoDisplayData customerInfo = (CustomerInfoDisplayData) getArguments().getSerializable("ARG_CUSTOMER_DATA");
                if (customerInfo != null) {
                    title.setText(customerInfo.companyName);
                }
            } else {
                title.setText(R.string.log_all_keyrings);
            }

            // The first load starts only after the adapter, empty view and header exist, because
            // onLoadFinished uses all three.
            loadNotifications(0);
        }

        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onLoadFinished(@NonNull Loader loader, Object data) {
        if (null != loader) {
            if (null != data) {
                // Cleared as soon as any non-null result arrives, whether it is empty or not.
                adapter.loadingMore = false;

                final List<CylinderKeyData> cddList = (List<CylinderKeyData>) data;
                // An empty result shows the empty view but keeps the items already in the adapter.
                // Non-empty results are appended rather than replacing the list, so a second load
                // of 20 after a first load of 20 shows 40 items.
                if (cddList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (adapter.items == null) {
                        adapter.items = new ArrayList<>();
                    }
                    for (CylinderKeyData item : cddList) {
                        adapter.items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                }

                // Set visible on every non-null result, whether or not it contained items.
                header.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onLoaderReset(@NonNull Loader loader) {
        // Clears the flag even when no data arrived, so the adapter is not left in a loading
        // state.
        adapter.loadingMore = false;
    }
}
