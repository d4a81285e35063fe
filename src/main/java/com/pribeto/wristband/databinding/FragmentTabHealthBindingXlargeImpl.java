/*
 * Binds the extra-large health tab layout to typed view fields. A static table gives each view id
 * a slot number, and the public constructor fills an 82-slot array from the inflated root. The
 * private constructor then passes each view in that array, cast to its type, to the parent
 * binding. A single lock-guarded dirty-flag word records pending work: invalidateAll sets it and
 * schedules a rebind, executeBindings resets it, and hasPendingBindings reads it. The
 * realtimeMeasures variable is accepted by id or through its setter, but no view is ever updated
 * from it.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;

public class FragmentTabHealthBindingXlargeImpl extends FragmentTabHealthBinding  {

    /**
     * No included sub-layouts, so the only slots mapBindings fills are the root and the id-matched
     * views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view resource id to its index in the bindings array. Index 0 belongs to the root,
     * so the mapped indices run from 1 to 81 and the array holds 82 entries.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The private constructor reads slots by these exact numbers, so each id needs its own
        // slot, and any renumbering must be matched there. For example, R.id.HrValues maps to 18,
        // and bindings[18] is handed on as a LinearLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.from_time, 3);
        sViewsWithIds.put(R.id.btn_step, 4);
        sViewsWithIds.put(R.id.StepValues, 5);
        sViewsWithIds.put(R.id.step_value, 6);
        sViewsWithIds.put(R.id.btn_act_time, 7);
        sViewsWithIds.put(R.id.act_time_title, 8);
        sViewsWithIds.put(R.id.ActTimeValues, 9);
        sViewsWithIds.put(R.id.act_time_value, 10);
        sViewsWithIds.put(R.id.act_time_unit, 11);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 12);
        sViewsWithIds.put(R.id.scrollview, 13);
        sViewsWithIds.put(R.id.btn_hr, 14);
        sViewsWithIds.put(R.id.image, 15);
        sViewsWithIds.put(R.id.divider, 16);
        sViewsWithIds.put(R.id.hr_title, 17);
        sViewsWithIds.put(R.id.HrValues, 18);
        sViewsWithIds.put(R.id.min_hr_value, 19);
        sViewsWithIds.put(R.id.minHrDate, 20);
        sViewsWithIds.put(R.id.max_hr_value, 21);
        sViewsWithIds.put(R.id.maxHRDate, 22);
        sViewsWithIds.put(R.id.avg_hr_title, 23);
        sViewsWithIds.put(R.id.avg_hr_value, 24);
        sViewsWithIds.put(R.id.btn_sdnn, 25);
        sViewsWithIds.put(R.id.hrvimage, 26);
        sViewsWithIds.put(R.id.hrvdivider, 27);
        sViewsWithIds.put(R.id.hrv_title, 28);
        sViewsWithIds.put(R.id.HrvValues, 29);
        sViewsWithIds.put(R.id.min_hrv_title, 30);
        sViewsWithIds.put(R.id.min_hrv_value, 31);
        sViewsWithIds.put(R.id.minHRVDate, 32);
        sViewsWithIds.put(R.id.max_hrv_title, 33);
        sViewsWithIds.put(R.id.max_hrv_value, 34);
        sViewsWithIds.put(R.id.maxHRVDate, 35);
        sViewsWithIds.put(R.id.avg_hrv_title, 36);
        sViewsWithIds.put(R.id.avg_hrv_value, 37);
        sViewsWithIds.put(R.id.btn_spo2, 38);
        sViewsWithIds.put(R.id.spo2image, 39);
        sViewsWithIds.put(R.id.spo2divider, 40);
        sViewsWithIds.put(R.id.spo2_title, 41);
        sViewsWithIds.put(R.id.spo2Values, 42);
        sViewsWithIds.put(R.id.min_spo2_title, 43);
        sViewsWithIds.put(R.id.min_spo2_value, 44);
        sViewsWithIds.put(R.id.minSPO2Date, 45);
        sViewsWithIds.put(R.id.max_spo2_title, 46);
        sViewsWithIds.put(R.id.max_spo2_value, 47);
        sViewsWithIds.put(R.id.maxSPO2Date, 48);
        sViewsWithIds.put(R.id.avg_spo2_title, 49);
        sViewsWithIds.put(R.id.avg_spo2_value, 50);
        sViewsWithIds.put(R.id.btn_bp, 51);
        sViewsWithIds.put(R.id.bpimage, 52);
        sViewsWithIds.put(R.id.bpdivider, 53);
        sViewsWithIds.put(R.id.bp_title, 54);
        sViewsWithIds.put(R.id.bpValues, 55);
        sViewsWithIds.put(R.id.min_sbp_value, 56);
        sViewsWithIds.put(R.id.min_dbp_value, 57);
        sViewsWithIds.put(R.id.minBPDate, 58);
        sViewsWithIds.put(R.id.max_bp_title, 59);
        sViewsWithIds.put(R.id.max_sbp_value, 60);
        sViewsWithIds.put(R.id.max_dbp_value, 61);
        sViewsWithIds.put(R.id.maxBPDate, 62);
        sViewsWithIds.put(R.id.avg_bp_title, 63);
        sViewsWithIds.put(R.id.avg_sbp_value, 64);
        sViewsWithIds.put(R.id.avg_dbp_value, 65);
        sViewsWithIds.put(R.id.btn_real_bp, 66);
        sViewsWithIds.put(R.id.real_bp_title, 67);
        sViewsWithIds.put(R.id.RealBPValues, 68);
        sViewsWithIds.put(R.id.real_sbp_value, 69);
        sViewsWithIds.put(R.id.real_bp_divider, 70);
        sViewsWithIds.put(R.id.real_dbp_value, 71);
        sViewsWithIds.put(R.id.real_bp_unit, 72);
        sViewsWithIds.put(R.id.real_bp_lastUpdate, 73);
        sViewsWithIds.put(R.id.btn_omron_hr, 74);
        sViewsWithIds.put(R.id.omron_hr_title, 75);
        sViewsWithIds.put(R.id.OmronHrValues, 76);
        sViewsWithIds.put(R.id.omron_hr_value, 77);
        sViewsWithIds.put(R.id.omron_hr_unit, 78);
        sViewsWithIds.put(R.id.omron_hr_lastUpdate, 79);
        sViewsWithIds.put(R.id.sync, 80);
        sViewsWithIds.put(R.id.sync_animation, 81);
    }

    /**
     * Pending-change bits. The initial -1L (all bits set) keeps the binding pending until the
     * constructor's invalidateAll replaces the value with 0x2L.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the view tree under root, putting the root at index 0 and each view whose
     * id is in sViewsWithIds at its mapped index. An id that the layout lacks leaves its index
     * null, and that null is passed to the parent field unchanged.
     */
    public FragmentTabHealthBindingXlargeImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 82 is the array size: index 0 for the root plus the 81 mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 82, sIncludes, sViewsWithIds));
    }
    /**
     * Slots are cast and passed in the order of the parent constructor's parameters, not in index
     * order. The 0 after root tells the base class that no observable fields are watched. A layout
     * that places a different view class at one of these ids makes the matching cast throw
     * ClassCastException.
     */
    private FragmentTabHealthBindingXlargeImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[76]
            , (android.widget.RelativeLayout) bindings[68]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[54]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.TextView) bindings[53]
            , (android.widget.ImageView) bindings[52]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[51]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[74]
            , (android.widget.RelativeLayout) bindings[66]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[38]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[79]
            , (android.widget.TextView) bindings[75]
            , (android.widget.TextView) bindings[78]
            , (android.widget.TextView) bindings[77]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[73]
            , (android.widget.TextView) bindings[67]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[71]
            , (android.widget.TextView) bindings[69]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.TextView) bindings[41]
            , (android.widget.LinearLayout) bindings[42]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.TextView) bindings[6]
            , (com.pribeto.wristband.ui.views.PullRefreshLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[80]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[81]
            , (android.widget.TextView) bindings[2]
            );
        // Drops the layout's tag from the root, then setRootTag records this binding on that view
        // so it can be found from the view later.
        this.root.setTag(null);
        setRootTag(root);
        // Sets the dirty flags and schedules the first binding pass.
        invalidateAll();
    }

    /**
     * Any nonzero value counts as pending. The lock keeps this write ordered with
     * hasPendingBindings and executeBindings, and requestRebind is called only after the lock is
     * released.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings resets the flags to zero, and again after every
     * invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a generic variable id to its typed setter, returning true only for id 4; every other id
     * returns false with no effect. For id 4, null is accepted, but an object of another class
     * throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the id of the realtimeMeasures variable
        if (4 == variableId) {
            setRealtimeMeasures((com.pribeto.wristband.data.RealtimeMeasures) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the reference in the parent's field and nothing more. No dirty bit is set and no
     * rebind is scheduled, so calling it leaves every view as it was.
     */
    @Override
    public void setRealtimeMeasures(@Nullable com.pribeto.wristband.data.RealtimeMeasures RealtimeMeasures) {
        this.mRealtimeMeasures = RealtimeMeasures;
    }

    /**
     * Zero local fields are registered, so no observable field can report a change, and every
     * notification returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Resetting the flags is all this pass does: nothing is evaluated and no view is touched.
     * hasPendingBindings then reports false until invalidateAll is called again.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
