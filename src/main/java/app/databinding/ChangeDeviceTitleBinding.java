/*
 * Binding with five views mapped by id and no observed data, so executeBindings only clears the
 * dirty bits that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.daldavex.lorlemex.R;

import data.ListedItem;

public final class ChangeDeviceTitleBinding extends TitleBindingBase {
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.titleHeader, 1);
        viewIdMap.put(R.id.tv_change_device_title, 2);
        viewIdMap.put(R.id.tv_change_device_info, 3);
        viewIdMap.put(R.id.rv_keyring_status, 4);
        viewIdMap.put(R.id.checkBoxShowAgain, 5);
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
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
            // Bit 2 marks a full refresh; hasPendingBindings reports true until the next
            // executeBindings clears it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, Object obj, int i3) {
        // Nothing is observed, so no field change ever requests a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        // Variable id 1 is accepted. A non-null value that is not a ListedItem fails the cast with
        // ClassCastException, and the value updates no view.
        if (1 == i) {
            ListedItem listedItem = (ListedItem) obj;
            return true;
        }
        return false;
    }

    public ChangeDeviceTitleBinding(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
