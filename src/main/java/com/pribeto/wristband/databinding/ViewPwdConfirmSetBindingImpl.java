/*
 * Sets the password label text from a ModifyPwdActivity: when its mIsMatchedPwd observable holds
 * true the label shows the pwd string, otherwise the wrong_entered_pwd string. Replacing the
 * activity, or the observable firing, sets a dirty bit and requests a rebind. executeBindings then
 * clears the bits under the lock, re-registers a listener on the current observable under local
 * slot 0, and writes the label.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pribeto.wristband.R;

public class ViewPwdConfirmSetBindingImpl extends ViewPwdConfirmSetBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Views without binding expressions take slots 2 to 4; the label in slot 1 and the root in
        // slot 0 are found by layout tag, giving five slots in all.
        sViewsWithIds.put(R.id.wrap_pwd, 2);
        sViewsWithIds.put(R.id.edit_pwd, 3);
        sViewsWithIds.put(R.id.btn_hide_pwd, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewPwdConfirmSetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ViewPwdConfirmSetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the mIsMatchedPwd observable.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.txtPwd.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies inside the 0x7 mask, so the first pass sets the label.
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
        // Only variable id 2, the id that setModifypwd notifies, is accepted.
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
            // Bit 0x2 is within mask 0x7, so a new activity forces the label to be recomputed and
            // the listener to move to its observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModifypwdMIsMatchedPwd((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModifypwdMIsMatchedPwd(androidx.databinding.ObservableField<java.lang.Boolean> ModifypwdMIsMatchedPwd, int fieldId) {
        // Only fieldId 0 marks the observable's bit; any other id is ignored.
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
        // Snapshot and clear under the lock, so a change made during this pass schedules another
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean modifypwdMIsMatchedPwd = null;
        com.pribeto.wristband.ui.dashboard.ModifyPwdActivity modifypwd = mModifypwd;
        boolean modifypwdMIsMatchedPwdGet = false;
        java.lang.String txtPwdAndroidStringPwdModifypwdMIsMatchedPwdTxtPwdResourcesGetStringR_stringPwdTxtPwdResourcesGetStringR_stringWrong_entered_pwd = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modifypwdMIsMatchedPwd1 = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (modifypwd != null) {
                    // read modifypwd.mIsMatchedPwd
                    modifypwdMIsMatchedPwd1 = modifypwd.mIsMatchedPwd;
                }
                // Passing null here drops any listener left on the previous activity's observable.
                updateRegistration(0, modifypwdMIsMatchedPwd1);


                if (modifypwdMIsMatchedPwd1 != null) {
                    // read modifypwd.mIsMatchedPwd.get()
                    modifypwdMIsMatchedPwd = modifypwdMIsMatchedPwd1.get();
                }
                // read modifypwd.mIsMatchedPwd.get()
                modifypwdMIsMatchedPwdGet = androidx.databinding.ViewDataBinding.safeUnbox(modifypwdMIsMatchedPwd);
            // Bits 0x10 and 0x8 are set on the local copy only, recording which branch was taken;
            // the text choice below tests the boolean itself.
            if((dirtyFlags & 0x7L) != 0) {
                if(modifypwdMIsMatchedPwdGet) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                if (modifypwdMIsMatchedPwdGet) {
                        // Strings are read from the label's own resources, so they follow its
                        // context's configuration.
                        txtPwdAndroidStringPwdModifypwdMIsMatchedPwdTxtPwdResourcesGetStringR_stringPwdTxtPwdResourcesGetStringR_stringWrong_entered_pwd = txtPwd.getResources().getString(R.string.pwd);
                }
                else {
                        txtPwdAndroidStringPwdModifypwdMIsMatchedPwdTxtPwdResourcesGetStringR_stringPwdTxtPwdResourcesGetStringR_stringWrong_entered_pwd = txtPwd.getResources().getString(R.string.wrong_entered_pwd);
                }
        }
        // Same mask as the read block, so the label is written only after its text has been
        // recomputed.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtPwd, txtPwdAndroidStringPwdModifypwdMIsMatchedPwdTxtPwdResourcesGetStringR_stringPwdTxtPwdResourcesGetStringR_stringWrong_entered_pwd);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): modifypwd.mIsMatchedPwd
        flag 1 (0x2L): modifypwd
        flag 2 (0x4L): null
        flag 3 (0x8L): modifypwd.mIsMatchedPwd.get()? @string/pwd : @string/wrong_entered_pwd
        flag 4 (0x10L): modifypwd.mIsMatchedPwd.get()? @string/pwd : @string/wrong_entered_pwd
    flag mapping end*/
}
