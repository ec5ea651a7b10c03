/*
 * Base binding holding the status TextView and the ListedItem device info shown in it. Subclasses
 * implement setDeviceInfo to store the item and schedule a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import data.ListedItem;

public abstract class ReplaceDeviceStatusBinding extends ViewDataBinding {

  public final TextView statusText;

  public ListedItem mDeviceInfo;

  public ReplaceDeviceStatusBinding(DataBindingComponent _bindingComponent, View _root,
      TextView statusText) {
    // Zero observed fields: device info is pushed in through its setter, not watched.
    super((Object) _bindingComponent, _root, 0);
    this.statusText = statusText;
  }

  public abstract void setDeviceInfo(ListedItem deviceInfo);
}
