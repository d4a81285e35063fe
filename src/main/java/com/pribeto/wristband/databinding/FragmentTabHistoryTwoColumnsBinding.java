/*
 * Declares the binding for the two-column history tab layout. It exposes the chart container and
 * the time text view, and holds the bindable TabInfo that a subclass pushes into the views. It
 * also offers static factories that inflate that layout or bind it to an existing view.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public abstract class FragmentTabHistoryTwoColumnsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout chart;
    @NonNull
    public final TextView time;

    /**
     * Written only through a subclass's setTabinfo; getTabinfo returns it and may give null.
     */
    @Bindable
    protected TabInfo mTabinfo;

    /**
     * Subclasses pass views already found by mapping; _localFieldCount sizes the observable
     * listener slots.
     */
    protected FragmentTabHistoryTwoColumnsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout chart
        , TextView time
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.chart = chart;
        this.time = time;
    }
    public abstract void setTabinfo(@Nullable TabInfo Tabinfo);
    @Nullable
    public TabInfo getTabinfo() {
        return mTabinfo;
    }

    @NonNull
    public static FragmentTabHistoryTwoColumnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component. With attachToRoot true the inflated layout is added
        // to root; otherwise root only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTabHistoryTwoColumnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentTabHistoryTwoColumnsBinding>inflateInternal(inflater, R.layout.fragment_tab_history_two_columns, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentTabHistoryTwoColumnsBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated view stays detached and gets no parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTabHistoryTwoColumnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentTabHistoryTwoColumnsBinding>inflateInternal(inflater, R.layout.fragment_tab_history_two_columns, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentTabHistoryTwoColumnsBinding bind(@NonNull View view) {
        // Wraps a view already inflated from fragment_tab_history_two_columns instead of inflating
        // a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTabHistoryTwoColumnsBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        // The deprecated overloads take an explicit binding component; the others pass
        // DataBindingUtil's default.
        return (FragmentTabHistoryTwoColumnsBinding)bind(bindingComponent, view, R.layout.fragment_tab_history_two_columns);
    }
}
