/*
 * Declares the binding for the today history detail layout. It keeps public references to eleven
 * views, among them number areas, chart containers, a button and several text views, and holds the
 * bindable TabInfo that a subclass turns into view content. Static inflate and bind methods create
 * the binding for fragment_today_history_detail or attach it to an existing view.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

public abstract class FragmentTodayHistoryDetailBinding extends ViewDataBinding {
    /**
     * Each view field is assigned once by the constructor from the mapped binding array.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bpNumberArea;
    @NonNull
    public final ImageButton btn;
    @NonNull
    public final LinearLayout chartArea;
    @NonNull
    public final LinearLayout chartHrDetailArea;
    @NonNull
    public final TextView count;
    @NonNull
    public final TextView dataType;
    @NonNull
    public final TextView date;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout numberArea;
    @NonNull
    public final TextView preUnit;
    @NonNull
    public final LinearLayout titleBlock;
    @NonNull
    public final TextView unit;

    /**
     * Written only through a subclass's setTabinfo; it may be null.
     */
    @Bindable
    protected TabInfo mTabinfo;

    /**
     * The parameters are positional and several share a type, so a subclass that passes two
     * TextViews in swapped order still compiles but fills the wrong fields. They run in
     * alphabetical name order.
     */
    protected FragmentTodayHistoryDetailBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout bpNumberArea
        , ImageButton btn
        , LinearLayout chartArea
        , LinearLayout chartHrDetailArea
        , TextView count
        , TextView dataType
        , TextView date
        , androidx.constraintlayout.widget.ConstraintLayout numberArea
        , TextView preUnit
        , LinearLayout titleBlock
        , TextView unit
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bpNumberArea = bpNumberArea;
        this.btn = btn;
        this.chartArea = chartArea;
        this.chartHrDetailArea = chartHrDetailArea;
        this.count = count;
        this.dataType = dataType;
        this.date = date;
        this.numberArea = numberArea;
        this.preUnit = preUnit;
        this.titleBlock = titleBlock;
        this.unit = unit;
    }
    /**
     * FragmentTodayHistoryDetailBindingImpl's version stores the holder, marks it dirty and
     * requests a rebind.
     */
    public abstract void setTabinfo(@Nullable TabInfo Tabinfo);
    @Nullable
    public TabInfo getTabinfo() {
        return mTabinfo;
    }

    @NonNull
    public static FragmentTodayHistoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component. When attachToRoot is false, root still supplies
        // layout parameters for the inflated root view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTodayHistoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentTodayHistoryDetailBinding>inflateInternal(inflater, R.layout.fragment_today_history_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentTodayHistoryDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the inflated view is left detached and without parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTodayHistoryDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return ViewDataBinding.<FragmentTodayHistoryDetailBinding>inflateInternal(inflater, R.layout.fragment_today_history_detail, null, false, bindingComponent);
    }
    @NonNull
    public static FragmentTodayHistoryDetailBinding bind(@NonNull View view) {
        // Attaches a binding to a view already inflated from this layout rather than inflating a
        // new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTodayHistoryDetailBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (FragmentTodayHistoryDetailBinding)bind(bindingComponent, view, R.layout.fragment_today_history_detail);
    }
}
