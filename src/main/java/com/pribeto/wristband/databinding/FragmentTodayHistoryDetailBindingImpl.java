/*
 * Fills the today history detail screen from a TabInfo holder. The date text comes from
 * selectedDate through Tool.convertTimetoDateString, the unit and pre-unit texts come from two
 * ObservableInt values, and the holder itself is passed to an included title block binding.
 * Setting the holder, or a change in any of its three observed fields, sets a bit in mDirtyFlags
 * and requests a rebind. executeBindings then takes the bits, updates only the views whose masks
 * match, and finishes with the child's bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner also reach the child.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

public class FragmentTodayHistoryDetailBindingImpl extends FragmentTodayHistoryDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // View slot 4 includes the two-column title block layout, whose binding takes slot 5 of
        // the 13-slot array; slots 0 to 4 are tagged views.
        sIncludes.setIncludes(4, 
            new String[] {"view_history_title_block_two_columns_binding"},
            new int[] {5},
            new int[] {R.layout.view_history_title_block_two_columns_binding});
        sViewsWithIds = new SparseIntArray();
        // Id-only views fill slots 6 to 12; their tags are not cleared by the constructor.
        sViewsWithIds.put(R.id.title_block, 6);
        sViewsWithIds.put(R.id.data_type, 7);
        sViewsWithIds.put(R.id.btn, 8);
        sViewsWithIds.put(R.id.chart_hr_detail_area, 9);
        sViewsWithIds.put(R.id.number_area, 10);
        sViewsWithIds.put(R.id.count, 11);
        sViewsWithIds.put(R.id.chart_area, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBindingBinding mboundView4;

    public FragmentTodayHistoryDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentTodayHistoryDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 listener slots are 0 for unit, 1 for selectedDate and 2 for preUnitSubTitle,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageButton) bindings[8]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.bpNumberArea.setTag(null);
        this.date.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBindingBinding) bindings[5];
        // Marks the included binding as contained, so its rebind requests go through this binding.
        setContainedBinding(this.mboundView4);
        this.preUnit.setTag(null);
        this.unit.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the full-refresh bit; every mask in executeBindings (0x19, 0x1a, 0x1c
                // and 0x18) contains it, so all three texts and the child are redone.
                mDirtyFlags = 0x10L;
        }
        mboundView4.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child binds only through executeBindingsOn here, so its pending work counts as this
        // binding's.
        if (mboundView4.hasPendingBindings()) {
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
            // 0x8 means the holder was replaced, so every observable is re-read and re-registered
            // and the child receives the new holder.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding shares this binding's lifecycle owner.
        mboundView4.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTabinfoUnit((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeTabinfoSelectedDate((androidx.databinding.ObservableLong) object, fieldId);
            case 2 :
                return onChangeTabinfoPreUnitSubTitle((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTabinfoUnit(androidx.databinding.ObservableInt TabinfoUnit, int fieldId) {
        // Observable primitives report value changes with field id 0; true asks the base class to
        // rebind, and false does nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoSelectedDate(androidx.databinding.ObservableLong TabinfoSelectedDate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoPreUnitSubTitle(androidx.databinding.ObservableInt TabinfoPreUnitSubTitle, int fieldId) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under the lock means a change made mid-bind sets fresh
            // bits for a later pass instead of being lost.
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableInt tabinfoUnit = null;
        androidx.databinding.ObservableLong tabinfoSelectedDate = null;
        androidx.databinding.ObservableInt tabinfoPreUnitSubTitle = null;
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;
        int tabinfoUnitGet = 0;
        java.lang.String tabinfoSelectedDateTimetoDateString = null;
        int tabinfoPreUnitSubTitleGet = 0;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x19 means a unit change, a holder change or a full refresh. Example: a change only
            // to selectedDate gives 0x2, which misses 0x19 and 0x1c but hits 0x1a, so only the
            // date text is rewritten.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.unit
                        tabinfoUnit = tabinfo.unit;
                    }
                    // Moves the slot 0 listener onto the current holder's unit, or drops it when
                    // there is none, so a replaced holder stops marking this binding.
                    updateRegistration(0, tabinfoUnit);


                    if (tabinfoUnit != null) {
                        // read tabinfo.unit.get()
                        tabinfoUnitGet = tabinfoUnit.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.selectedDate
                        tabinfoSelectedDate = tabinfo.selectedDate;
                    }
                    updateRegistration(1, tabinfoSelectedDate);


                    // an unset date is formatted as 0
                    tabinfoSelectedDateTimetoDateString = com.pribeto.wristband.utility.Tool.convertTimetoDateString(tabinfoSelectedDate != null ? tabinfoSelectedDate.get() : 0L);
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.preUnitSubTitle
                        tabinfoPreUnitSubTitle = tabinfo.preUnitSubTitle;
                    }
                    updateRegistration(2, tabinfoPreUnitSubTitle);


                    if (tabinfoPreUnitSubTitle != null) {
                        // read tabinfo.preUnitSubTitle.get()
                        tabinfoPreUnitSubTitleGet = tabinfoPreUnitSubTitle.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // The adapter compares the new string with the current text and skips setText when
            // they match.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.date, tabinfoSelectedDateTimetoDateString);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // Mask 0x18 skips the child when only one of the three observables changed, because
            // the child is handed the holder, not its values.
            this.mboundView4.setTabinfo(tabinfo);
        }
        if ((dirtyFlags & 0x1cL) != 0) {
            // setText(int) takes the value as a string resource id.
            this.preUnit.setText(tabinfoPreUnitSubTitleGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.unit.setText(tabinfoUnitGet);
        }
        // Runs on every pass, so the child's pending work is applied even when none of this
        // binding's bits was set.
        executeBindingsOn(mboundView4);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabinfo.unit
        flag 1 (0x2L): tabinfo.selectedDate
        flag 2 (0x4L): tabinfo.preUnitSubTitle
        flag 3 (0x8L): tabinfo
        flag 4 (0x10L): null
    flag mapping end*/
}
