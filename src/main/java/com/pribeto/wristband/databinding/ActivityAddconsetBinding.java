package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

/**
 * Binding for activity_addconset. The layout declares no variables and includes no binding
 * layouts; its views are looked up with findViewById.
 */
public abstract class ActivityAddconsetBinding extends ViewDataBinding {
    protected ActivityAddconsetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityAddconsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.<ActivityAddconsetBinding>inflateInternal(inflater, R.layout.activity_addconset, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAddconsetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityAddconsetBinding bind(@NonNull View view) {
        // The view must be the root of activity_addconset.
        return (ActivityAddconsetBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_addconset);
    }
}
