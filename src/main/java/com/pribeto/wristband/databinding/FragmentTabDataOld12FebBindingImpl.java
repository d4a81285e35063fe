/*
 * Keeps caloriesValue showing the calorie count read from RealtimeMeasures.calories, an
 * ObservableField of Integer, or "-" when that count is negative. Changes are tracked in the
 * mDirtyFlags bit set: invalidateAll sets 0x4 and a change reported by the observed field sets
 * 0x1. requestRebind later runs executeBindings, which clears the flags under the lock and
 * rewrites the text only when 0x1 or 0x4 was set. updateRegistration(0, ...) ties the field to
 * local id 0, and that id is how onFieldChange routes its notifications back.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.RealtimeMeasures;

public class FragmentTabDataOld12FebBindingImpl extends FragmentTabDataOld12FebBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root, and slot
        // 1, caloriesValue, has no id here, so it is found through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.sync, 2);
        sViewsWithIds.put(R.id.sync_animation, 3);
        sViewsWithIds.put(R.id.btn_step, 4);
        sViewsWithIds.put(R.id.accumulated_steps_today, 5);
        sViewsWithIds.put(R.id.step_value, 6);
        sViewsWithIds.put(R.id.btn_calories, 7);
        sViewsWithIds.put(R.id.calories_today, 8);
    }

    public FragmentTabDataOld12FebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, covering indices 0 to 8, which matches the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentTabDataOld12FebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.wang.avi.AVLoadingIndicatorView) bindings[3]
            );
        // Clears the tags mapBindings used to find root and caloriesValue; setRootTag then marks
        // the root view with this binding.
        this.caloriesValue.setTag(null);
        this.root.setTag(null);

        setRootTag(root);
        // Sets the full-rebind flag so that the first executeBindings writes caloriesValue.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so it replaces the all-ones starting value and
                // leaves only bit 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 4 is handled; any other id leaves the binding unchanged and returns false.
        if (4 == variableId) {
            setRealtimeMeasures((com.pribeto.wristband.data.RealtimeMeasures) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRealtimeMeasures(@Nullable com.pribeto.wristband.data.RealtimeMeasures RealtimeMeasures) {
        // Only stores the reference; executeBindings reads calories through the RealtimeMeasures
        // class, not through this field.
        this.mRealtimeMeasures = RealtimeMeasures;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeRealtimeMeasuresCalories((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeRealtimeMeasuresCalories(androidx.databinding.ObservableField<java.lang.Integer> RealtimeMeasuresCalories, int fieldId) {
        // 0 is the id for "all properties changed"
        if (fieldId == 0) {
            synchronized(this) {
                    // Marks the calories field dirty; returning true tells the base class to
                    // schedule a rebind.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under the lock, so a change that arrives during the rest
            // of this method sets fresh bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        long procDirtyFlags;
        androidx.databinding.ObservableField<java.lang.Integer> realtimeMeasuresCalories = null;
        java.lang.Integer realtimeMeasuresCaloriesGet = null;
        boolean caloriesNonNegative = false;
        java.lang.String localizeString;
        java.lang.String absValueString;
        procDirtyFlags = dirtyFlags;
        if ((dirtyFlags & 0x5L) != 0) {
            realtimeMeasuresCalories = RealtimeMeasures.calories;
            // Registers on the current field and replaces any earlier registration at local id 0,
            // so later changes reach onFieldChange.
            updateRegistration(0, realtimeMeasuresCalories);

            if (realtimeMeasuresCalories != null) {
                realtimeMeasuresCaloriesGet = realtimeMeasuresCalories.get();
            }

            // safeUnbox turns null into 0, so a missing value passes this test. Because
            // realtimeMeasuresCaloriesGet is then null, localizeString stays null and the text is
            // set to null.
            caloriesNonNegative = androidx.databinding.ViewDataBinding.safeUnbox(realtimeMeasuresCaloriesGet) >= 0;

            if((dirtyFlags & 0x5L) != 0) {
                if(caloriesNonNegative) {
                        // Bits 0x10 and 0x8 exist only in procDirtyFlags and record which branch
                        // of the ternary below is needed.
                        procDirtyFlags = procDirtyFlags | 0x10L;
                }
                else {
                        procDirtyFlags = procDirtyFlags | 0x8L;
                }
            }
        }
        localizeString = ((procDirtyFlags & 0x10L) != 0 && realtimeMeasuresCaloriesGet != null) ? realtimeMeasuresCaloriesGet.toString() : null;
        if ((procDirtyFlags & 0x5L) != 0) {
                // Example: a calories value of 250 gives "250", while a value of -3 gives "-".
                absValueString = caloriesNonNegative ? localizeString : "-";
        }
        else {
                absValueString = null;
        }
        // Skipped when neither 0x1 nor 0x4 was set, which leaves the current text in place.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.caloriesValue, absValueString);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x4 before
     * any binding runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
