/*
 * Loads a list with a NotificationLoader under id 997 and shows each entry as a page through a
 * NotificationPagerAdapter with a circle indicator. It extends Fragment directly and keeps its own
 * pager, indicator and progress bar fields. The options menu is emptied, the action bar title is
 * set when the view is created, and the data is reloaded on every resume.
 */
package com.daldavex.lorlemex.ui.fragment.viewpagers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.custom.CustomerViewPager;

import ui.pager.NotificationPagerAdapter;

import app.lorlemex.loader.NotificationLoader;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * Pager fragment for displaying notifications
 */
public final class ViewPagerNotificationFragment<D> extends Fragment implements LoaderManager.LoaderCallbacks<D> {
    /**
     * Loader id
     */
    private static final int LOADER_ID = 997;

    public CustomerViewPager pager;
    public CircleIndicator indicator;
    public ProgressBar progressBar;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment at all.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing after super removes every item in the menu, including ones the host added, so
        // this screen shows none.
        menu.clear();
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        // The loader gets the activity as context; no interface check is made on the host here.
        return new NotificationLoader(getActivity());
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // do nothing
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object data) {
        // Results that arrive before onCreateView has set the pager are dropped.
        if (loader != null && pager != null) {

            // A null result shows only a toast, and the progress bar stays visible.
            if (data == null) {
                Toast.makeText(getActivity(), "An internal error occurred!", Toast.LENGTH_SHORT).show();
                ((NotificationLoader) loader).error.getMessage();
            } else {
                // Data that is not a List is skipped without a message, leaving the progress bar
                // visible.
                if (data instanceof List) {
                    final List notificationList = (List) data;

                    pager.removeAllViews();
                    // A new adapter is built for each load, holding the list as it was delivered.
                    NotificationPagerAdapter pagerAdapter = new NotificationPagerAdapter(getChildFragmentManager());
                    pagerAdapter.items = notificationList;
                    pager.applyAdapter(pagerAdapter);
                    indicator.setViewPager(pager);
                    // e.g. one notification leaves the indicator hidden, two or more show it.
                    indicator.setVisibility(notificationList.size() > 1 ? View.VISIBLE : View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.viewpager_fragment, container, false);

        // Set pager
        pager = (CustomerViewPager) view.findViewById(R.id.pager);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        // The title is set when the view is created, not again on resume.
        updateTitle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown on each resume and hidden only once a List result has been bound.
        progressBar.setVisibility(View.VISIBLE);
        // The first resume creates the loader, later ones restart it so the list is fetched again.
        if (getLoaderManager().getLoader(LOADER_ID) == null) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    /**
     * Updates the name of the current fragment.
     */
    private void updateTitle() {

        final FragmentActivity activity = getActivity();
        if (activity != null) {

            if (activity instanceof AppCompatActivity) {
                final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    // The title is always the same string here, whatever was loaded.
                    actionBar.setTitle(R.string.menu_authorisation_protocol);
                }
            }
        }
    }
}
