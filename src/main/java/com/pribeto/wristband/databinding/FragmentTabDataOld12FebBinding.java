/*
 * Declares the typed view holder for layout fragment_tab_data_old_12_feb: nine final view
 * references plus one bindable RealtimeMeasures variable. The static inflate and bind methods get
 * an instance through ViewDataBinding, which returns the concrete subclass. That subclass passes
 * the views to the constructor and implements setRealtimeMeasures.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class FragmentTabDataOld12FebBinding extends ViewDataBinding {
  @NonNull
  public final TextView accumulatedStepsToday;

  @NonNull
  public final LinearLayout btnCalories;

  @NonNull
  public final LinearLayout btnStep;

  @NonNull
  public final TextView caloriesToday;

  @NonNull
  public final TextView caloriesValue;

  /**
   * Separate from the _root passed to the constructor; FragmentTabDataOld12FebBindingImpl passes
   * the same view, bindings[0], for both.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView stepValue;

  @NonNull
  public final LinearLayout sync;

  @NonNull
  public final AVLoadingIndicatorView syncAnimation;

  /**
   * Written only by the subclass's setRealtimeMeasures, so it stays null until that call.
   */
  @Bindable
  protected RealtimeMeasures mRealtimeMeasures;

  protected FragmentTabDataOld12FebBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView accumulatedStepsToday, LinearLayout btnCalories,
      LinearLayout btnStep, TextView caloriesToday, TextView caloriesValue, ConstraintLayout root,
      TextView stepValue, LinearLayout sync, AVLoadingIndicatorView syncAnimation) {
    // _localFieldCount sizes the base class's table of observable registrations;
    // FragmentTabDataOld12FebBindingImpl passes 1 for its single calories field.
    super(_bindingComponent, _root, _localFieldCount);
    this.accumulatedStepsToday = accumulatedStepsToday;
    this.btnCalories = btnCalories;
    this.btnStep = btnStep;
    this.caloriesToday = caloriesToday;
    this.caloriesValue = caloriesValue;
    this.root = root;
    this.stepValue = stepValue;
    this.sync = sync;
    this.syncAnimation = syncAnimation;
  }

  public abstract void setRealtimeMeasures(@Nullable RealtimeMeasures realtimeMeasures);

  @Nullable
  public RealtimeMeasures getRealtimeMeasures() {
    return mRealtimeMeasures;
  }

  @NonNull
  public static FragmentTabDataOld12FebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
    // parameters, and the caller must add the returned view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataOld12FebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTabDataOld12FebBinding>inflateInternal(inflater, R.layout.fragment_tab_data_old_12_feb, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabDataOld12FebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataOld12FebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root view gets no layout parameters from a
    // container.
    return ViewDataBinding.<FragmentTabDataOld12FebBinding>inflateInternal(inflater, R.layout.fragment_tab_data_old_12_feb, null, false, component);
  }

  public static FragmentTabDataOld12FebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabDataOld12FebBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding for this layout id, and the cast fails if the view was
    // bound with another layout's binding class.
    return (FragmentTabDataOld12FebBinding)bind(component, view, R.layout.fragment_tab_data_old_12_feb);
  }
}
