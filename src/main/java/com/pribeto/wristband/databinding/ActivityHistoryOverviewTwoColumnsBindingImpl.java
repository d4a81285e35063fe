/*
 * Maps the root LinearLayout and the included two-column title block binding, and since the layout
 * has no variables its only dirty state is the full-rebind bit set by invalidateAll.
 * executeBindings clears that state under the lock and immediately runs the block's bindings,
 * while invalidation, pending checks and the lifecycle owner are forwarded to the block.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

/**
 * Binds the included two-column title block and runs its bindings. BPHistoryOverviewActivity
 * fills the block's texts itself through findViewById.
 */
public class ActivityHistoryOverviewTwoColumnsBindingImpl extends ActivityHistoryOverviewTwoColumnsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the binding layouts included directly in it take the next slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // The include sits under the root (index 0); slot 1 receives its
        // ViewHistoryTitleBlockTwoColumnsBinding.
        sIncludes.setIncludes(0, 
            new String[] {"view_history_title_block_two_columns"},
            new int[] {1},
            new int[] {R.layout.view_history_title_block_two_columns});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBinding mboundView01;
    /**
     * Starts with all bits set; invalidateAll narrows it to 0x2 and executeBindings resets it to
     * 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityHistoryOverviewTwoColumnsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityHistoryOverviewTwoColumnsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBinding) bindings[1];
        // The block becomes a contained binding, so its rebind requests are run through this
        // parent's pass.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The block is invalidated as well so its views refresh when executeBindingsOn runs it.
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
        // A pending change in the block alone still counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout declares no variables.
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false keeps any field callback from dirtying this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The block's pass runs on every pass of this binding, whatever the flags were.
        executeBindingsOn(mboundView01);
    }
}
