/*
 * Binds an action-bar layout to an EmergencyContactPersonActivity object and shows the right-hand
 * button only while that object's mIsDataChanged ObservableBoolean is true. setObj or a change in
 * the observable ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later snapshots
 * and clears those flags, re-registers the observable under local field 0 and writes VISIBLE or
 * INVISIBLE to btnRight. The constructor ends with invalidateAll, so the first pass applies
 * visibility even before any object is set.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

public class ViewActionbarWithDatabindingBindingImpl extends ViewActionbarWithDatabindingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array: title goes to slot 2 and back button to
        // slot 3. The root (slot 0) and right button (slot 1) are not listed here, and the
        // constructor clears their tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_title, 2);
        sViewsWithIds.put(R.id.actionbar_back, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // bit 0: obj.mIsDataChanged, bit 1: obj, bit 2: full rebind
    private long mDirtyFlags = -1;

    public ViewActionbarWithDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the bindings array length, covering slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewActionbarWithDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of local observable fields, matching the single registration slot 0
        // used in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[1]
            );
        this.btnRight.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs the full-rebind bit (0x4); every check in
                // executeBindings uses mask 0x7, so this alone forces all views to be written.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the only one accepted; any other id returns false so the caller knows
        // it was ignored, and a value of the wrong type fails on the cast.
        if (3 == variableId) {
            setObj((com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setObj(@Nullable com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity Obj) {
        this.mObj = Obj;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Listeners are told of property 3 before the rebind is scheduled; the view itself changes
        // only when executeBindings runs.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the ObservableBoolean registered in executeBindings; field id 0
                // means the whole value changed, which marks dirty bit 0.
                return onChangeObjMIsDataChanged((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeObjMIsDataChanged(androidx.databinding.ObservableBoolean ObjMIsDataChanged, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change arriving mid-pass sets fresh
        // bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean objMIsDataChanged = null;
        com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity obj = mObj;
        boolean objMIsDataChangedGet = false;
        int btnRightVisibility = 0;

        if ((dirtyFlags & 0x7L) != 0) {

                // With a null obj the observable stays null, updateRegistration drops any previous
                // listener, the value stays false and the button becomes INVISIBLE.
                if (obj != null) {
                    // read obj.mIsDataChanged
                    objMIsDataChanged = obj.mIsDataChanged;
                }
                updateRegistration(0, objMIsDataChanged);

                if (objMIsDataChanged != null) {
                    // read obj.mIsDataChanged.get()
                    objMIsDataChangedGet = objMIsDataChanged.get();
                }
            if((dirtyFlags & 0x7L) != 0) {
                if(objMIsDataChangedGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read obj.mIsDataChanged.get() ? View.VISIBLE : View.INVISIBLE
                btnRightVisibility = ((objMIsDataChangedGet) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
        }
        // Example: after setObj the flags are 0x2, and 0x2 & 0x7 is non-zero, so the visibility
        // computed above is applied.
        if ((dirtyFlags & 0x7L) != 0) {
            this.btnRight.setVisibility(btnRightVisibility);
        }
    }
}
