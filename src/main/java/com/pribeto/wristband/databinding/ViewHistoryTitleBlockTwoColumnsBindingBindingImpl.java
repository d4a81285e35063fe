/*
 * Keeps the two-column history title views in step with a TabInfo object: two numbers are
 * formatted into the count views, two integers feed the left and right titles, and one integer
 * feeds both unit views. Replacing the TabInfo through setTabinfo, or any of its five observable
 * fields firing, sets a bit in mDirtyFlags and requests a rebind. executeBindings takes and clears
 * those bits under the lock, re-reads and re-registers only the observables whose bits are set,
 * and writes only the matching views. Bits 0x20 (new TabInfo) and 0x40 (full invalidate) are part
 * of every mask, so either one refreshes every view.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;

public class ViewHistoryTitleBlockTwoColumnsBindingBindingImpl extends ViewHistoryTitleBlockTwoColumnsBindingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.hr_title, 7);
        sViewsWithIds.put(R.id.counthr, 8);
        sViewsWithIds.put(R.id.unithr, 9);
        sViewsWithIds.put(R.id.layoutBP, 10);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewHistoryTitleBlockTwoColumnsBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots cover the root plus the ten views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewHistoryTitleBlockTwoColumnsBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields match the five observables registered under slots 0 to 4 in
        // executeBindings.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Views located through their layout tags have those tags cleared once they are captured.
        this.countl.setTag(null);
        this.countr.setTag(null);
        this.historyTitleL.setTag(null);
        this.historyTitleR.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unitl.setTag(null);
        this.unitr.setTag(null);
        setRootTag(root);
        // Starting with the full-invalidate bit makes the first pass write every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x40 alone already selects every branch of
                // executeBindings.
                mDirtyFlags = 0x40L;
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
        // Only variable id 5, the same id that setTabinfo notifies, is accepted; any other id
        // returns false, so the caller knows the value was not consumed.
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
            // Bit 0x20 lies inside every mask in executeBindings, so a new TabInfo re-reads all
            // five fields and moves every listener over to its observables.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot each observable was registered under in executeBindings. Each
        // handler marks only its own bit, and only when fieldId is 0. It then returns true so a
        // rebind follows; any other fieldId is ignored and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTabinfoNumber2((androidx.databinding.ObservableFloat) object, fieldId);
            case 1 :
                return onChangeTabinfoRightTitle((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeTabinfoLeftTitle((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeTabinfoUnit((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeTabinfoNumber((androidx.databinding.ObservableFloat) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTabinfoNumber2(androidx.databinding.ObservableFloat TabinfoNumber2, int fieldId) {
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
    private boolean onChangeTabinfoUnit(androidx.databinding.ObservableInt TabinfoUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoNumber(androidx.databinding.ObservableFloat TabinfoNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change that arrives during this pass sets fresh
        // bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float tabinfoNumber2 = 0.0f;
        java.lang.String javaLangStringTabinfoNumber2 = null;
        int tabinfoRightTitle = 0;
        int tabinfoUnit = 0;
        java.lang.String javaLangStringTabinfoNumber = null;
        androidx.databinding.ObservableFloat TabinfoNumber2 = null;
        androidx.databinding.ObservableInt TabinfoRightTitle = null;
        androidx.databinding.ObservableInt TabinfoLeftTitle = null;
        int tabinfoLeftTitle = 0;
        androidx.databinding.ObservableInt TabinfoUnit = null;
        androidx.databinding.ObservableFloat TabinfoNumber = null;
        float tabinfoNumber = 0;
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;

        // 0x7f is the union of all seven bits; with none set, nothing is read.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Mask 0x61 is number2's bit plus the TabInfo and invalidate bits. Example: after
            // onChangeTabinfoNumber sets only 0x10, 0x10 & 0x61 is 0, so this block and the countr
            // write are skipped. Meanwhile 0x10 & 0x70 is nonzero, so only countl is refreshed.
            if ((dirtyFlags & 0x61L) != 0) {
                    if (tabinfo != null) {
                        // read tabinfo.number2
                        TabinfoNumber2 = tabinfo.number2;
                    }
                    // Registration runs even when the observable is null, so a TabInfo swapped to
                    // null drops the old listener held in slot 0.
                    updateRegistration(0, TabinfoNumber2);


                    // With no TabInfo or no number2 observable the value stays 0.0f, and that zero
                    // is what gets formatted and shown.
                    if (TabinfoNumber2 != null) {
                        // read tabinfo.number2.get()
                        tabinfoNumber2 = TabinfoNumber2.get();
                    }


                    // read Tool.formatNumber(tabinfo.number2.get())
                    javaLangStringTabinfoNumber2 = com.pribeto.wristband.utility.Tool.formatNumber(tabinfoNumber2);
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.rightTitle
                        TabinfoRightTitle = tabinfo.rightTitle;
                    }
                    updateRegistration(1, TabinfoRightTitle);


                    if (TabinfoRightTitle != null) {
                        // read tabinfo.rightTitle.get()
                        tabinfoRightTitle = TabinfoRightTitle.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.leftTitle
                        TabinfoLeftTitle = tabinfo.leftTitle;
                    }
                    updateRegistration(2, TabinfoLeftTitle);


                    if (TabinfoLeftTitle != null) {
                        // read tabinfo.leftTitle.get()
                        tabinfoLeftTitle = TabinfoLeftTitle.get();
                    }
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    // This single unit value feeds both unitl and unitr below.
                    if (tabinfo != null) {
                        // read tabinfo.unit
                        TabinfoUnit = tabinfo.unit;
                    }
                    updateRegistration(3, TabinfoUnit);


                    if (TabinfoUnit != null) {
                        // read tabinfo.unit.get()
                        tabinfoUnit = TabinfoUnit.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.number
                        TabinfoNumber = tabinfo.number;
                    }
                    updateRegistration(4, TabinfoNumber);


                    if (TabinfoNumber != null) {
                        // read tabinfo.number.get()
                        tabinfoNumber = TabinfoNumber.get();
                    }


                    // read Tool.formatNumber(tabinfo.number.get())
                    javaLangStringTabinfoNumber = com.pribeto.wristband.utility.Tool.formatNumber(tabinfoNumber);
            }
        }
        // The view writes repeat the read masks, so a view is touched only when its source was
        // re-read in this pass.
        if ((dirtyFlags & 0x70L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countl, javaLangStringTabinfoNumber);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countr, javaLangStringTabinfoNumber2);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // The int goes to setText(int), so it is looked up as a string resource id rather than
            // shown as a number.
            this.historyTitleL.setText(tabinfoLeftTitle);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.historyTitleR.setText(tabinfoRightTitle);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            // Both unit views get the same resource id, so the two columns always show the same
            // unit text.
            this.unitl.setText(tabinfoUnit);
            this.unitr.setText(tabinfoUnit);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabinfo.number2
        flag 1 (0x2L): tabinfo.rightTitle
        flag 2 (0x4L): tabinfo.leftTitle
        flag 3 (0x8L): tabinfo.unit
        flag 4 (0x10L): tabinfo.number
        flag 5 (0x20L): tabinfo
        flag 6 (0x40L): null
    flag mapping end*/
}
