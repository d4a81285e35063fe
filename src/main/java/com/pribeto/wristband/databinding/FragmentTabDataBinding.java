/*
 * Holds typed references to every named view of the fragment_tab_data layout, plus one bindable
 * RealtimeMeasures value, with static factories that inflate that layout or attach to a view
 * already inflated from it. The overloads without a component pass the default component to their
 * deprecated counterparts, which call ViewDataBinding with R.layout.fragment_tab_data. The
 * constructor stores each view once in its final field. The measures value is the only field that
 * changes afterwards, through an abstract setter that a concrete subclass supplies.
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

public abstract class FragmentTabDataBinding extends ViewDataBinding {
  /**
   * These ten RelativeLayout fields are spelled with a leading capital, unlike the rest. Code that
   * uses them must keep that exact spelling.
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
  public final RelativeLayout Realglucose;

  @NonNull
  public final RelativeLayout Realweight;

  @NonNull
  public final RelativeLayout SdnnValues;

  @NonNull
  public final RelativeLayout Spo2Values;

  @NonNull
  public final RelativeLayout TempValues;

  /**
   * The TextView fields come in per-measure groups such as title, value, unit and last-update
   * text. Nothing in this class writes to them, so their text comes from whatever code holds the
   * binding.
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
  public final TextView addGlucose;

  @NonNull
  public final TextView addOmronBp;

  @NonNull
  public final TextView addWeight;

  @NonNull
  public final TextView bpDivider;

  @NonNull
  public final TextView bpLastUpdate;

  @NonNull
  public final TextView bpTitle;

  @NonNull
  public final TextView bpUnit;

  /**
   * The twelve btn fields are LinearLayouts rather than Buttons, so click handling has to be
   * attached to the layouts themselves.
   */
  @NonNull
  public final LinearLayout btnActTime;

  @NonNull
  public final LinearLayout btnBp;

  @NonNull
  public final LinearLayout btnCalories;

  @NonNull
  public final LinearLayout btnGlucose;

  @NonNull
  public final LinearLayout btnHr;

  @NonNull
  public final LinearLayout btnOmronHr;

  @NonNull
  public final LinearLayout btnRealBp;

  @NonNull
  public final LinearLayout btnSdnn;

  @NonNull
  public final LinearLayout btnSpo2;

  @NonNull
  public final LinearLayout btnStep;

  @NonNull
  public final LinearLayout btnTemp;

  @NonNull
  public final LinearLayout btnWeight;

  @NonNull
  public final TextView caloriesToday;

  @NonNull
  public final TextView caloriesValue;

  @NonNull
  public final TextView dbpValue;

  @NonNull
  public final TextView glucoseLastUpdate;

  @NonNull
  public final TextView glucoseTitle;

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
  public final TextView realGlucose;

  @NonNull
  public final TextView realGlucoseUnit;

  @NonNull
  public final TextView realSbpValue;

  @NonNull
  public final TextView realWeight;

  @NonNull
  public final TextView realWeightUnit;

  /**
   * This root is a ConstraintLayout inside the layout. It is distinct from the _root view given to
   * the constructor and from the parent ViewGroup parameter also named root in inflate.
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
   * The refresh container is the project's own PullRefreshLayout type from ui.views, separate from
   * the scrollview field, so its refresh callbacks are whatever that class defines.
   */
  @NonNull
  public final PullRefreshLayout swipeRefreshLayout;

  @NonNull
  public final LinearLayout sync;

  /**
   * A loading indicator view from the com.wang.avi library, held alongside the sync LinearLayout.
   */
  @NonNull
  public final AVLoadingIndicatorView syncAnimation;

  @NonNull
  public final TextView tempLastUpdate;

  @NonNull
  public final TextView tempTitle;

  @NonNull
  public final TextView tempUnit;

  @NonNull
  public final TextView tempValue;

  /**
   * The only ImageView among the fields.
   */
  @NonNull
  public final ImageView vipLogo;

  @NonNull
  public final TextView weightLastUpdate;

  @NonNull
  public final TextView weightTitle;

  /**
   * The last measures object passed to the setter. It starts null and may be set back to null.
   */
  @Bindable
  protected RealtimeMeasures mRealtimeMeasures;

  /**
   * Parameters are ordered by name, capitalised names first, and must line up one to one with the
   * assignments below. No null checks are made, so the NonNull on each field holds only if the
   * caller passes real views.
   */
  protected FragmentTabDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout ActTimeValues, RelativeLayout BPValues, RelativeLayout HrValues,
      RelativeLayout OmronHrValues, RelativeLayout RealBPValues, RelativeLayout Realglucose,
      RelativeLayout Realweight, RelativeLayout SdnnValues, RelativeLayout Spo2Values,
      RelativeLayout TempValues, TextView accumulatedStepsToday, TextView actTimeLastUpdate,
      TextView actTimeTitle, TextView actTimeUnit, TextView actTimeValue, TextView addGlucose,
      TextView addOmronBp, TextView addWeight, TextView bpDivider, TextView bpLastUpdate,
      TextView bpTitle, TextView bpUnit, LinearLayout btnActTime, LinearLayout btnBp,
      LinearLayout btnCalories, LinearLayout btnGlucose, LinearLayout btnHr,
      LinearLayout btnOmronHr, LinearLayout btnRealBp, LinearLayout btnSdnn,
      LinearLayout btnSpo2, LinearLayout btnStep, LinearLayout btnTemp, LinearLayout btnWeight,
      TextView caloriesToday, TextView caloriesValue, TextView dbpValue, TextView glucoseLastUpdate,
      TextView glucoseTitle, TextView hrLastUpdate, TextView hrTitle, TextView hrUnit,
      TextView hrValue, TextView hrvTitle, TextView omronHrLastUpdate, TextView omronHrTitle,
      TextView omronHrUnit, TextView omronHrValue, TextView realBpDivider,
      TextView realBpLastUpdate, TextView realBpTitle, TextView realBpUnit, TextView realDbpValue,
      TextView realGlucose, TextView realGlucoseUnit, TextView realSbpValue, TextView realWeight,
      TextView realWeightUnit, ConstraintLayout root, TextView sbpValue, ScrollView scrollview,
      TextView sdnnLastUpdate, TextView sdnnUnit, TextView sdnnValue, TextView spo2LastUpdate,
      TextView spo2Title, TextView spo2Unit, TextView spo2Value, TextView stepValue,
      PullRefreshLayout swipeRefreshLayout, LinearLayout sync, AVLoadingIndicatorView syncAnimation,
      TextView tempLastUpdate, TextView tempTitle, TextView tempUnit, TextView tempValue,
      ImageView vipLogo, TextView weightLastUpdate, TextView weightTitle) {
    // _localFieldCount is passed through so the base class can size its per-slot listener
    // registrations.
    super(_bindingComponent, _root, _localFieldCount);
    this.ActTimeValues = ActTimeValues;
    this.BPValues = BPValues;
    this.HrValues = HrValues;
    this.OmronHrValues = OmronHrValues;
    this.RealBPValues = RealBPValues;
    this.Realglucose = Realglucose;
    this.Realweight = Realweight;
    this.SdnnValues = SdnnValues;
    this.Spo2Values = Spo2Values;
    this.TempValues = TempValues;
    this.accumulatedStepsToday = accumulatedStepsToday;
    this.actTimeLastUpdate = actTimeLastUpdate;
    this.actTimeTitle = actTimeTitle;
    this.actTimeUnit = actTimeUnit;
    this.actTimeValue = actTimeValue;
    this.addGlucose = addGlucose;
    this.addOmronBp = addOmronBp;
    this.addWeight = addWeight;
    this.bpDivider = bpDivider;
    this.bpLastUpdate = bpLastUpdate;
    this.bpTitle = bpTitle;
    this.bpUnit = bpUnit;
    this.btnActTime = btnActTime;
    this.btnBp = btnBp;
    this.btnCalories = btnCalories;
    this.btnGlucose = btnGlucose;
    this.btnHr = btnHr;
    this.btnOmronHr = btnOmronHr;
    this.btnRealBp = btnRealBp;
    this.btnSdnn = btnSdnn;
    this.btnSpo2 = btnSpo2;
    this.btnStep = btnStep;
    this.btnTemp = btnTemp;
    this.btnWeight = btnWeight;
    this.caloriesToday = caloriesToday;
    this.caloriesValue = caloriesValue;
    this.dbpValue = dbpValue;
    this.glucoseLastUpdate = glucoseLastUpdate;
    this.glucoseTitle = glucoseTitle;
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
    this.realGlucose = realGlucose;
    this.realGlucoseUnit = realGlucoseUnit;
    this.realSbpValue = realSbpValue;
    this.realWeight = realWeight;
    this.realWeightUnit = realWeightUnit;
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
    this.tempLastUpdate = tempLastUpdate;
    this.tempTitle = tempTitle;
    this.tempUnit = tempUnit;
    this.tempValue = tempValue;
    this.vipLogo = vipLogo;
    this.weightLastUpdate = weightLastUpdate;
    this.weightTitle = weightTitle;
  }

  /**
   * Abstract here, so the concrete binding decides how new measures reach the views. The getter
   * below only returns the stored field.
   */
  public abstract void setRealtimeMeasures(@Nullable RealtimeMeasures realtimeMeasures);

  @Nullable
  public RealtimeMeasures getRealtimeMeasures() {
    return mRealtimeMeasures;
  }

  @NonNull
  public static FragmentTabDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is fixed to fragment_tab_data. attachToRoot decides whether the inflated tree
    // is added to root or root only supplies layout parameters.
    return ViewDataBinding.<FragmentTabDataBinding>inflateInternal(inflater, R.layout.fragment_tab_data, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller places the returned root view
    // itself.
    return ViewDataBinding.<FragmentTabDataBinding>inflateInternal(inflater, R.layout.fragment_tab_data, null, false, component);
  }

  @NonNull
  public static FragmentTabDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDataBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches to a view already inflated from fragment_tab_data instead of inflating a new tree.
    return (FragmentTabDataBinding)bind(component, view, R.layout.fragment_tab_data);
  }
}
