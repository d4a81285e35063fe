/*
 * Declares the typed entry points for activity_modify_pwd and exposes its two included password
 * blocks as public final fields, set once in the constructor. confirmNewPwd is typed
 * ViewPwdNewSetBinding and enteredPwd ViewPwdConfirmSetBinding, matching the slots the subclass
 * passes in. The modifypwd value lives in mModifypwd, written by the subclass's setModifypwd and
 * returned by getModifypwd.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.dashboard.ModifyPwdActivity;

/**
 * Binding for activity_modify_pwd. enteredPwd and confirmNewPwd are the included password
 * blocks; the subclass hands the modifypwd variable on to both.
 */
public abstract class ActivityModifyPwdBinding extends ViewDataBinding {
    @NonNull
    public final ViewPwdNewSetBinding confirmNewPwd;
    @NonNull
    public final ViewPwdConfirmSetBinding enteredPwd;

    @Bindable
    protected ModifyPwdActivity mModifypwd;

    /**
     * The subclass supplies both include bindings here, already cast from the array mapBindings
     * produced.
     */
    protected ActivityModifyPwdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ViewPwdNewSetBinding confirmNewPwd
        , ViewPwdConfirmSetBinding enteredPwd) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmNewPwd = confirmNewPwd;
        this.enteredPwd = enteredPwd;
    }

    public abstract void setModifypwd(@Nullable ModifyPwdActivity Modifypwd);
    @Nullable
    public ModifyPwdActivity getModifypwd() {
        return mModifypwd;
    }

    @NonNull
    public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false means root only lends layout parameters; the returned root stays
        // detached.
        return ViewDataBinding.<ActivityModifyPwdBinding>inflateInternal(inflater, R.layout.activity_modify_pwd, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityModifyPwdBinding bind(@NonNull View view) {
        // The view must be the root of activity_modify_pwd.
        return (ActivityModifyPwdBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_modify_pwd);
    }
}
