/*
 * Binds the two-column history tab layout by passing its TabInfo to an included title block
 * binding, without writing any view itself. setTabinfo or invalidateAll marks mDirtyFlags.
 * executeBindings then forwards the holder to the child and runs the child's own pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner are also passed through to the child.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

public class FragmentTabHistoryTwoColumnsBindingImpl extends FragmentTabHistoryTwoColumnsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // Slot 1, the inner LinearLayout, includes the title block layout, whose binding is stored
        // in slot 2 of the 5-slot array.
        sIncludes.setIncludes(1, 
            new String[] {"view_all_history_title_block_two_columns"},
            new int[] {2},
            new int[] {R.layout.view_all_history_title_block_two_columns});
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 3 and 4, after the tagged root (0), its tagged child (1) and
        // the include (2).
        sViewsWithIds.put(R.id.time, 3);
        sViewsWithIds.put(R.id.chart, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final com.pribeto.wristband.databinding.ViewAllHistoryTitleBlockTwoColumnsBinding mboundView11;

    public FragmentTabHistoryTwoColumnsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentTabHistoryTwoColumnsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means no observables are watched here, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.pribeto.wristband.databinding.ViewAllHistoryTitleBlockTwoColumnsBinding) bindings[2];
        // Registering the included binding as contained routes its rebind requests through this
        // binding.
        setContainedBinding(this.mboundView11);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit; executeBindings' 0x3 mask includes it, so the child
                // is handed the holder again.
                mDirtyFlags = 0x2L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child binds only when this binding's executeBindings calls executeBindingsOn, so its
        // pending work counts as pending here.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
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
            // Bit 0x1 records only that the holder must be pushed to the child; nothing here reads
            // its fields.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes under the same lifecycle owner as this one.
        mboundView11.setLifecycleOwner(lifecycleOwner);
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
            mDirtyFlags = 0;
        }
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: setTabinfo sets 0x1 and invalidateAll sets 0x2; either one hits mask 0x3,
            // and a pass with neither bit set leaves the child's holder as it is.
            this.mboundView11.setTabinfo(tabinfo);
        }
        // Runs on every pass, so the child's own pending changes are applied even when this
        // binding had none.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabinfo
        flag 1 (0x2L): null
    flag mapping end*/
}
