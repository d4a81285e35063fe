/*
 * Gives activity_firmware its typed inflate and bind entry points, which build the binding through
 * the library's default component and let the library choose the concrete class from the layout
 * id. The device value lives in mDevice; the subclass's setDevice stores it and getDevice returns
 * it, with no view update in between.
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
import com.pribeto.wristband.data.BleDevice;

/**
 * Binding for activity_firmware. It holds the device variable; the version texts are set by
 * FirmwareUpdateActivity through findViewById.
 */
public abstract class ActivityFirmwareBinding extends ViewDataBinding {
    @Bindable
    protected BleDevice mDevice;

    protected ActivityFirmwareBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setDevice(@Nullable BleDevice Device);
    @Nullable
    public BleDevice getDevice() {
        return mDevice;
    }

    @NonNull
    public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot false leaves the new root unattached; root then only supplies layout
        // parameters.
        return ViewDataBinding.<ActivityFirmwareBinding>inflateInternal(inflater, R.layout.activity_firmware, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the caller attaches getRoot() itself.
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ActivityFirmwareBinding bind(@NonNull View view) {
        // The view must be the root of activity_firmware.
        return (ActivityFirmwareBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_firmware);
    }
}
