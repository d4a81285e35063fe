/*
 * Binds activity_history_overview, whose root LinearLayout holds one included
 * view_history_title_block binding. Setting tabinfo marks bit 0x1 and schedules a pass; the pass
 * copies the value into the title block and then runs the block's own bindings in the same pass.
 * Invalidation, pending checks and the lifecycle owner are all forwarded to the block so it stays
 * in step with this binding.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

/**
 * Passes tabinfo to the included title block and runs that block's bindings.
 */
public class ActivityHistoryOverviewBindingImpl extends ActivityHistoryOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the binding layouts included directly in it take the next slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The title block is included directly under the root (index 0) and its binding lands in
        // slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"view_history_title_block"},
            new int[] {1},
            new int[] {R.layout.view_history_title_block});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.pribeto.wristband.databinding.ViewHistoryTitleBlockBinding mboundView01;
    // flag 0 (0x1L): tabinfo, flag 1 (0x2L): full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityHistoryOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityHistoryOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.pribeto.wristband.databinding.ViewHistoryTitleBlockBinding) bindings[1];
        // Registering the block as contained routes its rebind requests to this binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // Starting with everything dirty makes the first pass hand the title block its tabinfo,
        // null until setTabinfo is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 5 is the tabinfo id; anything else is reported as not set.
        if (5 == variableId) {
            setTabinfo((com.pribeto.wristband.data.TabInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTabinfo(@Nullable com.pribeto.wristband.data.TabInfo Tabinfo) {
        this.mTabinfo = Tabinfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered for property 5 learn of the new value before the views update.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are cleared before mTabinfo is read, so a concurrent setTabinfo either
            // lands in this pass or triggers the next one.
            mDirtyFlags = 0;
        }
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;

        // Bit 0x1 (tabinfo set) or 0x2 (full rebind) sends the value down; for example dirtyFlags
        // 0x2 & 0x3 = 0x2, so the block is updated after invalidateAll.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView01.setTabinfo(tabinfo);
        }
        executeBindingsOn(mboundView01);
    }
}
