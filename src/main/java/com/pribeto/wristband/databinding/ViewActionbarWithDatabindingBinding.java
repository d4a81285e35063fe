/*
 * Declares the binding for an action bar layout that has a back button, a title and a right-hand
 * button. It holds a bindable EmergencyContactPersonActivity that a subclass supplies through
 * setObj. Static inflate and bind methods create the binding for view_actionbar_with_databinding
 * or attach it to an existing view.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;

public abstract class ViewActionbarWithDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final ImageButton actionbarBack;
    @NonNull
    public final TextView actionbarTitle;
    @NonNull
    public final Button btnRight;

    /**
     * Set only through setObj; getObj returns it and may give null.
     */
    @Bindable
    protected EmergencyContactPersonActivity mObj;

    /**
     * The three views are positional and assigned once here, so a subclass must pass them in this
     * order.
     */
    protected ViewActionbarWithDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton actionbarBack
        , TextView actionbarTitle
        , Button btnRight
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionbarBack = actionbarBack;
        this.actionbarTitle = actionbarTitle;
        this.btnRight = btnRight;
    }
    public abstract void setObj(@Nullable EmergencyContactPersonActivity Obj);
    @Nullable
    public EmergencyContactPersonActivity getObj() {
        return mObj;
    }

    @NonNull
    public static ViewActionbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component. attachToRoot decides whether the inflated layout is added to
        // root or whether root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewActionbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ViewActionbarWithDatabindingBinding>inflateInternal(inflater, R.layout.view_actionbar_with_databinding, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ViewActionbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the result is detached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewActionbarWithDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<ViewActionbarWithDatabindingBinding>inflateInternal(inflater, R.layout.view_actionbar_with_databinding, null, false, bindingComponent);
    }
    @NonNull
    public static ViewActionbarWithDatabindingBinding bind(@NonNull View view) {
        // Wraps a view already inflated from view_actionbar_with_databinding instead of inflating
        // a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ViewActionbarWithDatabindingBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The deprecated overloads take an explicit binding component; the others pass
        // DataBindingUtil's default.
        return (ViewActionbarWithDatabindingBinding)bind(bindingComponent, view, R.layout.view_actionbar_with_databinding);
    }
}
