/*
 * Declares the typed entry points for activity_history_overview, each creating the binding through
 * the library's default component so the library can return the concrete subclass for this layout
 * id. TabInfo is held in mTabinfo; the subclass's setTabinfo writes it and getTabinfo returns
 * whatever was last set, null before any call.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

/**
 * Binding for activity_history_overview. The subclass hands the tabinfo variable on to the
 * included view_history_title_block.
 */
public abstract class ActivityHistoryOverviewBinding extends ViewDataBinding {
    @Bindable
    protected TabInfo mTabinfo;

    protected ActivityHistoryOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setTabinfo(@Nullable TabInfo Tabinfo);
    @Nullable
    public TabInfo getTabinfo() {
        return mTabinfo;
    }

    @NonNull
    public static ActivityHistoryOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false only borrows root's layout parameters; the caller adds the returned
        // root view itself.
        return ViewDataBinding.<ActivityHistoryOverviewBinding>inflateInternal(inflater, R.layout.activity_history_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHistoryOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityHistoryOverviewBinding bind(@NonNull View view) {
        // The view must be the root of activity_history_overview.
        return (ActivityHistoryOverviewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_history_overview);
    }
}
