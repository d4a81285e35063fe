/*
 * Binds a TabInfo to a two-column history header, writing its leftTitle, rightTitle and unit
 * ObservableInt values as string resource ids into four text views, with unit shown in both unitl
 * and unitr. Each observable has its own dirty bit and its own registration slot, so a change to
 * one re-reads and rewrites only the views that depend on it. Replacing the TabInfo or calling
 * invalidateAll sets a bit that every mask includes, re-reading all three. executeBindings
 * snapshots and clears the flags, re-registers listeners, then writes the views.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

public class ViewAllHistoryTitleBlockTwoColumnsBindingImpl extends ViewAllHistoryTitleBlockTwoColumnsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 5 to 10 hold views found by id. Slots 0 to 4 hold the root, historyTitleL (1),
        // unitl (2), historyTitleR (3) and unitr (4), whose tags the constructor clears.
        sViewsWithIds.put(R.id.countl, 5);
        sViewsWithIds.put(R.id.countr, 6);
        sViewsWithIds.put(R.id.hr_title, 7);
        sViewsWithIds.put(R.id.counthr, 8);
        sViewsWithIds.put(R.id.unithr, 9);
        sViewsWithIds.put(R.id.layoutBP, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // bit 0: tabinfo.unit, bit 1: tabinfo.rightTitle, bit 2: tabinfo.leftTitle, bit 3: tabinfo, bit 4: full rebind
    private long mDirtyFlags = -1;

    public ViewAllHistoryTitleBlockTwoColumnsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 is the bindings array length, covering slots 0 through 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewAllHistoryTitleBlockTwoColumnsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local fields are unit (0), rightTitle (1) and leftTitle (2). The arguments follow
        // the superclass order: counthr 8, countl 5, countr 6, historyTitleL 1, historyTitleR 3,
        // hrTitle 7, layoutBP 10, unithr 9, unitl 2, unitr 4.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.historyTitleL.setTag(null);
        this.historyTitleR.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unitl.setTag(null);
        this.unitr.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 4 (0x10) is the full-rebind bit and is part of every mask in
                // executeBindings.
                mDirtyFlags = 0x10L;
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
        // Only variable id 5 is accepted; any other id returns false.
        if (5 == variableId) {
            setTabinfo((com.pribeto.wristband.data.TabInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTabinfo(@Nullable com.pribeto.wristband.data.TabInfo Tabinfo) {
        this.mTabinfo = Tabinfo;
        synchronized(this) {
            // Bit 3 (0x8) marks a replaced TabInfo; all three read masks include it, so every
            // observable is re-read and re-registered from the new object.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // These ids match the updateRegistration slots in executeBindings; fieldId 0 in each
        // handler means the whole int changed.
        switch (localFieldId) {
            case 0 :
                return onChangeTabinfoUnit((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeTabinfoRightTitle((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeTabinfoLeftTitle((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTabinfoUnit(androidx.databinding.ObservableInt TabinfoUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoRightTitle(androidx.databinding.ObservableInt TabinfoRightTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoLeftTitle(androidx.databinding.ObservableInt TabinfoLeftTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and zeroed atomically, so changes made during this pass
        // schedule another one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int tabinfoRightTitleAutoBoxInt = 0;
        int tabinfoUnitAutoBoxInt = 0;
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;
        androidx.databinding.ObservableInt tabinfoRightTitle = null;
        androidx.databinding.ObservableInt tabinfoUnit = null;
        androidx.databinding.ObservableInt tabinfoLeftTitle = null;
        int tabinfoLeftTitleAutoBoxInt = 0;

        // 0x1f covers all five bits; with no bit set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {

            // 0x19 is bits 0, 3 and 4: unit changed, TabInfo replaced, or full rebind. Example:
            // with only rightTitle changed the flags are 0x2, so 0x2 & 0x19 is 0 and unit is
            // skipped, while 0x2 & 0x1a is 0x2 and the right title is re-read.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.unit
                        tabinfoUnit = tabinfo.unit;
                    }
                    // Registering even when the observable is null removes the listener left from
                    // an earlier TabInfo.
                    updateRegistration(0, tabinfoUnit);

                    if (tabinfoUnit != null) {
                        // read tabinfo.unit.get()
                        tabinfoUnitAutoBoxInt = tabinfoUnit.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.rightTitle
                        tabinfoRightTitle = tabinfo.rightTitle;
                    }
                    updateRegistration(1, tabinfoRightTitle);

                    if (tabinfoRightTitle != null) {
                        // read tabinfo.rightTitle.get()
                        tabinfoRightTitleAutoBoxInt = tabinfoRightTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.leftTitle
                        tabinfoLeftTitle = tabinfo.leftTitle;
                    }
                    updateRegistration(2, tabinfoLeftTitle);

                    if (tabinfoLeftTitle != null) {
                        // read tabinfo.leftTitle.get()
                        tabinfoLeftTitleAutoBoxInt = tabinfoLeftTitle.get();
                    }
            }
        }
        // Each write uses the same mask as its read, so a local still holding its initial 0
        // because its block was skipped never reaches a view.
        if ((dirtyFlags & 0x1cL) != 0) {
            this.historyTitleL.setText(tabinfoLeftTitleAutoBoxInt);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            this.historyTitleR.setText(tabinfoRightTitleAutoBoxInt);
        }
        // One unit value feeds both columns, so both text views are written together under mask
        // 0x19.
        if ((dirtyFlags & 0x19L) != 0) {
            this.unitl.setText(tabinfoUnitAutoBoxInt);
            this.unitr.setText(tabinfoUnitAutoBoxInt);
        }
    }
}
