/*
 * Binds a KeyRingStatusViewModel to a layout whose root is visible only when the model is not
 * loading and its device list has items; the button opens the change-device screen on the model's
 * host. setViewModel sets dirty bit 0x4, changes in the devices and loading LiveData set 0x1 and
 * 0x2 through onFieldChange, and invalidateAll sets 0x8, which also attaches the click listener.
 * executeBindings snapshots and clears these bits under the lock, re-registers both LiveData for
 * the current model and reads their values to pick the root's visibility. handleClick reads the
 * model again at click time rather than using the last bound values.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import binding.BindingHolder;

import com.daldavex.lorlemex.R;
import com.daldavex.lorlemex.activities.Lorlemex;

import v.DeviceList;

import util.StringHelper;

import viewmodel.KeyRingStatusViewModel;

import app.lorlemex.web.ButtonClickListener;

public final class KeyRingStatusBindingImpl extends KeyRingStatusBinding implements BindingHolder {

  /**
   * Maps the ids of views without binding expressions to their slots in the bindings array so
   * mapBindings can place them; here they go to slots 2 and 3.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tv_change_device_info, 2);
    sViewsWithIds.put(R.id.rv_keyring_status, 3);
  }

  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;

  // views
  public final ConstraintLayout mboundView0;
  /**
   * One listener instance is built in the constructor and attached to the button whenever bit 0x8
   * is set.
   */
  public final ButtonClickListener mCallback1;


  public KeyRingStatusBindingImpl(View root, DataBindingComponent bindingComponent) {
    // Four slots: 0 the root ConstraintLayout, 1 the button, 2 the change-device-info TextView, 3
    // the RecyclerView.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private KeyRingStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (Button) bindings[1]
      , (RecyclerView) bindings[3]
      );
    // tv_change_device_info is only type-checked, it has no bindings
    TextView changeDeviceInfo = (TextView) bindings[2];
    // The button and root were located through their layout binding tags; the tags are cleared
    // once the views are mapped.
    this.button.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can later be retrieved from that view.
    setRootTag(root);
    // listeners
    mCallback1 = new ButtonClickListener(this);
    // Starts with bit 0x8 so the first pass attaches the click listener and computes visibility
    // even before a view model is set.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized(this) {
        // Assigning 0x8 replaces pending bits, but 0x8 alone passes the 0xf mask, so every binding
        // reruns.
        mDirtyFlags = 0x8L;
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
    // Variable id 2 is the only one accepted; other ids return false.
    if (2 == variableId) {
      setViewModel((KeyRingStatusViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public final void setViewModel(KeyRingStatusViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Local field 0 is the devices LiveData and 1 the loading LiveData, matching the ids
            // given to updateLiveDataRegistration in executeBindings.
            return onChangeViewModelDevices((MutableLiveData<DeviceList>) object, fieldId);
        case 1 :
            return onChangeViewModelLoading((MutableLiveData<Boolean>) object, fieldId);
    }
    return false;
    }
  // fieldId 0 means that the whole value changed
  private boolean onChangeViewModelDevices(MutableLiveData<DeviceList> ViewModelDevices, int fieldId) {
    // Any other fieldId is ignored and reports that no rebind is needed.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeViewModelLoading(MutableLiveData<Boolean> ViewModelLoading, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    KeyRingStatusViewModel viewModel = mViewModel;
    Boolean viewModelLoadingValue = null;
    DeviceList viewModelDevicesValue = null;
    boolean viewModelLoadingUnboxed;

    // Any of the four bits re-reads both LiveData. For example, a new devices value (0x1) also
    // refreshes the loading value.
    if ((dirtyFlags & 0xfL) != 0) {
            LiveData viewModelDevices;
            LiveData viewModelLoading;
            if (viewModel != null) {
                // read viewModel.devices
                viewModelDevices = viewModel.devices;
                // read viewModel.loading
                viewModelLoading = viewModel.loading;
            } else {
                viewModelLoading = null;
                viewModelDevices = null;
            }
        // Registration follows the current model's LiveData. A null model drops the old
        // registrations, so a replaced model's LiveData no longer triggers rebinds.
        updateLiveDataRegistration(0, viewModelDevices);
        updateLiveDataRegistration(1, viewModelLoading);

            // read viewModel.devices.getValue()
            viewModelDevicesValue = (viewModelDevices != null) ? (DeviceList) viewModelDevices.getValue() : null;

            // read viewModel.loading.getValue()
            if (viewModelLoading != null) {
                viewModelLoadingValue = (Boolean) viewModelLoading.getValue();
            }
            // A loading LiveData with no value counts as not loading.
            viewModelLoadingUnboxed = viewModelLoadingValue != null ? viewModelLoadingValue.booleanValue() : false;
    } else {
        // When no bit is set, neither later check passes, so this false only satisfies definite
        // assignment.
        viewModelLoadingUnboxed = false;
    }
    if ((dirtyFlags & 0x8L) != 0) {
        this.button.setOnClickListener(mCallback1);
    }
    if ((dirtyFlags & 0xfL) != 0) {
        View rootView = this.mboundView0;
        // hidden while loading or when there are no customers
        if (viewModelLoadingUnboxed) {
            rootView.setVisibility(View.GONE);
            // Visibility is the last binding, so returning early skips nothing.
            return;
        }
        // Only a non-null list with at least one item shows the root; a null list or empty items
        // fall through to GONE.
        if (viewModelDevicesValue != null && !viewModelDevicesValue.items.isEmpty()) {
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        rootView.setVisibility(View.GONE);
    }
  }
  // callback impls
  @Override
  public final void handleClick() {
    // A click before a model is set, or while the devices LiveData holds no value, does nothing.
    KeyRingStatusViewModel viewModel = mViewModel;
    if (viewModel != null) {
      DeviceList devices = (DeviceList) viewModel.devices.getValue();
      if (devices != null) {
        String deviceId = devices.deviceId;
        // Only a deviceId that StringHelper.isEmpty rejects as empty opens the screen. The model's
        // host must be a Lorlemex for the cast to succeed.
        if (!StringHelper.isEmpty(deviceId)) {
          ((Lorlemex) viewModel.host).showChangeDevice(deviceId);
        }
      }
    }
  }
  /* flag mapping
        flag 0 (0x1L): viewModel.devices
        flag 1 (0x2L): viewModel.loading
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
