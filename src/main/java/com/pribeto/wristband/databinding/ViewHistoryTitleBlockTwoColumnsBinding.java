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
import com.pribeto.wristband.data.RealtimeMeasures;

/**
 * Exposes the views of view_history_title_block_two_columns and the realtimeMeasures variable. The
 * subclass supplies setRealtimeMeasures.
 */
public abstract class ViewHistoryTitleBlockTwoColumnsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout countLayout;

  @NonNull
  public final TextView counthr;

  @NonNull
  public final TextView countl;

  @NonNull
  public final TextView countr;

  @NonNull
  public final TextView historyTitleL;

  @NonNull
  public final TextView historyTitleR;

  @NonNull
  public final LinearLayout hrLayout;

  @NonNull
  public final TextView hrTitle;

  @NonNull
  public final LinearLayout layNoMeasurement;

  @NonNull
  public final LinearLayout layoutBP;

  @NonNull
  public final TextView unithr;

  @NonNull
  public final TextView unitl;

  @NonNull
  public final TextView unitr;

  /**
   * Written by setRealtimeMeasures and read by getRealtimeMeasures. It may be null.
   */
  @Bindable
  protected RealtimeMeasures mRealtimeMeasures;

  /**
   * _localFieldCount is the number of observables the subclass tracks. The thirteen views must
   * match this parameter order, since the subclass passes them positionally.
   */
  protected ViewHistoryTitleBlockTwoColumnsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout countLayout, TextView counthr, TextView countl,
      TextView countr, TextView historyTitleL, TextView historyTitleR, LinearLayout hrLayout,
      TextView hrTitle, LinearLayout layNoMeasurement, LinearLayout layoutBP, TextView unithr,
      TextView unitl, TextView unitr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countLayout = countLayout;
    this.counthr = counthr;
    this.countl = countl;
    this.countr = countr;
    this.historyTitleL = historyTitleL;
    this.historyTitleR = historyTitleR;
    this.hrLayout = hrLayout;
    this.hrTitle = hrTitle;
    this.layNoMeasurement = layNoMeasurement;
    this.layoutBP = layoutBP;
    this.unithr = unithr;
    this.unitl = unitl;
    this.unitr = unitr;
  }

  public abstract void setRealtimeMeasures(@Nullable RealtimeMeasures realtimeMeasures);

  @Nullable
  public RealtimeMeasures getRealtimeMeasures() {
    return mRealtimeMeasures;
  }

  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout parameters, and it may be null.
    return ViewDataBinding.<ViewHistoryTitleBlockTwoColumnsBinding>inflateInternal(inflater, R.layout.view_history_title_block_two_columns, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<ViewHistoryTitleBlockTwoColumnsBinding>inflateInternal(inflater, R.layout.view_history_title_block_two_columns, null, false, component);
  }

  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding bind(@NonNull View view) {
    // Same as bind(view, component) with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view whose layout is view_history_title_block_two_columns.
    return (ViewHistoryTitleBlockTwoColumnsBinding)bind(component, view, R.layout.view_history_title_block_two_columns);
  }
}
