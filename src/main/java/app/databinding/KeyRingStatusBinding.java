/*
 * Base binding for a section with a button and a key ring RecyclerView, bound to a
 * KeyRingStatusViewModel whose setter each subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import viewmodel.KeyRingStatusViewModel;

public abstract class KeyRingStatusBinding extends ViewDataBinding {

  public final Button button;

  public final RecyclerView keyringList;

  public KeyRingStatusViewModel mViewModel;

  public KeyRingStatusBinding(DataBindingComponent _bindingComponent, View _root,
      Button button, RecyclerView keyringList) {
    // two observed LiveData fields: viewModel.devices and viewModel.loading
    super((Object) _bindingComponent, _root, 2);
    this.button = button;
    this.keyringList = keyringList;
  }

  /**
   * Implementations must store the model and schedule a rebind so its devices and loading LiveData
   * get observed.
   */
  public abstract void setViewModel(KeyRingStatusViewModel viewModel);
}
