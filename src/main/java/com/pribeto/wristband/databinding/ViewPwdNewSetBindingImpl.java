/*
 * Binds a password-entry layout to a ModifyPwdActivity so that one TextView shows either a confirm
 * message or a mismatch message, depending on the activity's mIsNewPwdMatched observable. Setting
 * the activity, invalidating everything, or a change notice from that observable each sets a bit
 * in mDirtyFlags and asks for a rebind. executeBindings then takes and clears the bits, moves its
 * listener to the current observable and writes the chosen string resource. The lock on the
 * instance guards only mDirtyFlags.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.dashboard.ModifyPwdActivity;

public class ViewPwdNewSetBindingImpl extends ViewPwdNewSetBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Puts the three views that have ids into slots 2 to 4 of the bindings array; slot 0 is
        // the root, and slot 1 is the text view, found by the tag that the constructor later
        // clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wrap_pwd, 2);
        sViewsWithIds.put(R.id.edit_pwd, 3);
        sViewsWithIds.put(R.id.btn_hide_pwd, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewPwdNewSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the size of the bindings array, slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPwdNewSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed-field slot, which executeBindings uses as slot 0 in
        // updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags the layout gave these views for mapBindings leaves them as ordinary
        // views; setRootTag then links this binding to root.
        this.mboundView0.setTag(null);
        this.txtPwd.setTag(null);
        setRootTag(root);
        // Sets flag 0x4 so the first executeBindings fills the text even before any activity is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, because every check in executeBindings
                // tests the whole mask 0x7, so 0x4 alone selects the full update.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (2 == variableId) {
            setModifypwd((ModifyPwdActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModifypwd(@Nullable ModifyPwdActivity Modifypwd) {
        this.mModifypwd = Modifypwd;
        synchronized(this) {
            // 0x2 marks a new activity, so the next executeBindings moves its listener to that
            // activity's observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only slot, the one executeBindings registers for mIsNewPwdMatched.
                return onChangeModifypwdMIsNewPwdMatched((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModifypwdMIsNewPwdMatched(androidx.databinding.ObservableField<java.lang.Boolean> ModifypwdMIsNewPwdMatched, int fieldId) {
        // fieldId 0 is what an ObservableField sends from set, so a new Boolean sets 0x1, and
        // returning true makes the caller schedule a rebind.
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
        synchronized(this) {
            // Copying and clearing under the lock keeps flags set while this runs for the next
            // pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.Boolean modifypwdMIsNewPwdMatched = null;
        boolean modifypwdMIsNewPwdMatchedGet = false;
        com.pribeto.wristband.ui.dashboard.ModifyPwdActivity modifypwd = mModifypwd;
        java.lang.String txtPwdR1JavaLangStringFalseWristbandRStringWrong_pwd_not_consistentTxtPwdR1JavaLangStringTrueWristbandRStringNew_pwd_confirm = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modifypwdIsNewPwdMatched = null;

        // Any of the three update bits (0x1 observable changed, 0x2 activity set, 0x4 invalidate)
        // runs the same full update.
        if ((dirtyFlags & 0x7L) != 0) {



                if (modifypwd != null) {
                    // read modifypwd.mIsNewPwdMatched
                    modifypwdIsNewPwdMatched = modifypwd.mIsNewPwdMatched;
                }
                // Called even with null, which drops the listener on the observable of any
                // previously bound activity.
                updateRegistration(0, modifypwdIsNewPwdMatched);


                if (modifypwdIsNewPwdMatched != null) {
                    // read modifypwd.mIsNewPwdMatched.get()
                    modifypwdMIsNewPwdMatched = modifypwdIsNewPwdMatched.get();
                }


                // read ModifypwdMIsNewPwdMatched.get()
                modifypwdMIsNewPwdMatchedGet = androidx.databinding.ViewDataBinding.safeUnbox(modifypwdMIsNewPwdMatched);
            if((dirtyFlags & 0x7L) != 0) {
                // safeUnbox turns null into false. Example: with no activity, no observable or a
                // null value, the text becomes wrong_pwd_not_consistent; after set(true) it
                // becomes new_pwd_confirm.
                if(modifypwdMIsNewPwdMatchedGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read modifypwd.mIsNewPwdMatched.get() ? @string/new_pwd_confirm : @string/wrong_pwd_not_consistent
                txtPwdR1JavaLangStringFalseWristbandRStringWrong_pwd_not_consistentTxtPwdR1JavaLangStringTrueWristbandRStringNew_pwd_confirm = ((modifypwdMIsNewPwdMatchedGet) ? (txtPwd.getResources().getString(R.string.new_pwd_confirm)) : (txtPwd.getResources().getString(R.string.wrong_pwd_not_consistent)));
        }
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtPwd, txtPwdR1JavaLangStringFalseWristbandRStringWrong_pwd_not_consistentTxtPwdR1JavaLangStringTrueWristbandRStringNew_pwd_confirm);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
