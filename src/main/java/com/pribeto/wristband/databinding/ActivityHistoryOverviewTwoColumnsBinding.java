/*
 * Declares the typed entry points for activity_history_overview_two_columns, a layout with no
 * variables, so this type carries no fields of its own. Inflate and bind create the binding
 * through the library's default component, and the concrete subclass for the layout id does the
 * view mapping.
 */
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
 * Binding for activity_history_overview_two_columns. It declares no variables; the subclass
 * binds the included view_history_title_block_two_columns.
 */
public abstract class ActivityHistoryOverviewTwoColumnsBinding extends ViewDataBinding {
    protected ActivityHistoryOverviewTwoColumnsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ActivityHistoryOverviewTwoColumnsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false leaves the new root outside root, which only supplies layout
        // parameters.
        return ViewDataBinding.<ActivityHistoryOverviewTwoColumnsBinding>inflateInternal(inflater, R.layout.activity_history_overview_two_columns, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHistoryOverviewTwoColumnsBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the caller places getRoot() in the view hierarchy itself.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityHistoryOverviewTwoColumnsBinding bind(@NonNull View view) {
        // The view must be the root of activity_history_overview_two_columns.
        return (ActivityHistoryOverviewTwoColumnsBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_history_overview_two_columns);
    }
}
