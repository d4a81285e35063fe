/*
 * Stand-in for androidx.databinding.DataBindingUtil of the data-binding runtime, which no registry
 * serves.
 */
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Inflates binding layouts and makes their binding objects. The binding classes come from the
 * app's mapper, <namespace>.DataBinderMapperImpl (what the build would merge into one generated
 * mapper), and from the mappers it depends on.
 */
public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;
    /** App namespace -> its mapper followed by its dependencies. */
    private static final Map<String, List<DataBinderMapper>> sMappers = new HashMap<>();

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        boolean attached = parent != null && attachToParent;
        int start = attached ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // Attached, inflate returns the parent; the layout's root is the first view it gained.
        return bind(bindingComponent, attached ? parent.getChildAt(start) : view, layoutId);
    }

    /**
     * Sets the layout as the activity's content and binds it.
     */
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bind(sDefaultComponent, content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers(root.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static List<DataBinderMapper> mappers(Context context) {
        // The app's namespace, where its classes and mapper live: the application id may differ.
        String packageName = context.getApplicationContext().getClass().getPackage().getName();
        synchronized (sMappers) {
            List<DataBinderMapper> mappers = sMappers.get(packageName);
            if (mappers == null) {
                mappers = new ArrayList<>();
                try {
                    addMapper(mappers, (DataBinderMapper) Class.forName(packageName + ".DataBinderMapperImpl").newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("No data binding mapper for " + packageName, e);
                }
                sMappers.put(packageName, mappers);
            }
            return mappers;
        }
    }

    private static void addMapper(List<DataBinderMapper> mappers, DataBinderMapper mapper) {
        for (DataBinderMapper known : mappers) {
            if (known.getClass() == mapper.getClass()) {
                return;
            }
        }
        mappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            addMapper(mappers, dependency);
        }
    }
}
