/*
 * Binds activity_emergency_contact_user by mapping the root LinearLayout and the included
 * action-bar binding out of the view tree once, in the constructor. setObj records a dirty bit and
 * schedules a pass; executeBindings later reads and clears the bits under the instance lock and
 * pushes obj into the include. invalidateAll, hasPendingBindings and setLifecycleOwner reach into
 * the include as well, so parent and child are rebound and reported together.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

/**
 * Passes obj to the included action bar, whose right button follows obj.mIsDataChanged.
 */
public class ActivityEmergencyContactUserBindingImpl extends ActivityEmergencyContactUserBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the binding layouts included directly in it take the next slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // Index 0 is where the include sits, slot 1 receives its binding, and the private
        // constructor casts that slot to ViewActionbarWithDatabindingBinding.
        sIncludes.setIncludes(0, 
            new String[] {"view_actionbar_with_databinding"},
            new int[] {1},
            new int[] {R.layout.view_actionbar_with_databinding});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final com.pribeto.wristband.databinding.ViewActionbarWithDatabindingBinding mboundView01;
    // flag 0 (0x1L): obj, flag 1 (0x2L): full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityEmergencyContactUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityEmergencyContactUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.pribeto.wristband.databinding.ViewActionbarWithDatabindingBinding) bindings[1];
        // Makes this binding the child's parent, so the child's rebind requests schedule this
        // binding's pass.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        // The first pass therefore pushes obj, still null here, into the include.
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
        // 3 is obj's variable id; any other id returns false so a generic caller knows it was not
        // consumed.
        if (3 == variableId) {
            setObj((com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setObj(@Nullable com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity Obj) {
        this.mObj = Obj;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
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
        // Reading and clearing in one locked step means a setObj during this pass sets 0x1 again
        // and causes another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity obj = mObj;

        // Example: after setObj alone the flags are 0x1 and 0x1 & 0x3 is 1, so obj is pushed;
        // after invalidateAll they are 0x2 and it is pushed too.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView01.setObj(obj);
        }
        executeBindingsOn(mboundView01);
    }
}
