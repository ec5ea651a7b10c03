/*
 * Binds a layout with an action button, an icon image and a root RelativeLayout to a
 * KeyRingStatusViewModel. setViewModel, invalidateAll and onFieldChange each set dirty bits and
 * request a rebind, and executeBindings later reads and clears the bits and updates only the views
 * those bits affect. The root shows only while loading is false and detail is present but not
 * completed, and the icon shows the bitmap. Button clicks reach handleClick through clickListener.
 */
package app.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import binding.BindingHolder;
import app.lorlemex.web.ButtonClickListener;
import v.DetailInfo;
import app.lorlemex.support.ServiceLauncher;
import viewmodel.KeyRingStatusViewModel;

import com.daldavex.lorlemex.R;

public final class ActionButtonBinding extends ActionButtonBindingBase implements BindingHolder {
    public final ButtonClickListener clickListener;
    /**
     * Bit 1 is loading, 2 detail, 4 bitmap, 8 a new view model and 16 a full invalidation; it is
     * read and changed under this object's lock.
     */
    public long dirtyFlags;
    public final RelativeLayout rootLayout;
    public static final SparseIntArray viewIdMap;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdMap = sparseIntArray;
        // Views found by id go to slots 3 and 4 of the mapped array; the constructor takes the
        // root, image and button from slots 0, 1 and 2.
        sparseIntArray.put(R.id.nsw, 3);
        viewIdMap.put(R.id.tv_change_device_info, 4);
    }

    public ActionButtonBinding(View view, DataBindingComponent dataBindingComponent) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 5, null, viewIdMap));
    }

    // Receives the views mapped once from the root view.
    private ActionButtonBinding(DataBindingComponent dataBindingComponent, View view, Object[] mapBindings) {
        super(dataBindingComponent, view, (Button) mapBindings[2], (ImageView) mapBindings[1]);
        // Starts with every bit set; invalidateAll at the end of the constructor replaces this
        // with 16.
        this.dirtyFlags = -1L;
        NestedScrollView nestedScrollView = (NestedScrollView) mapBindings[3];
        TextView textView = (TextView) mapBindings[4];
        this.actionButton.setTag(null);
        RelativeLayout relativeLayout = (RelativeLayout) mapBindings[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        this.iconImage.setTag(null);
        setRootTag(view);
        this.clickListener = new ButtonClickListener(this);
        invalidateAll();
    }

    @Override // binding.BindingHolder
    public final void handleClick() {
        KeyRingStatusViewModel keyRingStatusViewModel = this.viewModel;
        if (keyRingStatusViewModel != null) {
            MutableLiveData mutableLiveData = keyRingStatusViewModel.loading;
            Boolean bool = Boolean.TRUE;
            mutableLiveData.setValue(bool);
            keyRingStatusViewModel.detail.setValue(null);
            keyRingStatusViewModel.bitmap.setValue(null);
            ServiceLauncher.launch(keyRingStatusViewModel.context.getApplicationContext(), true, null);
        }
    }

    @Override // app.databinding.ActionButtonBindingBase
    public final void setViewModel(KeyRingStatusViewModel keyRingStatusViewModel) {
        this.viewModel = keyRingStatusViewModel;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        // 2 is the same variable id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        long j8;
        boolean z6;
        synchronized (this) {
            // The bits are copied and reset in one locked step, so a change that arrives while
            // bindings run sets fresh bits for the next pass instead of being lost.
            j8 = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        KeyRingStatusViewModel keyRingStatusViewModel = this.viewModel;
        Bitmap bitmap = null;
        DetailInfo detailInfo = null;
        // The masks choose what to recompute: 27 covers loading, detail, view model and full
        // invalidation, and 28 covers bitmap, view model and full invalidation. With only detail
        // changed (bits 2), 27 matches and 28 does not, so the icon is left alone.
        if ((31 & j8) != 0) {
            if ((j8 & 27) != 0) {
                LiveData liveData;
                LiveData liveData2;
                if (keyRingStatusViewModel != null) {
                    liveData = keyRingStatusViewModel.loading;
                    liveData2 = keyRingStatusViewModel.detail;
                } else {
                    liveData = null;
                    liveData2 = null;
                }
                // Registration ids 0, 1 and 2 match the cases in onFieldChange. Passing null when
                // there is no view model drops the earlier observation.
                updateLiveDataRegistration(0, liveData);
                updateLiveDataRegistration(1, liveData2);
                Boolean bool;
                if (liveData != null) {
                    bool = (Boolean) liveData.getValue();
                } else {
                    bool = null;
                }
                if (liveData2 != null) {
                    detailInfo = (DetailInfo) liveData2.getValue();
                }
                if (bool != null) {
                    z6 = bool.booleanValue();
                } else {
                    z6 = false;
                }
            } else {
                z6 = false;
            }
            if ((j8 & 28) != 0) {
                LiveData liveData3;
                if (keyRingStatusViewModel != null) {
                    liveData3 = keyRingStatusViewModel.bitmap;
                } else {
                    liveData3 = null;
                }
                updateLiveDataRegistration(2, liveData3);
                if (liveData3 != null) {
                    bitmap = (Bitmap) liveData3.getValue();
                }
            }
        } else {
            z6 = false;
        }
        // The click listener is attached only on a full invalidation (bit 16), not when the view
        // model changes.
        if ((j8 & 16) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
        if ((27 & j8) != 0) {
            View view = this.rootLayout;
            int i;
            // 8 is GONE and 0 is VISIBLE. While loading is true the root is hidden whatever detail
            // holds. With loading false, a detail whose completed is false shows it, and a null or
            // completed detail hides it.
            if (z6) {
                i = 8;
            } else if (detailInfo != null && !detailInfo.completed) {
                i = 0;
            } else {
                i = 8;
            }
            view.setVisibility(i);
        }
        if ((28 & j8) != 0) {
            this.iconImage.setImageBitmap(bitmap);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone is enough, because each mask used in executeBindings (31, 27, 28 and
            // 16) includes it.
            this.dirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int i, Object obj, int i3) {
        // Registration 0 (loading) sets bit 1, registration 1 (detail) sets bit 2 and registration
        // 2 (bitmap) sets bit 4. Only field id 0, a whole-object change, marks the binding dirty;
        // any other id or registration returns false.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return false;
                }
                MutableLiveData mutableLiveData = (MutableLiveData) obj;
                if (i3 != 0) {
                    return false;
                }
                synchronized (this) {
                    this.dirtyFlags |= 4;
                }
                return true;
            }
            MutableLiveData mutableLiveData2 = (MutableLiveData) obj;
            if (i3 != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        MutableLiveData mutableLiveData3 = (MutableLiveData) obj;
        if (i3 != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int i, Object obj) {
        // Only variable id 2 is accepted; a non-null value that is not a KeyRingStatusViewModel
        // fails the cast.
        if (2 != i) {
            return false;
        }
        setViewModel((KeyRingStatusViewModel) obj);
        return true;
    }
}
