/*
 * Shows a ListedItem's display name followed by a localized replace-device status word in the
 * status TextView. setDeviceInfo, or setVariable with id 1, stores the item, sets dirty bit 0x1
 * and requests a rebind. invalidateAll sets bit 0x2. executeBindings snapshots and clears the bits
 * under the lock and rewrites the text if either bit is set. The status word is chosen from
 * BitFlags.statusCodeOf applied to the item's state field.
 */
package app.databinding;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import app.ble.BitFlags;

import com.daldavex.lorlemex.R;

import data.ListedItem;

import app.lorlemex.support.DisplayNameFormatter;

public final class ReplaceDeviceStatusBindingImpl extends ReplaceDeviceStatusBinding {

  // dirty flag
  public long mDirtyFlags;

  @Override
  public final void setDeviceInfo(ListedItem DeviceInfo) {
    this.mDeviceInfo = DeviceInfo;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    // Property id 1 is the same id setVariable accepts for the device info.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing under the lock lets a setter that runs during this pass mark bits for the next
      // pass.
      mDirtyFlags = 0;
    }
    ListedItem deviceInfo = mDeviceInfo;

    if ((dirtyFlags & 0x3L) != 0) {
            TextView statusText = this.statusText;
            // A null device info leaves the previous text in place.
            if (deviceInfo != null) {
                // Name and status are joined with no separator. For example, a formatted name of
                // Front and status code 3 give Front directly followed by the paired string.
                StringBuilder stringBuilder = new StringBuilder().append(DisplayNameFormatter.format(deviceInfo));
                // read deviceInfo.state
                int deviceInfoState = deviceInfo.state;
                // The view's context resolves the string resources.
                Context context = statusText.getContext();
                // The raw state is reduced to a status code first; only codes 0, 1 and 3 have
                // text.
                int deviceInfoState2 = BitFlags.statusCodeOf(deviceInfoState);
                String viewModelDeviceStatus;
                switch (deviceInfoState2) {
                    case 0:
                        viewModelDeviceStatus = context.getString(R.string.replace_device_status_started);
                        break;
                    case 1:
                        viewModelDeviceStatus = context.getString(R.string.replace_device_status_approved);
                        break;
                    case 3:
                        viewModelDeviceStatus = context.getString(R.string.replace_device_status_paired);
                        break;
                    // Any other code, 2 included, adds nothing, so only the name is shown.
                    default:
                        viewModelDeviceStatus = "";
                        break;
                }
                statusText.setText(stringBuilder.append(viewModelDeviceStatus).toString());
            }
    }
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
  public final void invalidateAll() {
    synchronized(this) {
        // Assigning 0x2 replaces pending bits yet still passes the 0x3 mask, forcing the text to
        // be rebuilt.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed, so field changes never need a rebind.
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Only variable id 1 is accepted; other ids return false.
    if (1 == variableId) {
      setDeviceInfo((ListedItem) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public ReplaceDeviceStatusBindingImpl(DataBindingComponent bindingComponent, View root, TextView statusText) {
    super(bindingComponent, root, statusText);
  }
  /* flag mapping
        flag 0 (0x1L): deviceInfo
        flag 1 (0x2L): null
    flag mapping end*/
}
