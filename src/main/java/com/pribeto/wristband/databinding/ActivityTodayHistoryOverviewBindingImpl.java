/*
 * Maps the root LinearLayout of activity_today_history_overview and keeps dirty flags, but its
 * pass binds nothing: executeBindings only resets the flags. setVariable routes id 5 to
 * setTabinfo, so a new tabinfo leaves every view as it was.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Holds tabinfo for getTabinfo. No view of this layout is bound from it.
 */
public class ActivityTodayHistoryOverviewBindingImpl extends ActivityTodayHistoryOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * All bits start set; invalidateAll narrows them to 0x2 and executeBindings clears them, which
     * is what hasPendingBindings reads.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityTodayHistoryOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: only the root view is mapped.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityTodayHistoryOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Requests a first pass that only clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Ids other than 5 return false and leave tabinfo untouched.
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
        // Only stored for getTabinfo. No view of this layout reads it, so no rebind follows.
        this.mTabinfo = Tabinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field callback can dirty this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // After this, hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
