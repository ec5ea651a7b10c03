/*
 * Base holding the camera preview view given by the subclass; it passes 0 observed slots to
 * ViewDataBinding because it watches no data.
 */
package app.databinding;

import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class PreviewBindingBase extends ViewDataBinding {
    public final PreviewView preview;

    public PreviewBindingBase(DataBindingComponent dataBindingComponent, View view, PreviewView previewView) {
        super((Object) dataBindingComponent, view, 0);
        this.preview = previewView;
    }
}
