/*
 * Shows a wristband's calories on a fragment whose other views are only held for code to reach,
 * formatting the value as text or "-". The constructor finds every view once through the
 * id-to-index table and passes them to the superclass, then marks everything dirty. A change to
 * the observed calories field arrives through onFieldChange and sets a bit in mDirtyFlags under
 * the lock. executeBindings then copies and clears those bits and rewrites caloriesValue only when
 * one of its bits is set. Bit 0x1 means calories changed, 0x4 means rebind everything, and
 * 0x8/0x10 record which side of the ternary was chosen.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;

public class FragmentTabDataXBindingImpl extends FragmentTabDataXBinding  {

    /**
     * No included layouts, so mapBindings gets null for that argument.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array built in the constructor; slot 0 is the
     * root and slot 1 the calories text, which are found by layout tag and so are not listed here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run 2 to 58, so together with slots 0 and 1 the array needs 59 entries, the size
        // passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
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
        sViewsWithIds.put(R.id.RealBPValues, 32);
        sViewsWithIds.put(R.id.real_sbp_value, 33);
        sViewsWithIds.put(R.id.real_bp_divider, 34);
        sViewsWithIds.put(R.id.real_dbp_value, 35);
        sViewsWithIds.put(R.id.real_bp_unit, 36);
        sViewsWithIds.put(R.id.add_omron_bp, 37);
        sViewsWithIds.put(R.id.real_bp_lastUpdate, 38);
        sViewsWithIds.put(R.id.btn_omron_hr, 39);
        sViewsWithIds.put(R.id.omron_hr_title, 40);
        sViewsWithIds.put(R.id.OmronHrValues, 41);
        sViewsWithIds.put(R.id.omron_hr_value, 42);
        sViewsWithIds.put(R.id.omron_hr_unit, 43);
        sViewsWithIds.put(R.id.omron_hr_lastUpdate, 44);
        sViewsWithIds.put(R.id.btn_act_time, 45);
        sViewsWithIds.put(R.id.act_time_title, 46);
        sViewsWithIds.put(R.id.ActTimeValues, 47);
        sViewsWithIds.put(R.id.act_time_value, 48);
        sViewsWithIds.put(R.id.act_time_unit, 49);
        sViewsWithIds.put(R.id.act_time_lastUpdate, 50);
        sViewsWithIds.put(R.id.sync, 51);
        sViewsWithIds.put(R.id.sync_animation, 52);
        sViewsWithIds.put(R.id.btn_step, 53);
        sViewsWithIds.put(R.id.accumulated_steps_today, 54);
        sViewsWithIds.put(R.id.step_value, 55);
        sViewsWithIds.put(R.id.vipLogo, 56);
        sViewsWithIds.put(R.id.btn_calories, 57);
        sViewsWithIds.put(R.id.calories_today, 58);
    }
    /**
     * Starts with every bit set so hasPendingBindings is true even before invalidateAll narrows it
     * to 0x4.
     */
    private long mDirtyFlags = -1;

    public FragmentTabDataXBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds a 59-slot array of views from the root, using sViewsWithIds for id-based views,
        // and hands it to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 59, sIncludes, sViewsWithIds));
    }
    private FragmentTabDataXBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, matching the single slot 0 used for
        // calories by updateRegistration and onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.RelativeLayout) bindings[47]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[32]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[18]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[45]
            , (android.widget.RelativeLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[57]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.RelativeLayout) bindings[30]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[53]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[33]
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
            , (android.widget.TextView) bindings[55]
            , (com.pribeto.wristband.ui.views.PullRefreshLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[51]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[52]
            , (android.widget.ImageView) bindings[56]
            );
        // The tags mapBindings used to locate these views are cleared once the views are held in
        // fields.
        this.caloriesValue.setTag(null);
        this.root.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Forces a first full bind so caloriesValue is filled even if calories never changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, and 0x4 is within the 0x5 mask that executeBindings
                // tests, so every bound expression is recomputed.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings to run later instead of binding at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including the branch bits, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4: id of the realtimeMeasures variable
        if (4 == variableId) {
            setRealtimeMeasures((RealtimeMeasures) variable);
        }
        else {
            // Ids other than the one checked above are reported as not belonging to this layout,
            // so callers can try another binding.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRealtimeMeasures(@Nullable RealtimeMeasures RealtimeMeasures) {
        // Only the reference is stored; no dirty bit is set here.
        this.mRealtimeMeasures = RealtimeMeasures;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the calories field registered in executeBindings; any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeRealtimeMeasuresCalories((ObservableField<Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRealtimeMeasuresCalories(ObservableField<Integer> RealtimeMeasuresCalories, int fieldId) {
        // 0: change of the whole field
        if (fieldId == 0) {
            synchronized(this) {
                    // ORs rather than replaces, so a pending full rebind (0x4) is not lost;
                    // returning true tells the caller a rebind is needed.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears under the same lock the change handlers use, so a change arriving
        // during binding sets fresh bits and triggers another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer realtimeMeasuresCaloriesGet = null;
        java.lang.String realtimeMeasuresCaloriesJavaLangObjectNullRealtimeMeasuresCaloriesToString = null;
        boolean realtimeMeasuresCaloriesGeInt0 = false;

        // 0x5 is calories-changed (0x1) or full rebind (0x4); with neither, the text view is left
        // untouched.
        if ((dirtyFlags & 0x5L) != 0) {



                    // read realtimeMeasures.calories
                    ObservableField<Integer> realtimeMeasuresCalories = RealtimeMeasures.calories;
                    // Registers a listener on slot 0, or moves it to a new field object, so later
                    // changes reach onFieldChange case 0.
                    updateRegistration(0, realtimeMeasuresCalories);
                    if (realtimeMeasuresCalories != null) {
                        realtimeMeasuresCaloriesGet = realtimeMeasuresCalories.get();
                    }


                    // read (realtimeMeasures.calories) >= (0)
                    realtimeMeasuresCaloriesGeInt0 = (androidx.databinding.ViewDataBinding.safeUnbox(realtimeMeasuresCaloriesGet)) >= (0);
            // Records the branch as 0x10 for values at or above zero and 0x8 for negatives, so
            // only the chosen side is evaluated below.
            if((dirtyFlags & 0x5L) != 0) {
                if(realtimeMeasuresCaloriesGeInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Only the non-negative branch needs toString; a null Integer was unboxed to 0 above and
        // so takes this branch but keeps a null string.
        if ((dirtyFlags & 0x10L) != 0) {

                if (realtimeMeasuresCaloriesGet != null) {
                    // read realtimeMeasures.calories.toString()
                    realtimeMeasuresCaloriesJavaLangObjectNullRealtimeMeasuresCaloriesToString = realtimeMeasuresCaloriesGet.toString();
                }
        }

        // Example: 120 gives "120", -1 gives "-", and null gives null text because safeUnbox made
        // it 0.
        if ((dirtyFlags & 0x5L) != 0) {

                // read (realtimeMeasures.calories) >= (0) ? realtimeMeasures.calories.toString() : "-"
                realtimeMeasuresCaloriesJavaLangObjectNullRealtimeMeasuresCaloriesToString = ((realtimeMeasuresCaloriesGeInt0) ? (realtimeMeasuresCaloriesJavaLangObjectNullRealtimeMeasuresCaloriesToString) : ("-"));
        }
        // Text is set only when calories or a full rebind is pending, leaving other writes to
        // caloriesValue in place otherwise.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesValue, realtimeMeasuresCaloriesJavaLangObjectNullRealtimeMeasuresCaloriesToString);
        }
    }
}
