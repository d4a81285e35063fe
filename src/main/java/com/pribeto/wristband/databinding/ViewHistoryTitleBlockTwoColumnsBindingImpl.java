/*
 * Binds a two-column history title layout that carries a RealtimeMeasures variable but has no
 * binding expressions. The constructor maps fourteen slots, the root plus thirteen id-bearing
 * views, into the superclass fields. Every later rebind pass only clears the dirty flags, so no
 * view content is set from here. setVariable accepts the RealtimeMeasures variable, and
 * setRealtimeMeasures stores it without marking anything dirty or requesting a rebind.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;

public class ViewHistoryTitleBlockTwoColumnsBindingImpl extends ViewHistoryTitleBlockTwoColumnsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Every child view is reached by id in slots 1 to 13; slot 0 is the root layout, so the
        // mapped array holds 14 entries.
        sViewsWithIds.put(R.id.layNoMeasurement, 1);
        sViewsWithIds.put(R.id.countLayout, 2);
        sViewsWithIds.put(R.id.history_title_l, 3);
        sViewsWithIds.put(R.id.countl, 4);
        sViewsWithIds.put(R.id.unitl, 5);
        sViewsWithIds.put(R.id.history_title_r, 6);
        sViewsWithIds.put(R.id.countr, 7);
        sViewsWithIds.put(R.id.unitr, 8);
        sViewsWithIds.put(R.id.hrLayout, 9);
        sViewsWithIds.put(R.id.hr_title, 10);
        sViewsWithIds.put(R.id.counthr, 11);
        sViewsWithIds.put(R.id.unithr, 12);
        sViewsWithIds.put(R.id.layoutBP, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewHistoryTitleBlockTwoColumnsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ViewHistoryTitleBlockTwoColumnsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, since no observable is ever registered; the casts must follow the
        // superclass constructor's parameter order.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the only flag used; it just makes hasPendingBindings report true
                // until the next pass clears it.
                mDirtyFlags = 0x2L;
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
        // Only variable id 4 is accepted; any other id returns false.
        if (4 == variableId) {
            setRealtimeMeasures((com.pribeto.wristband.data.RealtimeMeasures) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRealtimeMeasures(@Nullable com.pribeto.wristband.data.RealtimeMeasures RealtimeMeasures) {
        // Stores the reference only: no flag is set, no rebind is requested and no view reads it.
        this.mRealtimeMeasures = RealtimeMeasures;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to write, so clearing the flags is what ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
