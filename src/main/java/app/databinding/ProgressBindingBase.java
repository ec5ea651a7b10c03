/*
 * Base for a screen binding made of three child bindings (action button, header and footer) and a
 * progress bar, plus the view model that setViewModel stores. Subclasses pass the children in
 * already built.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import viewmodel.KeyRingStatusViewModel;

public abstract class ProgressBindingBase extends ViewDataBinding {
    public final ActionButtonBindingBase actionButtonBinding;
    public final KeyRingStatusBinding footerBinding;
    public final ViewModelBindingBase headerBinding;
    public final ProgressBar progressBar;
    public KeyRingStatusViewModel viewModel;

    public ProgressBindingBase(DataBindingComponent dataBindingComponent, View view, ActionButtonBindingBase actionButtonBindingBase, ViewModelBindingBase viewModelBindingBase, KeyRingStatusBinding keyRingStatusBinding, ProgressBar progressBar) {
        // 4 observed slots: the loading LiveData and the three child bindings, numbered as in
        // ReplaceDeviceBinding.onFieldChange.
        super((Object) dataBindingComponent, view, 4);
        this.actionButtonBinding = actionButtonBindingBase;
        this.headerBinding = viewModelBindingBase;
        this.footerBinding = keyRingStatusBinding;
        this.progressBar = progressBar;
    }

    public abstract void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel);
}
