/*
 * Declares the typed view holder for layout fragment_tab_data_x: 59 final view references taken
 * from that layout and one bindable RealtimeMeasures variable. The static inflate and bind methods
 * get an instance for that layout from ViewDataBinding. The concrete subclass hands each view to
 * the constructor in the order its parameters are declared, and it implements setRealtimeMeasures.
 * Callers reach widgets through the public fields and supply data through setRealtimeMeasures, and
 * getRealtimeMeasures returns whatever was last stored.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.ui.views.PullRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

public abstract class FragmentTabDataXBinding extends ViewDataBinding {
  /**
   * First of seven RelativeLayout fields whose names begin with a capital letter; the constructor
   * takes them first, in the order declared here, ahead of the lower-case fields.
   */
  @NonNull
  public final RelativeLayout ActTimeValues;

  @NonNull
  public final RelativeLayout BPValues;

  @NonNull
  public final RelativeLayout HrValues;

  @NonNull
  public final RelativeLayout OmronHrValues;

  @NonNull
  public final RelativeLayout RealBPValues;

  @NonNull
  public final RelativeLayout SdnnValues;

  @NonNull
  public final RelativeLayout Spo2Values;

  /**
   * The remaining fields run in alphabetical order, and the constructor parameters and assignments
   * follow that same order. Adding a view therefore means inserting it at the matching position in
   * the field list, the parameter list and the assignments.
   */
  @NonNull
  public final TextView accumulatedStepsToday;

  @NonNull
  public final TextView actTimeLastUpdate;

  @NonNull
  public final TextView actTimeTitle;

  @NonNull
  public final TextView actTimeUnit;

  @NonNull
  public final TextView actTimeValue;

  @NonNull
  public final TextView addOmronBp;

  @NonNull
  public final TextView bpDivider;

  @NonNull
  public final TextView bpLastUpdate;

  @NonNull
  public final TextView bpTitle;

  @NonNull
  public final TextView bpUnit;

  /**
   * Nine fields start with btn. Seven are RelativeLayouts, while btnCalories and btnStep are
   * LinearLayouts, so code that handles them together must use a common supertype such as
   * ViewGroup.
   */
  @NonNull
  public final RelativeLayout btnActTime;

  @NonNull
  public final RelativeLayout btnBp;

  @NonNull
  public final LinearLayout btnCalories;

  @NonNull
  public final RelativeLayout btnHr;

  @NonNull
  public final RelativeLayout btnOmronHr;

  @NonNull
  public final RelativeLayout btnRealBp;

  @NonNull
  public final RelativeLayout btnSdnn;

  @NonNull
  public final RelativeLayout btnSpo2;

  @NonNull
  public final LinearLayout btnStep;

  @NonNull
  public final TextView caloriesToday;

  @NonNull
  public final TextView caloriesValue;

  @NonNull
  public final TextView dbpValue;

  @NonNull
  public final TextView hrLastUpdate;

  @NonNull
  public final TextView hrTitle;

  @NonNull
  public final TextView hrUnit;

  @NonNull
  public final TextView hrValue;

  @NonNull
  public final TextView hrvTitle;

  @NonNull
  public final TextView omronHrLastUpdate;

  @NonNull
  public final TextView omronHrTitle;

  @NonNull
  public final TextView omronHrUnit;

  @NonNull
  public final TextView omronHrValue;

  @NonNull
  public final TextView realBpDivider;

  @NonNull
  public final TextView realBpLastUpdate;

  @NonNull
  public final TextView realBpTitle;

  @NonNull
  public final TextView realBpUnit;

  @NonNull
  public final TextView realDbpValue;

  @NonNull
  public final TextView realSbpValue;

  /**
   * root is the ConstraintLayout from the layout, passed as its own argument apart from _root, the
   * view handed to the base class.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView sbpValue;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView sdnnLastUpdate;

  @NonNull
  public final TextView sdnnUnit;

  @NonNull
  public final TextView sdnnValue;

  @NonNull
  public final TextView spo2LastUpdate;

  @NonNull
  public final TextView spo2Title;

  @NonNull
  public final TextView spo2Unit;

  @NonNull
  public final TextView spo2Value;

  @NonNull
  public final TextView stepValue;

  /**
   * The only field whose type comes from this app's own package, com.pribeto.wristband.ui.views.
   */
  @NonNull
  public final PullRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout sync;

  @NonNull
  public final AVLoadingIndicatorView syncAnimation;

  @NonNull
  public final ImageView vipLogo;

  /**
   * Written only through the subclass's setRealtimeMeasures; it is null until that call and is
   * returned as-is by getRealtimeMeasures.
   */
  @Bindable
  protected RealtimeMeasures mRealtimeMeasures;

  protected FragmentTabDataXBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout ActTimeValues, RelativeLayout BPValues, RelativeLayout HrValues,
      RelativeLayout OmronHrValues, RelativeLayout RealBPValues, RelativeLayout SdnnValues,
      RelativeLayout Spo2Values, TextView accumulatedStepsToday, TextView actTimeLastUpdate,
      TextView actTimeTitle, TextView actTimeUnit, TextView actTimeValue, TextView addOmronBp,
      TextView bpDivider, TextView bpLastUpdate, TextView bpTitle, TextView bpUnit,
      RelativeLayout btnActTime, RelativeLayout btnBp, LinearLayout btnCalories,
      RelativeLayout btnHr, RelativeLayout btnOmronHr, RelativeLayout btnRealBp,
      RelativeLayout btnSdnn, RelativeLayout btnSpo2, LinearLayout btnStep, TextView caloriesToday,
      TextView caloriesValue, TextView dbpValue, TextView hrLastUpdate, TextView hrTitle,
      TextView hrUnit, TextView hrValue, TextView hrvTitle, TextView omronHrLastUpdate,
      TextView omronHrTitle, TextView omronHrUnit, TextView omronHrValue, TextView realBpDivider,
      TextView realBpLastUpdate, TextView realBpTitle, TextView realBpUnit, TextView realDbpValue,
      TextView realSbpValue, ConstraintLayout root, TextView sbpValue, ScrollView scrollview,
      TextView sdnnLastUpdate, TextView sdnnUnit, TextView sdnnValue, TextView spo2LastUpdate,
      TextView spo2Title, TextView spo2Unit, TextView spo2Value, TextView stepValue,
      PullRefreshLayout swipeRefreshLayout, LinearLayout sync, AVLoadingIndicatorView syncAnimation,
      ImageView vipLogo) {
    // _localFieldCount sizes the base class's table of observable registrations; every other
    // argument is stored unchanged in the field of the same name.
    super(_bindingComponent, _root, _localFieldCount);
    this.ActTimeValues = ActTimeValues;
    this.BPValues = BPValues;
    this.HrValues = HrValues;
    this.OmronHrValues = OmronHrValues;
    this.RealBPValues = RealBPValues;
    this.SdnnValues = SdnnValues;
    this.Spo2Values = Spo2Values;
    this.accumulatedStepsToday = accumulatedStepsToday;
    this.actTimeLastUpdate = actTimeLastUpdate;
    this.actTimeTitle = actTimeTitle;
    this.actTimeUnit = actTimeUnit;
    this.actTimeValue = actTimeValue;
    this.addOmronBp = addOmronBp;
    this.bpDivider = bpDivider;
    this.bpLastUpdate = bpLastUpdate;
    this.bpTitle = bpTitle;
    this.bpUnit = bpUnit;
    this.btnActTime = btnActTime;
    this.btnBp = btnBp;
    this.btnCalories = btnCalories;
    this.btnHr = btnHr;
    this.btnOmronHr = btnOmronHr;
    this.btnRealBp = btnRealBp;
    this.btnSdnn = btnSdnn;
    this.btnSpo2 = btnSpo2;
    this.btnStep = btnStep;
    this.caloriesToday = caloriesToday;
    this.caloriesValue = caloriesValue;
    this.dbpValue = dbpValue;
    this.hrLastUpdate = hrLastUpdate;
    this.hrTitle = hrTitle;
    this.hrUnit = hrUnit;
    this.hrValue = hrValue;
    this.hrvTitle = hrvTitle;
    this.omronHrLastUpdate = omronHrLastUpdate;
    this.omronHrTitle = omronHrTitle;
    this.omronHrUnit = omronHrUnit;
    this.omronHrValue = omronHrValue;
    this.realBpDivider = realBpDivider;
    this.realBpLastUpdate = realBpLastUpdate;
    this.realBpTitle = realBpTitle;
    this.realBpUnit = realBpUnit;
    this.realDbpValue = realDbpValue;
    this.realSbpValue = realSbpValue;
    this.root = root;
    this.sbpValue = sbpValue;
    this.scrollview = scrollview;
    this.sdnnLastUpdate = sdnnLastUpdate;
    this.sdnnUnit = sdnnUnit;
    this.sdnnValue = sdnnValue;
    this.spo2LastUpdate = spo2LastUpdate;
    this.spo2Title = spo2Title;
    this.spo2Unit = spo2Unit;
    this.spo2Value = spo2Value;
    this.stepValue = stepValue;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.sync = sync;
    this.syncAnimation = syncAnimation;
    this.vipLogo = vipLogo;
  }

  /**
   * Implemented by the subclass; this class only declares the variable and its getter.
   */
  public abstract void setRealtimeMeasures(@Nullable RealtimeMeasures realtimeMeasures);

  @Nullable
  public RealtimeMeasures getRealtimeMeasures() {
    return mRealtimeMeasures;
  }

  @NonNull
  public static FragmentTabDataXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot false, root only supplies layout
    // parameters, and the returned view is not yet added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_tab_data_x and returns its binding typed as this class.
    return ViewDataBinding.<FragmentTabDataXBinding>inflateInternal(inflater, R.layout.fragment_tab_data_x, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabDataXBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataXBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so no container layout parameters are applied to the
    // root view.
    return ViewDataBinding.<FragmentTabDataXBinding>inflateInternal(inflater, R.layout.fragment_tab_data_x, null, false, component);
  }

  public static FragmentTabDataXBinding bind(@NonNull View view) {
    // view must be the root of an inflated fragment_tab_data_x; the cast in the overload below
    // fails if the binding found for that layout id is of another type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabDataXBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTabDataXBinding)bind(component, view, R.layout.fragment_tab_data_x);
  }
}
