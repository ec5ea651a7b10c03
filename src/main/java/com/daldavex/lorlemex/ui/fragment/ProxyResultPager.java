/*
 * Reads a CardResult from the "RESULT" argument and hands it to a DetailPagerAdapter, which builds
 * the pages as child fragments of this fragment. A circle indicator is bound and shown only when
 * the adapter reports more than one page. If the arguments are missing or lack the key, the
 * inflated layout is returned with no adapter set. The up arrow is also enabled on the host's
 * support action bar.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.daldavex.lorlemex.R;

import me.relex.circleindicator.CircleIndicator;

import ui.pager.DetailPagerAdapter;

import result.CardResult;

/**
 * Shows a proxy result in a pager with a page indicator.
 * Works together with DetailPagerAdapter.
 */
public class ProxyResultPager extends Fragment {
    /**
     * Assigned only inside onCreateView when a result is present; otherwise it stays null.
     */
    public DetailPagerAdapter pagerAdapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_proxy_pager, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("RESULT")) {

                CardResult proxyResult = (CardResult) bundle.get("RESULT");

                ViewPager viewPager = rootView.findViewById(R.id.pager);
                // The child fragment manager nests the page fragments inside this fragment, so
                // their lifecycle follows this one.
                pagerAdapter = new DetailPagerAdapter(getChildFragmentManager(), proxyResult, getContext());
                viewPager.setAdapter(pagerAdapter);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setVisibility(View.VISIBLE);

                CircleIndicator circleIndicator = rootView.findViewById(R.id.indicator);

                // A single page gets no indicator; for example, a count of 1 hides the dots and a
                // count of 3 binds them to the pager.
                if (pagerAdapter.getCount() > 1) {
                    circleIndicator.setViewPager(viewPager);
                    circleIndicator.setVisibility(View.VISIBLE);
                }
                else {
                    circleIndicator.setVisibility(View.GONE);
                }

                // The up arrow is set only when the host is an AppCompatActivity that has a
                // support action bar.
                FragmentActivity fa = getActivity();
                if (fa != null) {
                    if (fa  instanceof AppCompatActivity) {
                        AppCompatActivity activity = (AppCompatActivity) fa;
                        ActionBar actionBar = activity.getSupportActionBar();
                        if (actionBar != null) {
                            actionBar.setHomeButtonEnabled(true);
                            actionBar.setDisplayHomeAsUpEnabled(true);
                        }
                    }
                }
            }
        }

        return rootView;
    }
}
