/*
 * Keeps the history tab's average title and unit text views in step with a TabInfo holder.
 * setTabinfo, or a value change in either of the holder's two ObservableInt fields, sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits and
 * rewrites only the views whose bits are set. Flag writers and the binder both lock on this
 * instance, so a change that arrives during a bind lands in a fresh flag word and triggers another
 * pass.
 */
package com.pribeto.wristband.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;

public class FragmentTabHistoryBindingImpl extends FragmentTabHistoryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views take slots 3 to 6; slots 0 to 2 are the tagged views whose tags the
        // constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.time, 3);
        sViewsWithIds.put(R.id.number, 4);
        sViewsWithIds.put(R.id.layoutBP, 5);
        sViewsWithIds.put(R.id.chart, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentTabHistoryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a 7-slot array; no layouts are included,
        // so sIncludes is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentTabHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable listener slots, 0 and 1, which updateRegistration fills in
        // executeBindings.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The layout tags are needed only to find these views during mapping, so they are reset to
        // null here.
        this.averageTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unit.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flag word with the full-refresh bit and schedules the
        // first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone refreshes every view, because both the 0xd and 0xe masks in
                // executeBindings include it.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only its own flags are checked, because this layout includes no child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 5 is the only id taken; any other id returns false, telling the caller the
        // value was not used.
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
            // Bit 0x4 marks the holder as replaced, so both observables are re-read and
            // re-registered even if neither value changed.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for numberLevelSubTitle and 1
        // for unit; other slots are ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeTabinfoNumberLevelSubTitle((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeTabinfoUnit((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTabinfoNumberLevelSubTitle(androidx.databinding.ObservableInt TabinfoNumberLevelSubTitle, int fieldId) {
        // ObservableInt reports value changes with field id 0; returning true makes the base class
        // schedule a rebind, and false skips it.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTabinfoUnit(androidx.databinding.ObservableInt TabinfoUnit, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock keeps any change made during this bind
            // as new bits for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int tabinfoNumberLevelSubTitle = 0;
        com.pribeto.wristband.data.TabInfo tabinfo = mTabinfo;
        androidx.databinding.ObservableInt tabinfoUnit = null;
        int tabinfoUnitGet = 0;
        androidx.databinding.ObservableInt tabinfoNumberLevelSubTitleObservable = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd means a subtitle change, a holder change or a full refresh. Example: a change
            // only to unit's value gives 0x2, which misses 0xd but hits 0xe, so only the unit text
            // is reset.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.numberLevelSubTitle
                        tabinfoNumberLevelSubTitleObservable = tabinfo.numberLevelSubTitle;
                    }
                    // Moves the slot 0 listener onto the current holder's observable, or drops it
                    // when none exists, so a replaced holder no longer marks this binding.
                    updateRegistration(0, tabinfoNumberLevelSubTitleObservable);


                    if (tabinfoNumberLevelSubTitleObservable != null) {
                        // read tabinfo.numberLevelSubTitle.get()
                        tabinfoNumberLevelSubTitle = tabinfoNumberLevelSubTitleObservable.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (tabinfo != null) {
                        // read tabinfo.unit
                        tabinfoUnit = tabinfo.unit;
                    }
                    updateRegistration(1, tabinfoUnit);


                    if (tabinfoUnit != null) {
                        // read tabinfo.unit.get()
                        tabinfoUnitGet = tabinfoUnit.get();
                    }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // TextView.setText(int) treats the value as a string resource id, not as a number to
            // display.
            this.averageTitle.setText(tabinfoNumberLevelSubTitle);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            this.unit.setText(tabinfoUnitGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): tabinfo.numberLevelSubTitle
        flag 1 (0x2L): tabinfo.unit
        flag 2 (0x4L): tabinfo
        flag 3 (0x8L): null
    flag mapping end*/
}
