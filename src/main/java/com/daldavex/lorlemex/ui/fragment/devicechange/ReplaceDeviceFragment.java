/*
 * Builds the replace-device screen around a KeyRingStatusViewModel made by a factory from the
 * application and the host's CryptoHandler2. onAttach must have stored that host before
 * onViewCreated builds the factory. The view model and a RepresentedAccountAdapter are bound to
 * the layout, the action bar title is set, and one observer per LiveData field (accounts, error,
 * loading, confirmation, status, finished) is tied to the view's lifecycle.
 */
package com.daldavex.lorlemex.ui.fragment.devicechange;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.lorlemex.adapter.RepresentedAccountAdapter;

import callbacks.CryptoHandler2;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.ui.fragment.BaseFragment;

import app.databinding.ProgressBindingBase;

import device.ReplaceDeviceListener;

import replacedevice.FragmentObserver;
import viewmodel.KeyRingStatusViewModel;
import replacedevice.KeyRingViewModelFactory;
import replacedevice.StatusObserver;

public class ReplaceDeviceFragment extends BaseFragment<ProgressBindingBase> implements ReplaceDeviceListener {
    public RepresentedAccountAdapter adapter;
    public CryptoHandler2 lorlemexListener;
    public KeyRingStatusViewModel viewModel;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Rejecting an unsuitable host at attach time makes the failure appear before the factory
        // needs the listener.
        if (context instanceof CryptoHandler2) {
            lorlemexListener = (CryptoHandler2) context;
        } else {
            throw new ClassCastException("Activity must implement ILorlemex");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        KeyRingViewModelFactory factory = new KeyRingViewModelFactory(requireActivity().getApplication(), lorlemexListener);
        // Scoped to this fragment, so the same view model survives configuration changes while the
        // fragment lives.
        viewModel = new ViewModelProvider(this, factory).get(KeyRingStatusViewModel.class);
        adapter = new RepresentedAccountAdapter(RepresentedAccountAdapter.diffCallback);

        // Lets binding expressions track LiveData values and stop when the view is destroyed.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.footerBinding.keyringList.setAdapter(adapter);
        binding.setViewModel(viewModel);

        String title = getString(R.string.menu_replace_device);

        FragmentActivity activity = getActivity();

        // The title is set only when the host is an AppCompatActivity with an action bar;
        // otherwise this step is skipped.
        if (activity instanceof AppCompatActivity) {
            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

            if (appCompatActivity.getSupportActionBar() != null) {
                appCompatActivity.getSupportActionBar().setTitle(title);
            }
        }

        // Each field gets its own FragmentObserver with a distinct integer from 0 to 4; status
        // alone uses a StatusObserver with no fragment reference.
        viewModel.accounts.observe(getViewLifecycleOwner(), new FragmentObserver(this, 0));
        viewModel.error.observe(getViewLifecycleOwner(), new FragmentObserver(this, 1));
        viewModel.loading.observe(getViewLifecycleOwner(), new FragmentObserver(this, 2));
        viewModel.confirmation.observe(getViewLifecycleOwner(), new FragmentObserver(this, 3));
        viewModel.status.observe(getViewLifecycleOwner(), new StatusObserver());
        viewModel.finished.observe(getViewLifecycleOwner(), new FragmentObserver(this, 4));
    }
}
