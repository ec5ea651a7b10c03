/*
 * Inflates the fixed layout fragment_replace_device through data binding, whatever the type
 * argument is. It keeps the binding in a public field for subclasses and returns the binding's
 * root as the fragment view.
 */
package com.daldavex.lorlemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.daldavex.lorlemex.R;

public abstract class BaseFragment<T extends androidx.databinding.ViewDataBinding> extends Fragment {
    /**
     * Assigned in onCreateView and null before that call.
     */
    public T binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * the dataBinding inflates the layout, so this we don't use layout inflation from superclass
         */
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_replace_device, container, false);

        return binding.getRoot();
    }
}
