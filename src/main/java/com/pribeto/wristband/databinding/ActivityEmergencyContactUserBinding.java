/*
 * Declares the typed entry points for activity_emergency_contact_user. Both inflate methods and
 * bind go through the library's default binding component, and the library picks the concrete
 * subclass from the layout id, so callers work with this abstract type. The obj value sits in
 * mObj, which the subclass's setObj writes and getObj reads back without any view work.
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
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;

/**
 * Binding for activity_emergency_contact_user. The subclass hands the obj variable on to the
 * included view_actionbar_with_databinding.
 */
public abstract class ActivityEmergencyContactUserBinding extends ViewDataBinding {
    @Bindable
    protected EmergencyContactPersonActivity mObj;

    /**
     * The subclass passes 0 for _localFieldCount, so no observable fields are tracked for this
     * layout.
     */
    protected ActivityEmergencyContactUserBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setObj(@Nullable EmergencyContactPersonActivity Obj);
    @Nullable
    public EmergencyContactPersonActivity getObj() {
        return mObj;
    }

    @NonNull
    public static ActivityEmergencyContactUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false the inflated root is not added to root, which then only supplies
        // layout parameters.
        return ViewDataBinding.<ActivityEmergencyContactUserBinding>inflateInternal(inflater, R.layout.activity_emergency_contact_user, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityEmergencyContactUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityEmergencyContactUserBinding bind(@NonNull View view) {
        // The view must be the root of activity_emergency_contact_user.
        return (ActivityEmergencyContactUserBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_emergency_contact_user);
    }
}
