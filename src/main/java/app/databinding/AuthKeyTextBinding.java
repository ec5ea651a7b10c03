/*
 * Base for a data binding that holds the status TextView and the ListedItem it displays. A
 * subclass writes the item into that view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import data.ListedItem;

public abstract class AuthKeyTextBinding extends ViewDataBinding {

  public final TextView statusText;

  public ListedItem mStatusData;

  public AuthKeyTextBinding(DataBindingComponent _bindingComponent, View _root,
      TextView statusText) {
    // Passing zero means no observable fields are registered. The item is pushed in through a
    // setter and never watched.
    super((Object) _bindingComponent, _root, 0);
    this.statusText = statusText;
  }
}
