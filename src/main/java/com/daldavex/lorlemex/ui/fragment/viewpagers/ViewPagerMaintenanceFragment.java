/*
 * Loads factory state with a FactoryStateLoader under id 998 and shows it as pages in a ViewPager
 * with a circle indicator, using the maintenance menu. Each resume shows the progress bar and
 * starts or restarts the loader. onLoadFinished shows a toast for a null result; otherwise it
 * stores pagerData, builds a new TabPagerAdapter from getPagerItems and sets the indicator, menu
 * and progress bar. When the result's loaded flag is set, it shows a PinResettedDialog straight
 * away and clears the flag.
 */
package com.daldavex.lorlemex.ui.fragment.viewpagers;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.custom.CustomerViewPager;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.PinResettedDialog;

import ui.pager.TabPagerAdapter;

import base.AbstractViewPagerFragment;

import callbacks.CryptoHandler2;

import app.lorlemex.loader.FactoryStateLoader;

import java.util.ArrayList;

import app.lorlemex.model.AuthPagerDisplayData;

import me.relex.circleindicator.CircleIndicator;

public final class ViewPagerMaintenanceFragment<D> extends AbstractViewPagerFragment implements LoaderManager.LoaderCallbacks<D> {

    @Override
    public int getMenuResId() {
        return R.menu.maintenance_tabs;
    }

    private static final int LOADER_ID = 998;
    /**
     * Bound in onCreateView and used by loadData, which runs from onResume after the view exists.
     */
    public ProgressBar progressBar;

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    /**
     * Shows the progress bar on every load; only a non-null result hides it again.
     */
    public void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        // The first call creates the loader, later calls restart it, so each resume fetches fresh
        // data.
        if (getLoaderManager().getLoader(LOADER_ID) == null) {
            getLoaderManager().initLoader(LOADER_ID, null, this);
        } else {
            getLoaderManager().restartLoader(LOADER_ID, null, this);
        }
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {

        // Given the activity itself as context; a host that is not a CryptoHandler2 makes this
        // throw below.
        FactoryStateLoader authorisationsLoader = new FactoryStateLoader(getActivity());
        if (getActivity() instanceof CryptoHandler2) {
            authorisationsLoader.activity = (CryptoHandler2) getActivity();
        } else {
            throw new ClassCastException("Activity must implement ILorlemex");
        }

        return authorisationsLoader;
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // do nothing
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object pagerData) {
        if (pager != null) {
            // A null result counts as a failure: only a toast is shown and the progress bar stays
            // visible.
            if (pagerData == null) {
                Toast.makeText(getActivity(), "An internal error occurred!", Toast.LENGTH_SHORT).show();
                ((FactoryStateLoader) loader).error.getMessage();
            } else {
                this.pagerData = (AuthPagerDisplayData)pagerData;
                pager.removeAllViews();

                if (!((ArrayList) getPagerItems()).isEmpty()) {
                    // A new adapter is built on each load, with a header only for more than one
                    // page, e.g. two items give a header and one does not.
                    final boolean hasHeader = ((ArrayList) getPagerItems()).size() > 1;
                    // link pager state header
                    TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), 0);
                    pagerAdapter.hasHeader = hasHeader;
                    // set pager items
                    pagerAdapter.items = getPagerItems();
                    pagerAdapter.notifyDataSetChanged();
                    pager.applyAdapter(pagerAdapter);
                    // set pager circle indicator
                    indicator.setViewPager(pager);
                }
                // The indicator shows only for two or more pages.
                indicator.setVisibility(((ArrayList) getPagerItems()).size() > 1 ? View.VISIBLE : View.GONE);
                // invalidate menu if pager data has been loaded asynchronously
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.invalidateOptionsMenu();
                }
                progressBar.setVisibility(View.GONE);

                // Clearing the flag on the stored object keeps the dialog from showing again if
                // this same result is delivered again.
                if (this.pagerData.loaded) {
                    new PinResettedDialog().show(getActivity().getSupportFragmentManager(), "resetted");
                    this.pagerData.loaded = false;
                }
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.viewpager_fragment, container, false);
        pager = (CustomerViewPager) view.findViewById(R.id.pager);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        return view;
    }
}
