/*
 * Loads authorisation data with an AuthorizationLoader and shows it as pages in a ViewPager with a
 * circle indicator. onCreateView binds the views, onResume starts or restarts loader 999, and
 * onLoadFinished stores the result in pagerData, rebuilds the pager from getPagerItems, sets the
 * empty view, indicator and progress bar, then refreshes the title. When the result's loaded flag
 * is set, it sends message 0 to the handler, whose callback shows a PinResettedDialog and clears
 * the flag. The action bar reads app_name while the list is empty and menu_home otherwise.
 */
package com.daldavex.lorlemex.ui.fragment.viewpagers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.custom.CustomerViewPager;
import com.daldavex.lorlemex.ui.fragment.dialogs.pin.PinResettedDialog;

import ui.pager.TabPagerAdapter;

import base.AbstractViewPagerFragment;

import callbacks.CryptoHandler2;

import app.lorlemex.loader.AuthorizationLoader;

import java.util.ArrayList;

import app.lorlemex.model.AuthPagerDisplayData;

import me.relex.circleindicator.CircleIndicator;

/**
 * Pager fragment for AuthKeys
 */
public final class ViewPagerAuthFragment<D> extends AbstractViewPagerFragment implements LoaderManager.LoaderCallbacks<D>, Handler.Callback {

    /**
     * Menu resource id
     */
    @Override
    public int getMenuResId() {
        return R.menu.lorlemex_tabs;
    }

    /**
     * Loader id
     */
    private static final int LOADER_ID = 999;

    /**
     * Built in onCreate with this fragment as its callback, so messages sent to it end up in
     * handleMessage.
     */
    public Handler handler;
    /**
     * Read by updateTitle, so its visibility must be set before the title is refreshed.
     */
    public View emptyView;
    public ProgressBar progressBar;

    /**
     * Pager adapter
     */
    public TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(this);
        // One adapter is created here and reused for every load; its items start as an empty list.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), 1);
        adapter.items = new ArrayList<>();
        pagerAdapter = adapter;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        // The loader receives the application context, while the host activity is given to it
        // separately below.
        AuthorizationLoader loader = new AuthorizationLoader(getActivity().getApplicationContext());
        // A host that is not a CryptoHandler2 makes loader creation throw.
        if (getActivity() instanceof CryptoHandler2) {
            loader.activity = (CryptoHandler2) getActivity();
        } else {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
        return loader;
    }

    @Override
    public void onLoaderReset(final Loader loader) {
        // do nothing
    }

    @Override
    public void onLoadFinished(final Loader loader, final Object pagerData) {
        // Results that arrive before onCreateView has set the pager are dropped.
        if (loader == null) return;
        if (pager == null) return;

        final Activity activity = getActivity();
        // A null result or a detached activity leaves the screen as it is, progress bar still
        // showing.
        if (loader.getId() == LOADER_ID && activity != null && pagerData != null) {
            this.pagerData = (AuthPagerDisplayData) pagerData;
            if (this.pagerData.loaded) {
                // Sending a message instead of showing the dialog here defers it until this method
                // has returned.
                handler.sendEmptyMessage(0);
            }
            // The adapter is detached and old views removed so the pager rebuilds its pages from
            // the new items.
            pager.applyAdapter(null);
            pager.removeAllViews();
            // Set before updateTitle below, which reads this visibility to choose the title.
            emptyView.setVisibility(((ArrayList) getPagerItems()).isEmpty() ? View.VISIBLE : View.GONE);
            updateTitle();

            if (!((ArrayList) getPagerItems()).isEmpty()) {
                // The header is used only with more than one page: one item gives no header and a
                // hidden indicator, three items give both.
                final boolean hasHeader = ((ArrayList) getPagerItems()).size() > 1;
                // link pager state header
                pagerAdapter.hasHeader = hasHeader;
                // set pager items
                pagerAdapter.items = getPagerItems();
                pagerAdapter.notifyDataSetChanged();
                pager.applyAdapter(pagerAdapter);
                // set pager circle indicator
                indicator.setViewPager(pager);
            }
            // invalidate menu if pager data has been loaded asynchronously
            activity.invalidateOptionsMenu();
            // The indicator shows only for two or more pages, so it is hidden for zero or one.
            indicator.setVisibility(((ArrayList) getPagerItems()).size() > 1 ? View.VISIBLE : View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.viewpager_fragment, container, false);
        emptyView = view.findViewById(R.id.view_empty_state);
        pager = (CustomerViewPager) view.findViewById(R.id.pager);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);

        indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume creates the loader; later resumes restart it, so data is reloaded every
        // time the fragment comes back.
        if (LoaderManager.getInstance(this).getLoader(LOADER_ID) == null) {
            LoaderManager.getInstance(this).initLoader(LOADER_ID, null, this);
        } else {
            LoaderManager.getInstance(this).restartLoader(LOADER_ID, null, this);
        }

        updateTitle();
    }

    /**
     * Updates the name of the current fragment.
     */
    public void updateTitle() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                final ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
                if (actionBar != null) {
                    // With the empty view visible the title is app_name, otherwise menu_home; a
                    // missing action bar or non-AppCompat host skips this.
                    actionBar.setTitle(emptyView != null && emptyView.getVisibility() == View.VISIBLE ? R.string.app_name : R.string.menu_home);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled and returns true; any other message returns false.
        switch (msg.what) {
            case 0:
                // show popup
                new PinResettedDialog().show(getActivity().getSupportFragmentManager(), "resetted");
                // prevent showing popup again
                pagerData.loaded = false;
                return true;
            default:
                break;
        }
        return false;
    }
}
