/*
 * Declares the typed entry points for activity_today_history_overview, creating the binding
 * through the library's default component so the library returns this layout's concrete subclass.
 * The tabinfo value is kept in mTabinfo; the subclass's setTabinfo stores it and getTabinfo hands
 * back the last value, null before the first call.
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
 * Binding for activity_today_history_overview. It holds the tabinfo variable; the chart and
 * list views are looked up by TodayHistoryOverviewBaseActivity.
 */
public abstract class ActivityTodayHistoryOverviewBinding extends ViewDataBinding {
    @Bindable
    protected TabInfo mTabinfo;

    protected ActivityTodayHistoryOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setTabinfo(@Nullable TabInfo Tabinfo);
    @Nullable
    public TabInfo getTabinfo() {
        return mTabinfo;
    }

    @NonNull
    public static ActivityTodayHistoryOverviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false keeps the new root detached; root only supplies layout parameters.
        return ViewDataBinding.<ActivityTodayHistoryOverviewBinding>inflateInternal(inflater, R.layout.activity_today_history_overview, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityTodayHistoryOverviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityTodayHistoryOverviewBinding bind(@NonNull View view) {
        // The view must be the root of activity_today_history_overview.
        return (ActivityTodayHistoryOverviewBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_today_history_overview);
    }
}
