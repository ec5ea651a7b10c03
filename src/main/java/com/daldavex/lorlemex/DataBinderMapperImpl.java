/*
 * Turns an inflated layout's root view into its data-binding object for eight layouts, and answers
 * the BR-id and tag lookups that the data-binding library asks of a mapper. A layout resource id
 * is first mapped through layoutIds to a local number 1 to 8, the view's tag is checked against
 * the expected "layout/<name>_0" text, and only then is the binding built. Five layouts have their
 * views gathered with mapBindings into an array, then get every dirty bit set, their tags cleared,
 * the binding stored on the root and invalidateAll called. Unknown layouts give null, while a
 * known layout with a missing or wrong tag throws.
 */
package com.daldavex.lorlemex;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ActionButtonBinding;
import app.databinding.ActionButtonBindingBase;
import app.databinding.AuthKeyTextBindingImpl;
import app.databinding.ChangeDeviceTitleBinding;
import app.databinding.ConstraintBinding;
import app.databinding.KeyRingStatusBinding;
import app.databinding.KeyRingStatusBindingImpl;
import app.databinding.PreviewBinding;
import app.databinding.ReplaceDeviceBinding;
import app.databinding.ReplaceDeviceStatusBindingImpl;
import app.databinding.ViewModelBindingBase;

import com.daldavex.lorlemex.widgets.AlertDialogHeader;

