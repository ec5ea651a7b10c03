/*
 * Base for the action-button binding that holds the button and icon views passed in by the
 * subclass, plus the view model field that setViewModel fills.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import viewmodel.KeyRingStatusViewModel;

public abstract class ActionButtonBindingBase extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView iconImage;
    public KeyRingStatusViewModel viewModel;

    public ActionButtonBindingBase(DataBindingComponent dataBindingComponent, View view, Button button, ImageView imageView) {
        // 3 is the number of observed slots, matching registrations 0 to 2 in the subclass.
        super((Object) dataBindingComponent, view, 3);
        this.actionButton = button;
        this.iconImage = imageView;
    }

    public abstract void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel);
}
