/*
 * Declares the typed view handles and the bindable TabInfo variable for the two-column history
 * title layout, plus static entry points that either inflate that layout or bind an existing view
 * of it. Each inflate or bind overload that takes no component passes the default binding
 * component to its component-taking form. That form hands the layout id to the data binding
 * runtime. ViewHistoryTitleBlockTwoColumnsBindingBindingImpl supplies the views to the constructor
 * and implements setTabinfo.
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

public abstract class ViewHistoryTitleBlockTwoColumnsBindingBinding extends ViewDataBinding {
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
   * Backing field for the TabInfo variable. Only the subclass setter writes it and the subclass
   * rebind pass reads it, so getTabinfo returns null until a value has been set.
   */
  @Bindable
  protected TabInfo mTabinfo;

  /**
   * View parameters are positional: the subclass passes mapped views in exactly this order, so
   * reordering here without reordering there would put the wrong view in each field.
   */
  protected ViewHistoryTitleBlockTwoColumnsBindingBinding(Object _bindingComponent, View _root,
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

  /**
   * The implementation records the value and schedules a rebind rather than updating the views at
   * once.
   */
  public abstract void setTabinfo(@Nullable TabInfo tabinfo);

  @Nullable
  public TabInfo getTabinfo() {
    return mTabinfo;
  }

  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHistoryTitleBlockTwoColumnsBindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true the inflated root is added to the given
    // parent.
    return ViewDataBinding.<ViewHistoryTitleBlockTwoColumnsBindingBinding>inflateInternal(inflater, R.layout.view_history_title_block_two_columns_binding, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHistoryTitleBlockTwoColumnsBindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewHistoryTitleBlockTwoColumnsBindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attach, so the returned root view is not yet part of any
    // hierarchy.
    return ViewDataBinding.<ViewHistoryTitleBlockTwoColumnsBindingBinding>inflateInternal(inflater, R.layout.view_history_title_block_two_columns_binding, null, false, component);
  }

  public static ViewHistoryTitleBlockTwoColumnsBindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHistoryTitleBlockTwoColumnsBindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The runtime returns a general binding for this layout id, which is then cast to this type.
    return (ViewHistoryTitleBlockTwoColumnsBindingBinding)bind(component, view, R.layout.view_history_title_block_two_columns_binding);
  }
}