import app.binding.BrIdNames;
import app.binding.LayoutBindingIds;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values the local numbers 1 to 8 used by the switch in
     * getDataBinder; a missing key reads back as 0.
     */
    public static final SparseIntArray layoutIds;

    static {
        layoutIds = new SparseIntArray(8);
        layoutIds.put(R.layout.dialog_replace_device_target, 1);
        layoutIds.put(R.layout.fragment_camera, 2);
        layoutIds.put(R.layout.fragment_replace_device, 3);
        layoutIds.put(R.layout.inc_replace_device_init, 4);
        layoutIds.put(R.layout.inc_replace_device_ongoing, 5);
        layoutIds.put(R.layout.inc_replace_device_target, 6);
        layoutIds.put(R.layout.list_locking_system_info_row, 7);
        layoutIds.put(R.layout.list_represented_account_row, 8);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View view, int layoutId) {
        int id = layoutIds.get(layoutId);
        // Zero, the default for an absent key, means the layout is not handled here, so null is
        // returned before the tag is even read.
        if (id < 1) {
            return null;
        }
        Object tag = view.getTag();
        // The tag set at inflation names the layout variant; without it the view cannot be matched
        // to a binding.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch(id) {
            case 1: {
                // The _0 variant is the only tag accepted; any other tag, such as one from another
                // layout, throws IllegalArgumentException instead of building a binding.
                if ("layout/dialog_replace_device_target_0".equals(tag)) {
                    // Six slots, filled through the binding's viewIdMap: the ConstraintLayout read
                    // from slot 0 and the five child views in slots 1 to 5.
                    Object[] mapped_ = ViewDataBinding.mapBindings(bindingComponent, view, 6, null, ChangeDeviceTitleBinding.viewIdMap);
                    // Casts only check the types of the mapped views
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) mapped_[5];
                    RecyclerView recyclerView = (RecyclerView) mapped_[4];
                    AlertDialogHeader header = (AlertDialogHeader) mapped_[1];
                    TextView secondText = (TextView) mapped_[3];
                    TextView firstText = (TextView) mapped_[2];
                    ChangeDeviceTitleBinding mapBinding_ = new ChangeDeviceTitleBinding(bindingComponent, view, 0);
                    // -1L sets every bit, so the first rebind treats all bound expressions as
                    // changed.
                    mapBinding_.dirtyFlags = -1L;
                    ((ConstraintLayout) mapped_[0]).setTag(null);
                    // setRootTag records the binding on the root view after its layout tag has
                    // been cleared.
                    mapBinding_.setRootTag(view);
                    mapBinding_.invalidateAll();
                    return mapBinding_;
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for dialog_replace_device_target is invalid. Received: "));
            }
            case 2: {
                if ("layout/fragment_camera_0".equals(tag)) {
                    Object[] mapped_ = ViewDataBinding.mapBindings(bindingComponent, view, 2, null, PreviewBinding.viewIdMap);
                    // Only the PreviewView in slot 1 is passed on; slot 0 holds the
                    // ConstraintLayout whose tag is cleared below.
                    PreviewBinding mapBinding_ = new PreviewBinding(bindingComponent, view, (PreviewView) mapped_[1]);
                    mapBinding_.dirtyFlags = -1L;
                    ((ConstraintLayout) mapped_[0]).setTag(null);
                    mapBinding_.setRootTag(view);
                    mapBinding_.invalidateAll();
                    return mapBinding_;
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for fragment_camera is invalid. Received: "));
            }
            case 3: {
                if ("layout/fragment_replace_device_0".equals(tag)) {
                    // The included layouts are bound through includedLayouts, so slots 2 to 4 hold child
                    // bindings, not views.
                    Object[] mapped_ = ViewDataBinding.mapBindings(bindingComponent, view, 5, ReplaceDeviceBinding.includedLayouts, null);
                    ReplaceDeviceBinding mapBinding_ = new ReplaceDeviceBinding(bindingComponent, view, (ActionButtonBindingBase) mapped_[2], (ViewModelBindingBase) mapped_[3], (KeyRingStatusBinding) mapped_[4], (ProgressBar) mapped_[1]);
                    mapBinding_.dirtyFlags = -1L;
                    // Registers each included child binding with this parent; this has to follow
                    // the constructor, which receives the three children from mapped_.
                    mapBinding_.setContainedBinding(mapBinding_.actionButtonBinding);
                    mapBinding_.setContainedBinding(mapBinding_.headerBinding);
                    mapBinding_.setContainedBinding(mapBinding_.footerBinding);
                    ((ConstraintLayout) mapped_[0]).setTag(null);
                    // The progress bar also carried a binding tag, which is cleared like the
                    // root's.
                    mapBinding_.progressBar.setTag(null);
                    mapBinding_.setRootTag(view);
                    mapBinding_.invalidateAll();
                    return mapBinding_;
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for fragment_replace_device is invalid. Received: "));
            }
            case 4: {
                if ("layout/inc_replace_device_init_0".equals(tag)) {
                    // Include layouts go straight to a constructor taking the view first and the
                    // component second; this method runs no mapBindings, dirty-flag or
                    // invalidateAll step for them.
                    return new ActionButtonBinding(view, bindingComponent);
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for inc_replace_device_init is invalid. Received: "));
            }
            case 5: {
                if ("layout/inc_replace_device_ongoing_0".equals(tag)) {
                    return new ConstraintBinding(view, bindingComponent);
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for inc_replace_device_ongoing is invalid. Received: "));
            }
            case 6: {
                if ("layout/inc_replace_device_target_0".equals(tag)) {
                    return new KeyRingStatusBindingImpl(view, bindingComponent);
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for inc_replace_device_target is invalid. Received: "));
            }
            case 7: {
                if ("layout/list_locking_system_info_row_0".equals(tag)) {
                    // No include or view-id map is needed: slot 0 holds the ConstraintLayout and
                    // slot 1 the status TextView.
                    Object[] mapped_ = ViewDataBinding.mapBindings(bindingComponent, view, 2, null, null);
                    AuthKeyTextBindingImpl mapBinding_ = new AuthKeyTextBindingImpl(bindingComponent, view, (TextView) mapped_[1]);
                    // This binding's flag field is mDirtyFlags, not dirtyFlags; -1L again marks
                    // every bit dirty.
                    mapBinding_.mDirtyFlags = -1L;
                    ((ConstraintLayout) mapped_[0]).setTag(null);
                    mapBinding_.statusText.setTag(null);
                    mapBinding_.setRootTag(view);
                    mapBinding_.invalidateAll();
                    return mapBinding_;
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for list_locking_system_info_row is invalid. Received: "));
            }
            case 8: {
                if ("layout/list_represented_account_row_0".equals(tag)) {
                    // The single slot holds the status TextView, so only its tag is cleared before
                    // setRootTag.
                    Object[] mapped_ = ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null);
                    ReplaceDeviceStatusBindingImpl mapBinding_ = new ReplaceDeviceStatusBindingImpl(bindingComponent, view, (TextView) mapped_[0]);
                    mapBinding_.mDirtyFlags = -1L;
                    mapBinding_.statusText.setTag(null);
                    mapBinding_.setRootTag(view);
                    mapBinding_.invalidateAll();
                    return mapBinding_;
                }
                throw new IllegalArgumentException(android.support.v4.media.a_2.k(tag, "The tag for list_represented_account_row is invalid. Received: "));
            }
        }
        // Reached only for a local number outside 1 to 8, which the static table never stores.
        return null;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // The cast assumes every value in BrIdNames.keys is a String.
        String name = (String) BrIdNames.keys.get(localId);
        return name;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
                                         View[] views, int layoutId) {
        // Multi-root form: after the same id and tag checks as the single-view form, every path
        // ends in null or an exception, so none of the eight layouts is bound from several views.
        if(views == null || views.length == 0) {
            return null;
        }
        int id = layoutIds.get(layoutId);
        if (id < 1) {
            return null;
        }
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // A tag with no entry gives 0, the same as a null tag, so callers get 0 for no layout
        // rather than an exception.
        Integer tmpVal = (Integer) LayoutBindingIds.layoutKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Lists the library's base-adapters mapper as the one dependency, so the data-binding
        // library can consult it as well.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
}
