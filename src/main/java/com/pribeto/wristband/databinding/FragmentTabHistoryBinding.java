/*
 * Holds the typed view fields and the tabinfo variable for the history tab layout, with factories
 * that inflate or bind R.layout.fragment_tab_history. Each factory that takes no component passes
 * DataBindingUtil's default component to its deprecated overload, which does the work. A concrete
 * subclass must supply setTabinfo.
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

public abstract class FragmentTabHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView averageTitle;

  @NonNull
  public final LinearLayout chart;

  @NonNull
  public final LinearLayout layoutBP;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView unit;

  @Bindable
  protected TabInfo mTabinfo;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks; the six
   * views are stored exactly as passed.
   */
  protected FragmentTabHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView averageTitle, LinearLayout chart, LinearLayout layoutBP, TextView number,
      TextView time, TextView unit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.averageTitle = averageTitle;
    this.chart = chart;
    this.layoutBP = layoutBP;
    this.number = number;
    this.time = time;
    this.unit = unit;
  }

  /**
   * getTabinfo returns whatever is currently in mTabinfo, which is null until something stores a
   * value.
   */
  public abstract void setTabinfo(@Nullable TabInfo tabinfo);

  @Nullable
  public TabInfo getTabinfo() {
    return mTabinfo;
  }

  @NonNull
  public static FragmentTabHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout under root, attaches it only when attachToRoot is
    // true, and returns the binding created for it.
    return ViewDataBinding.<FragmentTabHistoryBinding>inflateInternal(inflater, R.layout.fragment_tab_history, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentTabHistoryBinding>inflateInternal(inflater, R.layout.fragment_tab_history, null, false, component);
  }

  public static FragmentTabHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding created for this view belongs to this layout; a view from
    // another layout fails here.
    return (FragmentTabHistoryBinding)bind(component, view, R.layout.fragment_tab_history);
  }
}
