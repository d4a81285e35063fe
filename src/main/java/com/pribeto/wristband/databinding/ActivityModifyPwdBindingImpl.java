/*
 * Binds activity_modify_pwd, whose root holds two included password blocks. setModifypwd marks bit
 * 0x1 and schedules a pass; executeBindings takes and clears the flags under the lock, copies
 * modifypwd into both blocks and then runs each block's bindings, confirmNewPwd first. Each
 * override that touches child state, from invalidateAll to setLifecycleOwner, handles both blocks
 * so neither is left behind.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

/**
 * Passes modifypwd to both included password blocks, which show mIsMatchedPwd and
 * mIsNewPwdMatched, and runs their bindings.
 */
public class ActivityModifyPwdBindingImpl extends ActivityModifyPwdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the binding layouts included directly in it take the next slots.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Slot 1 gets the view_pwd_confirm_set binding and slot 2 the view_pwd_new_set binding,
        // both included directly under the root.
        sIncludes.setIncludes(0, 
            new String[] {"view_pwd_confirm_set", "view_pwd_new_set"},
            new int[] {1, 2},
            new int[] {R.layout.view_pwd_confirm_set, R.layout.view_pwd_new_set});
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // flag 0 (0x1L): modifypwd, flag 1 (0x2L): full rebind
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityModifyPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root and the two includes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityModifyPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (view_pwd_new_set) becomes confirmNewPwd and slot 1 (view_pwd_confirm_set)
        // becomes enteredPwd; swapping the indices would fail the casts.
        super(bindingComponent, root, 0
            , (com.pribeto.wristband.databinding.ViewPwdNewSetBinding) bindings[2]
            , (com.pribeto.wristband.databinding.ViewPwdConfirmSetBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Both blocks are registered as contained so their rebind requests go through this
        // binding.
        setContainedBinding(this.confirmNewPwd);
        setContainedBinding(this.enteredPwd);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        confirmNewPwd.invalidateAll();
        enteredPwd.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Either block having pending work makes the whole binding pending.
        if (confirmNewPwd.hasPendingBindings()) {
            return true;
        }
        if (enteredPwd.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the modifypwd id; other ids return false.
        if (2 == variableId) {
            setModifypwd((com.pribeto.wristband.ui.dashboard.ModifyPwdActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModifypwd(@Nullable com.pribeto.wristband.ui.dashboard.ModifyPwdActivity Modifypwd) {
        this.mModifypwd = Modifypwd;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        confirmNewPwd.setLifecycleOwner(lifecycleOwner);
        enteredPwd.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false keeps field callbacks from dirtying this binding; only setModifypwd and
        // invalidateAll set bits.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.pribeto.wristband.ui.dashboard.ModifyPwdActivity modifypwd = mModifypwd;

        // For example a lone setModifypwd leaves 0x1, and 0x1 & 0x3 = 0x1, so both blocks receive
        // the activity; a null modifypwd is passed down as null.
        if ((dirtyFlags & 0x3L) != 0) {
            this.confirmNewPwd.setModifypwd(modifypwd);
            this.enteredPwd.setModifypwd(modifypwd);
        }
        // Both blocks are run in this pass regardless of the flags, so their own pending changes
        // are applied too.
        executeBindingsOn(confirmNewPwd);
        executeBindingsOn(enteredPwd);
    }
}
