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

/**
 * Exposes the views of view_all_history_title_block_two_columns and the tabinfo variable. The
 * subclass implements setTabinfo and decides how tabinfo reaches the views.
 */
public abstract class ViewAllHistoryTitleBlockTwoColumnsBinding extends ViewDataBinding {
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
  public final TextView hrTitle;

  @NonNull
  public final LinearLayout layoutBP;

  @NonNull
  public final TextView unithr;

  @NonNull
  public final TextView unitl;

  @NonNull
  public final TextView unitr;

  /**
   * Set through setTabinfo and returned by getTabinfo. It may be null, and the bound views must
   * tolerate that.
   */
  @Bindable
  protected TabInfo mTabinfo;

  /**
   * _localFieldCount is how many observables the subclass tracks. The views must arrive in this
   * parameter order, because the subclass passes them positionally from its bindings array.
   */
  protected ViewAllHistoryTitleBlockTwoColumnsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView counthr, TextView countl, TextView countr,
      TextView historyTitleL, TextView historyTitleR, TextView hrTitle, LinearLayout layoutBP,
      TextView unithr, TextView unitl, TextView unitr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.counthr = counthr;
    this.countl = countl;
    this.countr = countr;
    this.historyTitleL = historyTitleL;
    this.historyTitleR = historyTitleR;
    this.hrTitle = hrTitle;
    this.layoutBP = layoutBP;
    this.unithr = unithr;
    this.unitl = unitl;
    this.unitr = unitr;
  }

  public abstract void setTabinfo(@Nullable TabInfo tabinfo);

  @Nullable
  public TabInfo getTabinfo() {
    return mTabinfo;
  }

  @NonNull
  public static ViewAllHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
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
  public static ViewAllHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. With false, root is only used
    // for layout parameters.
    return ViewDataBinding.<ViewAllHistoryTitleBlockTwoColumnsBinding>inflateInternal(inflater, R.layout.view_all_history_title_block_two_columns, root, attachToRoot, component);
  }

  @NonNull
  public static ViewAllHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewAllHistoryTitleBlockTwoColumnsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout parameters are not resolved against any
    // container.
    return ViewDataBinding.<ViewAllHistoryTitleBlockTwoColumnsBinding>inflateInternal(inflater, R.layout.view_all_history_title_block_two_columns, null, false, component);
  }

  @NonNull
  public static ViewAllHistoryTitleBlockTwoColumnsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewAllHistoryTitleBlockTwoColumnsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view whose layout is view_all_history_title_block_two_columns.
    return (ViewAllHistoryTitleBlockTwoColumnsBinding)bind(component, view, R.layout.view_all_history_title_block_two_columns);
  }
}
