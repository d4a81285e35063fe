/*
 * Binds one layout's views to a FragmentTabDataBinding and keeps a single text view,
 * caloriesValue, in step with the static observable RealtimeMeasures.calories. Construction maps
 * the view tree into a 79-slot array, hands the views to the base class, then marks everything
 * dirty so the first rebind runs. A change to calories arrives through onFieldChange, which sets a
 * bit in mDirtyFlags. executeBindings later swaps the flags out under the lock, re-reads calories
 * and writes either its number or "-" to the view. mDirtyFlags is the state shared between the
 * notifying thread and the binding pass, so every access to it is synchronized on this.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;

/**
 * The other views are only handed to the base class as references; caloriesValue is the one view
 * whose content this class writes.
 */
public class FragmentTabDataBindingImpl extends FragmentTabDataBinding  {

    /**
     * There are no included layouts, so mapBindings has nothing to expand beyond the plain view
     * tree.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the bindings array; it is filled once in the
     * static block and only read afterwards.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots start at 2 because slots 0 and 1, the root and the bound text view, are not in
        // this table; mapBindings finds them through their binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefreshLayout, 2);
        sViewsWithIds.put(R.id.scrollview, 3);
        sViewsWithIds.put(R.id.btn_hr, 4);
        sViewsWithIds.put(R.id.hr_title, 5);
        sViewsWithIds.put(R.id.HrValues, 6);
        sViewsWithIds.put(R.id.hr_value, 7);
        sViewsWithIds.put(R.id.hr_unit, 8);
        sViewsWithIds.put(R.id.hr_lastUpdate, 9);
        sViewsWithIds.put(R.id.btn_sdnn, 10);
        sViewsWithIds.put(R.id.hrv_title, 11);
        sViewsWithIds.put(R.id.SdnnValues, 12);
        sViewsWithIds.put(R.id.sdnn_value, 13);
        sViewsWithIds.put(R.id.sdnn_unit, 14);
        sViewsWithIds.put(R.id.sdnn_lastUpdate, 15);
        sViewsWithIds.put(R.id.btn_spo2, 16);
        sViewsWithIds.put(R.id.spo2_title, 17);
        sViewsWithIds.put(R.id.Spo2Values, 18);
        sViewsWithIds.put(R.id.spo2_value, 19);
        sViewsWithIds.put(R.id.spo2_unit, 20);
        sViewsWithIds.put(R.id.spo2_lastUpdate, 21);
        sViewsWithIds.put(R.id.btn_bp, 22);
        sViewsWithIds.put(R.id.bp_title, 23);
        sViewsWithIds.put(R.id.BPValues, 24);
        sViewsWithIds.put(R.id.sbp_value, 25);
        sViewsWithIds.put(R.id.bp_divider, 26);
        sViewsWithIds.put(R.id.dbp_value, 27);
        sViewsWithIds.put(R.id.bp_unit, 28);
        sViewsWithIds.put(R.id.bp_lastUpdate, 29);
        sViewsWithIds.put(R.id.btn_real_bp, 30);
        sViewsWithIds.put(R.id.real_bp_title, 31);
        sViewsWithIds.put(R.id.add_omron_bp, 32);
        sViewsWithIds.put(R.id.RealBPValues, 33);
        sViewsWithIds.put(R.id.real_sbp_value, 34);
        sViewsWithIds.put(R.id.real_bp_divider, 35);
        sViewsWithIds.put(R.id.real_dbp_value, 36);
        sViewsWithIds.put(R.id.real_bp_unit, 37);
        sViewsWithIds.put(R.id.real_bp_lastUpdate, 38);
        sViewsWithIds.put(R.id.btn_omron_hr, 39);
        sViewsWithIds.put(R.id.omron_hr_title, 40);
        sViewsWithIds.put(R.id.OmronHrValues, 41);
        sViewsWithIds.put(R.id.omron_hr_value, 42);
        sViewsWithIds.put(R.id.omron_hr_unit, 43);
        sViewsWithIds.put(R.id.omron_hr_lastUpdate, 44);
        sViewsWithIds.put(R.id.btn_glucose, 45);
        sViewsWithIds.put(R.id.glucose_title, 46);
        sViewsWithIds.put(R.id.add_glucose, 47);
        sViewsWithIds.put(R.id.Realglucose, 48);
        sViewsWithIds.put(R.id.real_glucose, 49);
        sViewsWithIds.put(R.id.real_glucose_unit, 50);
        sViewsWithIds.put(R.id.glucose_lastUpdate, 51);
        sViewsWithIds.put(R.id.btn_weight, 52);
        sViewsWithIds.put(R.id.weight_title, 53);
        sViewsWithIds.put(R.id.add_weight, 54);
        sViewsWithIds.put(R.id.Realweight, 55);
        sViewsWithIds.put(R.id.real_weight, 56);
        sViewsWithIds.put(R.id.real_weight_unit, 57);
        sViewsWithIds.put(R.id.weight_lastUpdate, 58);
        sViewsWithIds.put(R.id.btn_act_time, 59);
        sViewsWithIds.put(R.id.act_time_title, 60);
        sViewsWithIds.put(R.id.ActTimeValues, 61);
        sViewsWithIds.put(R.id.act_time_value, 62);
        sViewsWithIds.put(R.id.act_time_unit, 63);
        sViewsWithIds.put(R.id.act_time_lastUpdate, 64);
        sViewsWithIds.put(R.id.btn_temp, 65);
        sViewsWithIds.put(R.id.temp_title, 66);
        sViewsWithIds.put(R.id.TempValues, 67);
        sViewsWithIds.put(R.id.temp_value, 68);
        sViewsWithIds.put(R.id.temp_unit, 69);
        sViewsWithIds.put(R.id.temp_lastUpdate, 70);
        sViewsWithIds.put(R.id.sync, 71);
        sViewsWithIds.put(R.id.sync_animation, 72);
        sViewsWithIds.put(R.id.btn_step, 73);
        sViewsWithIds.put(R.id.accumulated_steps_today, 74);
        sViewsWithIds.put(R.id.step_value, 75);
        sViewsWithIds.put(R.id.vipLogo, 76);
        sViewsWithIds.put(R.id.btn_calories, 77);
        // Slot 78 is the highest, which is why the constructor asks mapBindings for 79 slots (0
        // through 78).
        sViewsWithIds.put(R.id.calories_today, 78);
    }

    public FragmentTabDataBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an Object[79] with the views it finds, using
        // sViewsWithIds for the id lookups; a slot whose view is not in the tree stays null, and
        // the casts in the next constructor pass that null on.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its widget type and passes it in the order the base constructor expects;
     * if the layout holds a different widget type at a slot, the cast throws ClassCastException
     * here.
     */
    private FragmentTabDataBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observables this binding listens to, matching the single local
        // field id 0 used for calories in executeBindings and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[61]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[48]
            , (android.widget.RelativeLayout) bindings[55]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.RelativeLayout) bindings[67]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[59]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[77]
            , (android.widget.LinearLayout) bindings[45]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[39]
            , (android.widget.LinearLayout) bindings[30]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[73]
            , (android.widget.LinearLayout) bindings[65]
            , (android.widget.LinearLayout) bindings[52]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[51]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[57]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[25]
            , (android.widget.ScrollView) bindings[3]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[75]
            , (com.pribeto.wristband.ui.views.PullRefreshLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[71]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[72]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[68]
            , (android.widget.ImageView) bindings[76]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[53]
            );
        // Clears the binding tags on caloriesValue and on the root now that mapBindings has used
        // them to find those views.
        this.caloriesValue.setTag(null);
        this.root.setTag(null);
        setRootTag(root);
        // Runs last because the first pass writes to caloriesValue, which is only assigned once
        // the base constructor has returned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the flags with 0x4 rather than ORing it in; because 0x4 lies inside
                // the 0x5 mask tested in executeBindings, the next pass re-reads calories and
                // rewrites the text even if the value never changed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value held before
            // invalidateAll first runs; reading under the lock pairs with the writers in
            // invalidateAll and onChangeRealtimeMeasuresCalories.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted, and its value is cast to RealtimeMeasures; any other id
        // leaves the binding untouched and returns false so the caller knows the value was not
        // used.
        if (4 == variableId) {
            setRealtimeMeasures((RealtimeMeasures) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRealtimeMeasures(@Nullable RealtimeMeasures RealtimeMeasures) {
        // Only stores the instance; executeBindings reads the static RealtimeMeasures.calories
        // rather than this field, so no dirty bit is set and no rebind is requested here.
        this.mRealtimeMeasures = RealtimeMeasures;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the slot calories was registered under by updateRegistration(0, ...)
        // in executeBindings; any other id is not observed and yields false.
        switch (localFieldId) {
            case 0 :
                return onChangeRealtimeMeasuresCalories((androidx.databinding.ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRealtimeMeasuresCalories(androidx.databinding.ObservableField<Integer> RealtimeMeasuresCalories, int fieldId) {
        // fieldId 0 is the whole-object change that ObservableField reports when its value is set;
        // other property ids return false, so they cause no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    // ORs in 0x1 so that a pending invalidate-all bit is kept; the next
                    // executeBindings sees 0x1 inside its 0x5 mask.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on the rebind that the base class schedules and turns the flag snapshot into at most
     * one setText call on caloriesValue.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen together under the lock, so a change that arrives during
            // the rest of the pass sets a fresh bit and leads to another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer androidDatabindingInverseBindingCalories = null;
        ObservableField<java.lang.Integer> realtimeMeasuresCalories = null;
        java.lang.String realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories = null;
        boolean androidDatabindingInverseBindingCaloriesAndroidDatabindingVIEWGONEAndroidDatabindingVIEWVISIBLE = false;
        java.lang.String realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories1 = null;

        // 0x5 means 0x1 (calories changed) or 0x4 (invalidate all); if neither bit is set, the
        // whole pass does nothing.
        if ((dirtyFlags & 0x5L) != 0) {

                    // read the static RealtimeMeasures.calories
                    realtimeMeasuresCalories = RealtimeMeasures.calories;
                    // Registers again on every pass, so if the static field now holds a different
                    // ObservableField the binding follows the new one; a null field leaves nothing
                    // observed.
                    updateRegistration(0, realtimeMeasuresCalories);


                    if (realtimeMeasuresCalories != null) {
                        // read RealtimeMeasures.calories.get()
                        androidDatabindingInverseBindingCalories = realtimeMeasuresCalories.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(RealtimeMeasures.calories.get()) >= 0
                    androidDatabindingInverseBindingCaloriesAndroidDatabindingVIEWGONEAndroidDatabindingVIEWVISIBLE = (androidx.databinding.ViewDataBinding.safeUnbox(androidDatabindingInverseBindingCalories)) >= (0);
                if((dirtyFlags & 0x5L) != 0) {
                    if(androidDatabindingInverseBindingCaloriesAndroidDatabindingVIEWGONEAndroidDatabindingVIEWVISIBLE) {
                            // 0x10 marks a non-negative result; this includes a null value, which
                            // safeUnbox turned into 0 for the comparison.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            // 0x8 marks a negative value, for which no number text is built.
                            dirtyFlags |= 0x8L;
                    }
                }
        }

        // Worked cases: calories 120 sets 0x10 and yields "120"; calories -3 sets 0x8, skips
        // toString and yields "-"; a null value passes the >= 0 test through safeUnbox but fails
        // the null check, so the text is null.
        if ((dirtyFlags & 0x5L) != 0) {

            // calories as text, or null when unset
            realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories = ((dirtyFlags & 0x10L) != 0 && androidDatabindingInverseBindingCalories != null) ? androidDatabindingInverseBindingCalories.toString() : null;


            // calories >= 0 ? calories text : "-"
            realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories1 = ((androidDatabindingInverseBindingCaloriesAndroidDatabindingVIEWGONEAndroidDatabindingVIEWVISIBLE) ? (realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories) : ("-"));
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // With a null string the view is left empty, not set to "0" or "-".
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesValue, realtimeMeasuresCaloriesGetValueAndroidDatabindingInverseBindingCalories1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: RealtimeMeasures.calories changed
        0x4L: invalidate all
        0x8L / 0x10L: result of RealtimeMeasures.calories >= 0 (false / true)
    */
}
