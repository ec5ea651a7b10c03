/*
 * Empty base that passes its arguments straight to ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBindingBase extends ViewDataBinding {
    public TitleBindingBase(Object obj, View view, int i) {
        super(obj, view, i);
    }
}
