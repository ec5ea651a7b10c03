/*
 * Ties a progress bar and three included child bindings to one KeyRingStatusViewModel.
 * executeBindings shows the progress bar while loading is true and passes the view model to each
 * child when the view model changes or a full refresh is pending. It then runs each child's
 * pending bindings, so the whole screen updates in one pass. invalidateAll, hasPendingBindings and
 * setLifecycleOwner reach the children as well, so callers deal only with this parent.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.daldavex.lorlemex.R;

import viewmodel.KeyRingStatusViewModel;

public final class ReplaceDeviceBinding extends ProgressBindingBase {
    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Bit 1 is loading, 2 the action-button child, 4 the footer child, 8 the header child, 16 a
     * new view model and 32 a full invalidation.
     */
    public long dirtyFlags;

    @Override // app.databinding.ProgressBindingBase
    public final void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel) {
        this.viewModel = keyRingStatusViewModel;
        synchronized (this) {
            this.dirtyFlags |= 16;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    static {
        // Five slots in all; root slot 0 includes three layouts, and their bindings take slots 2,
        // 3 and 4.
        ViewDataBinding.IncludedLayouts includedLayouts2 = new ViewDataBinding.IncludedLayouts(5);
        includedLayouts = includedLayouts2;
        includedLayouts2.setIncludes(0, new String[]{"inc_replace_device_init", "inc_replace_device_ongoing", "inc_replace_device_target"}, new int[]{2, 3, 4}, new int[]{R.layout.inc_replace_device_init, R.layout.inc_replace_device_ongoing, R.layout.inc_replace_device_target});
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long j8;
        int i;
        synchronized (this) {
            j8 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        KeyRingStatusViewModel keyRingStatusViewModel = this.viewModel;
        boolean z6 = false;
        // 49 covers loading, view model and full invalidation, so only those re-read loading;
        // registration 0 matches case 0 in onFieldChange.
        if ((j8 & 49) != 0) {
            LiveData liveData;
            if (keyRingStatusViewModel != null) {
                liveData = keyRingStatusViewModel.loading;
            } else {
                liveData = null;
            }
            updateLiveDataRegistration(0, liveData);
            Boolean bool;
            if (liveData != null) {
                bool = (Boolean) liveData.getValue();
            } else {
                bool = null;
            }
            if (bool != null) {
                // A null loading value keeps the progress bar hidden.
                z6 = bool.booleanValue();
            }
        }
        // 48 covers only view model and full invalidation. A loading change alone (bits 1)
        // re-reads loading but does not pass the view model to the children again.
        if ((j8 & 48) != 0) {
            this.actionButtonBinding.setViewModel(keyRingStatusViewModel);
            this.headerBinding.setViewModel(keyRingStatusViewModel);
            this.footerBinding.setViewModel(keyRingStatusViewModel);
        }
        if ((49 & j8) != 0) {
            View view2 = this.progressBar;
            if (z6) {
                // 0 is VISIBLE and 8 is GONE, so the bar shows only while loading is true.
                i = 0;
            } else {
                i = 8;
            }
            view2.setVisibility(i);
        }
        // These calls run after the children have received the view model, so their own bindings
        // use it within this same pass.
        ViewDataBinding.executeBindingsOn(this.actionButtonBinding);
        ViewDataBinding.executeBindingsOn(this.headerBinding);
        ViewDataBinding.executeBindingsOn(this.footerBinding);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The children are asked, in order, only when this binding has no bits set; the first one
        // with pending bindings makes this return true.
        if (this.actionButtonBinding.hasPendingBindings()) {
            return true;
        }
        if (this.headerBinding.hasPendingBindings()) {
            return true;
        }
        if (this.footerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 32L;
        }
        // The children are invalidated before this binding asks for its own rebind.
        this.actionButtonBinding.invalidateAll();
        this.headerBinding.invalidateAll();
        this.footerBinding.invalidateAll();
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, Object obj, int i3) {
        // Registration 0 (loading) sets bit 1, 1 (action-button child) sets bit 2, 2 (footer
        // child) sets bit 4 and 3 (header child) sets bit 8. Only field id 0 marks the binding
        // dirty.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        return false;
                    }
                    ViewModelBindingBase viewModelBindingBase = (ViewModelBindingBase) obj;
                    if (i3 != 0) {
                        return false;
                    }
                    synchronized (this) {
                        this.dirtyFlags |= 8;
                    }
                    return true;
                }
                KeyRingStatusBinding keyRingStatusBinding = (KeyRingStatusBinding) obj;
                if (i3 != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            }
            ActionButtonBindingBase actionButtonBindingBase = (ActionButtonBindingBase) obj;
            if (i3 != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        MutableLiveData mutableLiveData = (MutableLiveData) obj;
        if (i3 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Each child gets the same owner, so the LiveData the children observe follows that
        // lifecycle too.
        this.actionButtonBinding.setLifecycleOwner(lifecycleOwner);
        this.headerBinding.setLifecycleOwner(lifecycleOwner);
        this.footerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        // Only variable id 2, the same id that setViewModel notifies, is accepted.
        if (2 != i) {
            return false;
        }
        setViewModel((KeyRingStatusViewModel) obj);
        return true;
    }

    public ReplaceDeviceBinding(DataBindingComponent dataBindingComponent, View view, ActionButtonBindingBase actionButtonBindingBase, ViewModelBindingBase viewModelBindingBase, KeyRingStatusBinding keyRingStatusBinding, ProgressBar progressBar) {
        super(dataBindingComponent, view, actionButtonBindingBase, viewModelBindingBase, keyRingStatusBinding, progressBar);
    }
}
