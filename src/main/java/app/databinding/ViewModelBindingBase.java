/*
 * Base that holds a KeyRingStatusViewModel field and requires subclasses to accept one through
 * setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import viewmodel.KeyRingStatusViewModel;

public abstract class ViewModelBindingBase extends ViewDataBinding {
    public KeyRingStatusViewModel viewModel;

    public ViewModelBindingBase(Object obj, View view, int i) {
        super(obj, view, i);
    }

    public abstract void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel);
}
