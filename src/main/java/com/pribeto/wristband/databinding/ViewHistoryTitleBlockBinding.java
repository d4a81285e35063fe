package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;

/**
 * Exposes the count, title and unit views of view_history_title_block and the tabinfo variable.
 * The subclass supplies setTabinfo.
 */
public abstract class ViewHistoryTitleBlockBinding extends ViewDataBinding {
  @NonNull
  public final TextView count;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final TextView unit;

  /**
   * Written by setTabinfo and read by getTabinfo. It may be null.
   */
  @Bindable
  protected TabInfo mTabinfo;

  /**
   * The views must be passed in this parameter order because the subclass passes them positionally
   * from its bindings array.
   */
  protected ViewHistoryTitleBlockBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView count, TextView historyTitle, TextView unit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.count = count;
    this.historyTitle = historyTitle;
    this.unit = unit;
  }

  public abstract void setTabinfo(@Nullable TabInfo tabinfo);

  @Nullable
  public TabInfo getTabinfo() {
    return mTabinfo;
  }

  @NonNull
  public static ViewHistoryTitleBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ViewHistoryTitleBlockBinding>inflateInternal(inflater, R.layout.view_history_title_block, root, attachToRoot, component);
  }

  @NonNull
  public static ViewHistoryTitleBlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root element's layout parameters are not resolved against a
    // container.
    return ViewDataBinding.<ViewHistoryTitleBlockBinding>inflateInternal(inflater, R.layout.view_history_title_block, null, false, component);
  }

  @NonNull
  public static ViewHistoryTitleBlockBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object is used to avoid needing to
   * run compile-time verification of generated code. e.g. binding Activity, they will need to pass
   * in a different type to the bind method.
   */
  @Deprecated
  @NonNull
  public static ViewHistoryTitleBlockBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from view_history_title_block.
    return (ViewHistoryTitleBlockBinding)bind(component, view, R.layout.view_history_title_block);
  }
}
