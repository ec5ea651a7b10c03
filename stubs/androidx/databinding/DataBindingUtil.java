/*
 * Binds only through the mapper, which is loaded once by reflection from the app's package, and
 * its dependencies, searched depth-first. The first non-null binding wins.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for data binding's DataBindingUtil: inflates a layout and binds it through the app's
 * mapper (the class DataBinderMapperImpl in the app's package) and the mappers it depends on.
 */
public class DataBindingUtil {
    private static DataBinderMapper mapper;

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (attachToParent) {
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return bind(null, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(null, content.getChildAt(0), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        return (T) find(mapper(root), bindingComponent, root, layoutId);
    }

    private static ViewDataBinding find(DataBinderMapper m, DataBindingComponent bindingComponent, View root, int layoutId) {
        ViewDataBinding binding = m.getDataBinder(bindingComponent, root, layoutId);
        for (int i = 0; binding == null && i < m.collectDependencies().size(); i++) {
            binding = find(m.collectDependencies().get(i), bindingComponent, root, layoutId);
        }
        return binding;
    }

    private static synchronized DataBinderMapper mapper(View root) {
        if (mapper == null) {
            try {
                mapper = (DataBinderMapper) Class.forName(root.getContext().getPackageName() + ".DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No DataBinderMapperImpl in the app's package", e);
            }
        }
        return mapper;
    }
}
