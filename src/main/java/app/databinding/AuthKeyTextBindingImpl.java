/*
 * Writes a ListedItem's formatted display name into the status TextView. setStatusData, or
 * setVariable with id 1, stores the item, sets dirty bit 0x1 and requests a rebind. invalidateAll
 * sets bit 0x2 instead. executeBindings takes and clears the bits under the object lock, then
 * rewrites the text when either bit of the 0x3 mask is set.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import data.ListedItem;

import app.lorlemex.support.DisplayNameFormatter;

public final class AuthKeyTextBindingImpl extends AuthKeyTextBinding {

  // dirty flag
  public long mDirtyFlags;

  public AuthKeyTextBindingImpl(DataBindingComponent bindingComponent, View root, TextView statusText) {
    super(bindingComponent, root, statusText);
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assigning 0x2 replaces any pending bits, but 0x2 alone still passes the 0x3 mask, so the
        // text is rebuilt from whatever item is stored.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is known here; any other id returns false so the caller can tell this
    // layout lacks that variable.
    if (1 == variableId) {
      setStatusData((ListedItem) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public final void setStatusData(ListedItem StatusData) {
    this.mStatusData = StatusData;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a field change to react to.
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and clearing under the lock means a setter running during the rebind sets fresh
      // bits for the next pass instead of having them wiped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ListedItem statusData = mStatusData;

    if ((dirtyFlags & 0x3L) != 0) {
            TextView statusText = this.statusText;
            // With no item stored, the TextView keeps whatever text it had before.
            if (statusData != null) {
                statusText.setText("" + DisplayNameFormatter.format(statusData));
            }
    }
  }
  /* flag mapping
        flag 0 (0x1L): statusData
        flag 1 (0x2L): null
    flag mapping end*/
}
