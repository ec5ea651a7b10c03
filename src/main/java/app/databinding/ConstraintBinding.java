/*
 * Binds the visibility of a root ConstraintLayout to the loading and detail LiveData of a
 * KeyRingStatusViewModel. setViewModel, invalidateAll and onFieldChange set dirty bits and request
 * a rebind, and executeBindings reads and clears the bits, re-registers both sources and sets the
 * visibility. The layout shows only while loading is false and detail is completed, which is the
 * opposite detail test from the root in ActionButtonBinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import v.DetailInfo;
import viewmodel.KeyRingStatusViewModel;

import com.daldavex.lorlemex.R;

public final class ConstraintBinding extends ViewModelBindingBase {
    /**
     * Bit 1 is loading, 2 detail, 4 a new view model and 8 a full invalidation.
     */
    public long dirtyFlags;
    public final ConstraintLayout rootLayout;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.tv_change_device_info, 1);
    }

    @Override // app.databinding.ViewModelBindingBase
    public final void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel) {
        this.viewModel = keyRingStatusViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long j8;
        synchronized (this) {
            // The bits are copied and cleared together under the lock, so a change arriving during
            // the pass sets bits for the next one.
            j8 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        KeyRingStatusViewModel keyRingStatusViewModel = this.viewModel;
        boolean z6 = false;
        DetailInfo detailInfo = null;
        // 15 covers every bit, so any change re-reads both sources; registration ids 0 and 1 match
        // the cases in onFieldChange.
        if ((j8 & 15) != 0) {
            LiveData liveData;
            LiveData liveData2;
            if (keyRingStatusViewModel != null) {
                liveData = keyRingStatusViewModel.loading;
                liveData2 = keyRingStatusViewModel.detail;
            } else {
                liveData = null;
                liveData2 = null;
            }
            updateLiveDataRegistration(0, liveData);
            updateLiveDataRegistration(1, liveData2);
            Boolean bool;
            if (liveData != null) {
                bool = (Boolean) liveData.getValue();
            } else {
                bool = null;
            }
            if (liveData2 != null) {
                detailInfo = (DetailInfo) liveData2.getValue();
            }
            if (bool != null) {
                // A null loading value leaves this false.
                z6 = bool.booleanValue();
            }
        }
        if ((j8 & 15) != 0) {
            // Loading true hides the layout regardless of detail. Otherwise a detail whose
            // completed is true shows it, and a null detail or one with completed false hides it.
            if (z6) {
                this.rootLayout.setVisibility(View.GONE);
                return;
            }
            if (detailInfo != null && detailInfo.completed) {
                this.rootLayout.setVisibility(View.VISIBLE);
                return;
            }
            this.rootLayout.setVisibility(View.GONE);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 falls inside mask 15, so a full refresh recomputes the visibility.
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, Object obj, int i3) {
        // Registration 0 (loading) sets bit 1 and registration 1 (detail) sets bit 2. Only field
        // id 0 counts; any other id returns false and requests no rebind.
        if (i != 0) {
            if (i != 1) {
                return false;
            }
            MutableLiveData mutableLiveData = (MutableLiveData) obj;
            if (i3 != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        MutableLiveData mutableLiveData2 = (MutableLiveData) obj;
        if (i3 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        if (2 != i) {
            return false;
        }
        setViewModel((KeyRingStatusViewModel) obj);
        return true;
    }

    public ConstraintBinding(View view, DataBindingComponent dataBindingComponent) {
        // Two slots are mapped: 0 is the root layout and 1 is the info text found through
        // viewIdMap.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, viewIdMap));
    }

    // Receives the views mapped once from the root view.
    private ConstraintBinding(DataBindingComponent dataBindingComponent, View view, Object[] mapBindings) {
        // Two observed slots, one for each LiveData source.
        super(dataBindingComponent, view, 2);
        // Every bit is set until invalidateAll replaces the value with 8.
        this.dirtyFlags = -1L;
        TextView textView = (TextView) mapBindings[1];
        ConstraintLayout constraintLayout = (ConstraintLayout) mapBindings[0];
        this.rootLayout = constraintLayout;
        constraintLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }
}
