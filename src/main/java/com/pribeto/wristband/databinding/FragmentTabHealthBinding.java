/*
 * Declares the binding type for the health tab layout: one final, non-null reference for each view
 * the layout exposes, plus one bindable RealtimeMeasures variable. The protected constructor
 * receives every view already located and stores it once, after handing the local observable-field
 * count to ViewDataBinding. The static inflate and bind methods are the ways to obtain an
 * instance. inflate builds the layout R.layout.fragment_tab_health, and bind wraps a view tree
 * that has already been inflated. Setting the variable is left abstract for a subclass to carry
 * out, while reading it back is done here.
 */
package com.pribeto.wristband.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;
import com.pribeto.wristband.ui.views.PullRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Being abstract, this type cannot be constructed directly; callers get an instance from inflate
 * or bind and work with the view fields and the variable accessors.
 */
public abstract class FragmentTabHealthBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final RelativeLayout ActTimeValues;
    @NonNull
    public final LinearLayout HrValues;
    @NonNull
    public final LinearLayout HrvValues;
    @NonNull
    public final RelativeLayout OmronHrValues;
    @NonNull
    public final RelativeLayout RealBPValues;
    @NonNull
    public final RelativeLayout StepValues;
    /**
     * The title, unit and value TextViews for each reading sit beside their container layouts.
     * Callers address each one directly, with no lookup by id.
     */
    @NonNull
    public final TextView actTimeTitle;
    @NonNull
    public final TextView actTimeUnit;
    @NonNull
    public final TextView actTimeValue;
    /**
     * The avg, min and max TextViews come in parallel sets per reading. Changing one set in the
     * layout means changing the matching fields, constructor parameters and assignments together.
     */
    @NonNull
    public final TextView avgBpTitle;
    @NonNull
    public final TextView avgDbpValue;
    @NonNull
    public final TextView avgHrTitle;
    @NonNull
    public final TextView avgHrValue;
    @NonNull
    public final TextView avgHrvTitle;
    @NonNull
    public final TextView avgHrvValue;
    @NonNull
    public final TextView avgSbpValue;
    @NonNull
    public final TextView avgSpo2Title;
    @NonNull
    public final TextView avgSpo2Value;
    @NonNull
    public final TextView bpTitle;
    @NonNull
    public final LinearLayout bpValues;
    @NonNull
    public final TextView bpdivider;
    /**
     * The ImageView fields are declared with the ImageView type, so code using them gets
     * image-specific methods without a cast.
     */
    @NonNull
    public final ImageView bpimage;
    @NonNull
    public final LinearLayout btnActTime;
    /**
     * The btn fields are containers typed as RelativeLayout or LinearLayout, not Button. Any click
     * handling must be attached to these layouts by the caller.
     */
    @NonNull
    public final RelativeLayout btnBp;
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
    public final TextView divider;
    @NonNull
    public final TextView fromTime;
    @NonNull
    public final RelativeLayout header;
    @NonNull
    public final TextView hrTitle;
    @NonNull
    public final TextView hrvTitle;
    @NonNull
    public final TextView hrvdivider;
    @NonNull
    public final ImageView hrvimage;
    @NonNull
    public final ImageView image;
    /**
     * Each max or min date TextView pairs with the value fields of the same reading. They are
     * separate views, so updating a value does not touch its date.
     */
    @NonNull
    public final TextView maxBPDate;
    @NonNull
    public final TextView maxBpTitle;
    @NonNull
    public final TextView maxDbpValue;
    @NonNull
    public final TextView maxHRDate;
    @NonNull
    public final TextView maxHRVDate;
    @NonNull
    public final TextView maxHrValue;
    @NonNull
    public final TextView maxHrvTitle;
    @NonNull
    public final TextView maxHrvValue;
    @NonNull
    public final TextView maxSPO2Date;
    @NonNull
    public final TextView maxSbpValue;
    @NonNull
    public final TextView maxSpo2Title;
    @NonNull
    public final TextView maxSpo2Value;
    @NonNull
    public final TextView minBPDate;
    @NonNull
    public final TextView minDbpValue;
    @NonNull
    public final TextView minHRVDate;
    @NonNull
    public final TextView minHrDate;
    @NonNull
    public final TextView minHrValue;
    @NonNull
    public final TextView minHrvTitle;
    @NonNull
    public final TextView minHrvValue;
    @NonNull
    public final TextView minSPO2Date;
    @NonNull
    public final TextView minSbpValue;
    @NonNull
    public final TextView minSpo2Title;
    @NonNull
    public final TextView minSpo2Value;
    /**
     * The omron and realBp groups each carry their own last-update, title, unit and value
     * TextViews, apart from the avg, min and max sets.
     */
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
     * This root field is the ConstraintLayout passed in as root. It is separate from the _root
     * View that is given to the superclass, so the two may refer to different views.
     */
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ScrollView scrollview;
    @NonNull
    public final TextView spo2Title;
    @NonNull
    public final LinearLayout spo2Values;
    @NonNull
    public final TextView spo2divider;
    @NonNull
    public final ImageView spo2image;
    /**
     * stepValue is a single TextView, unlike the paired sbp and dbp fields of the blood-pressure
     * groups.
     */
    @NonNull
    public final TextView stepValue;
    /**
     * The refresh container is the app's own PullRefreshLayout type, so its pull-to-refresh API
     * comes from that class, not from a platform widget.
     */
    @NonNull
    public final PullRefreshLayout swipeRefreshLayout;
    @NonNull
    public final LinearLayout sync;
    /**
     * The sync indicator is an AVLoadingIndicatorView from the com.wang.avi library, held like the
     * other views with no state of its own here.
     */
    @NonNull
    public final AVLoadingIndicatorView syncAnimation;
    @NonNull
    public final TextView title;
    @Bindable
    protected RealtimeMeasures mRealtimeMeasures;

    /**
     * Takes the binding component as a plain Object and the number of observable-field slots as
     * _localFieldCount. It also takes one argument per view, in the same order as the field
     * declarations.
     */
    protected FragmentTabHealthBinding(Object _bindingComponent, View _root,
                                       int _localFieldCount,
                                       RelativeLayout ActTimeValues,
                                       LinearLayout HrValues,
                                       LinearLayout HrvValues,
                                       RelativeLayout OmronHrValues,
                                       RelativeLayout RealBPValues,
                                       RelativeLayout StepValues,
                                       TextView actTimeTitle,
                                       TextView actTimeUnit,
                                       TextView actTimeValue,
                                       TextView avgBpTitle,
                                       TextView avgDbpValue,
                                       TextView avgHrTitle,
                                       TextView avgHrValue,
                                       TextView avgHrvTitle,
                                       TextView avgHrvValue,
                                       TextView avgSbpValue,
                                       TextView avgSpo2Title,
                                       TextView avgSpo2Value,
                                       TextView bpTitle,
                                       LinearLayout bpValues,
                                       TextView bpdivider,
                                       ImageView bpimage,
                                       LinearLayout btnActTime,
                                       RelativeLayout btnBp,
                                       RelativeLayout btnHr,
                                       RelativeLayout btnOmronHr,
                                       RelativeLayout btnRealBp,
                                       RelativeLayout btnSdnn,
                                       RelativeLayout btnSpo2,
                                       LinearLayout btnStep,
                                       TextView divider,
                                       TextView fromTime,
                                       RelativeLayout header,
                                       TextView hrTitle,
                                       TextView hrvTitle,
                                       TextView hrvdivider,
                                       ImageView hrvimage,
                                       ImageView image,
                                       TextView maxBPDate,
                                       TextView maxBpTitle,
                                       TextView maxDbpValue,
                                       TextView maxHRDate,
                                       TextView maxHRVDate,
                                       TextView maxHrValue,
                                       TextView maxHrvTitle,
                                       TextView maxHrvValue,
                                       TextView maxSPO2Date,
                                       TextView maxSbpValue,
                                       TextView maxSpo2Title,
                                       TextView maxSpo2Value,
                                       TextView minBPDate,
                                       TextView minDbpValue,
                                       TextView minHRVDate,
                                       TextView minHrDate,
                                       TextView minHrValue,
                                       TextView minHrvTitle,
                                       TextView minHrvValue,
                                       TextView minSPO2Date,
                                       TextView minSbpValue,
                                       TextView minSpo2Title,
                                       TextView minSpo2Value,
                                       TextView omronHrLastUpdate,
                                       TextView omronHrTitle,
                                       TextView omronHrUnit,
                                       TextView omronHrValue,
                                       TextView realBpDivider,
                                       TextView realBpLastUpdate,
                                       TextView realBpTitle,
                                       TextView realBpUnit,
                                       TextView realDbpValue,
                                       TextView realSbpValue,
                                       ConstraintLayout root,
                                       ScrollView scrollview,
                                       TextView spo2Title,
                                       LinearLayout spo2Values,
                                       TextView spo2divider,
                                       ImageView spo2image,
                                       TextView stepValue,
                                       PullRefreshLayout swipeRefreshLayout,
                                       LinearLayout sync,
                                       AVLoadingIndicatorView syncAnimation,
                                       TextView title) {
        // The super call must come first in Java. It records the component, the root view and the
        // slot count before any view field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        // The assignments only copy the received references; no view is created, inflated or
        // checked here.
        this.ActTimeValues = ActTimeValues;
        this.HrValues = HrValues;
        this.HrvValues = HrvValues;
        this.OmronHrValues = OmronHrValues;
        this.RealBPValues = RealBPValues;
        this.StepValues = StepValues;
        this.actTimeTitle = actTimeTitle;
        this.actTimeUnit = actTimeUnit;
        this.actTimeValue = actTimeValue;
        this.avgBpTitle = avgBpTitle;
        this.avgDbpValue = avgDbpValue;
        this.avgHrTitle = avgHrTitle;
        this.avgHrValue = avgHrValue;
        this.avgHrvTitle = avgHrvTitle;
        this.avgHrvValue = avgHrvValue;
        this.avgSbpValue = avgSbpValue;
        this.avgSpo2Title = avgSpo2Title;
        this.avgSpo2Value = avgSpo2Value;
        this.bpTitle = bpTitle;
        this.bpValues = bpValues;
        this.bpdivider = bpdivider;
        this.bpimage = bpimage;
        this.btnActTime = btnActTime;
        this.btnBp = btnBp;
        this.btnHr = btnHr;
        this.btnOmronHr = btnOmronHr;
        this.btnRealBp = btnRealBp;
        this.btnSdnn = btnSdnn;
        this.btnSpo2 = btnSpo2;
        this.btnStep = btnStep;
        this.divider = divider;
        this.fromTime = fromTime;
        this.header = header;
        this.hrTitle = hrTitle;
        this.hrvTitle = hrvTitle;
        this.hrvdivider = hrvdivider;
        this.hrvimage = hrvimage;
        this.image = image;
        this.maxBPDate = maxBPDate;
        this.maxBpTitle = maxBpTitle;
        this.maxDbpValue = maxDbpValue;
        this.maxHRDate = maxHRDate;
        this.maxHRVDate = maxHRVDate;
        this.maxHrValue = maxHrValue;
        this.maxHrvTitle = maxHrvTitle;
        this.maxHrvValue = maxHrvValue;
        this.maxSPO2Date = maxSPO2Date;
        this.maxSbpValue = maxSbpValue;
        this.maxSpo2Title = maxSpo2Title;
        this.maxSpo2Value = maxSpo2Value;
        this.minBPDate = minBPDate;
        this.minDbpValue = minDbpValue;
        this.minHRVDate = minHRVDate;
        this.minHrDate = minHrDate;
        this.minHrValue = minHrValue;
        this.minHrvTitle = minHrvTitle;
        this.minHrvValue = minHrvValue;
        this.minSPO2Date = minSPO2Date;
        this.minSbpValue = minSbpValue;
        this.minSpo2Title = minSpo2Title;
        this.minSpo2Value = minSpo2Value;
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
        this.scrollview = scrollview;
        this.spo2Title = spo2Title;
        this.spo2Values = spo2Values;
        this.spo2divider = spo2divider;
        this.spo2image = spo2image;
        this.stepValue = stepValue;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.sync = sync;
        this.syncAnimation = syncAnimation;
        this.title = title;
    }

    /**
     * Abstract here, so storing the value and scheduling any rebind fall to the concrete subclass.
     */
    public abstract void setRealtimeMeasures(@Nullable com.pribeto.wristband.data.RealtimeMeasures RealtimeMeasures);

    @Nullable
    public com.pribeto.wristband.data.RealtimeMeasures getRealtimeMeasures() {
        return mRealtimeMeasures;
    }

    @NonNull
    public static FragmentTabHealthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTabHealthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.fragment_tab_health through ViewDataBinding.inflateInternal and
        // returns the binding typed as this class.
        return ViewDataBinding.<FragmentTabHealthBinding>inflateInternal(inflater, R.layout.fragment_tab_health, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentTabHealthBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentTabHealthBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // Passes null as the parent and false for attachToRoot, so the inflated view is returned
        // detached.
        return ViewDataBinding.<FragmentTabHealthBinding>inflateInternal(inflater, R.layout.fragment_tab_health, null, false, component);
    }
    /**
     * Wraps a view tree that has already been inflated, using the default component.
     */
    public static FragmentTabHealthBinding bind(@NonNull android.view.View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentTabHealthBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // Looks up the binding for the view against R.layout.fragment_tab_health and casts the
        // result to this class.
        return (FragmentTabHealthBinding)bind(component, view, R.layout.fragment_tab_health);
    }
}
