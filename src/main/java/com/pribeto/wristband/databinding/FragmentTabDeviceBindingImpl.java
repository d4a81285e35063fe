/*
 * Binds a device object to the device tab layout, keeping the battery, name and last-sync views in
 * step with the device's observable fields. The constructor maps the layout's views into a 29-slot
 * array and calls invalidateAll. Setting the device or changing one of its four observable fields
 * sets bits in mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits
 * under the lock. It recomputes only the values whose mask is hit, re-registers the fields it
 * reads and pushes the results into the views.
 */
package com.pribeto.wristband.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.BR;
import com.pribeto.wristband.R;

public class FragmentTabDeviceBindingImpl extends FragmentTabDeviceBinding  {

    /**
     * Stays null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 8–28 of the bindings array. These are views that need a reference but
     * carry no binding expression. Slots 0–7 are the eight views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here must match the index the constructor reads for that view. If one
        // changes without the other, the wrong view, or a view of the wrong type, is passed on.
        sViewsWithIds.put(R.id.btn_add_device, 8);
        sViewsWithIds.put(R.id.btn_add_device_REVOAID, 9);
        sViewsWithIds.put(R.id.deviceList, 10);
        sViewsWithIds.put(R.id.btn_menudetail, 11);
        sViewsWithIds.put(R.id.hasPairDevice, 12);
        sViewsWithIds.put(R.id.deviceDetail, 13);
        sViewsWithIds.put(R.id.deviceSeparator, 14);
        sViewsWithIds.put(R.id.btn_setup_internet, 15);
        sViewsWithIds.put(R.id.deviceSeparator1, 16);
        sViewsWithIds.put(R.id.txt_sync_time, 17);
        sViewsWithIds.put(R.id.txt_connection_status, 18);
        sViewsWithIds.put(R.id.btn_hand_setting, 19);
        sViewsWithIds.put(R.id.btn_pressure_schedule, 20);
        sViewsWithIds.put(R.id.layBPCuffScheduler, 21);
        sViewsWithIds.put(R.id.btn_bp_cuff_schedule, 22);
        sViewsWithIds.put(R.id.Wb200Scheduler, 23);
        sViewsWithIds.put(R.id.btn_ecg_schedule, 24);
        sViewsWithIds.put(R.id.Wb100Scheduler, 25);
        sViewsWithIds.put(R.id.btn_bo2_schedule, 26);
        sViewsWithIds.put(R.id.btn_sdnn_schedule, 27);
        sViewsWithIds.put(R.id.btn_remove_device, 28);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Like mboundView0 and mboundView6, this layout has no public field and is held here only so
     * its tag can be cleared after mapping.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView6;

    public FragmentTabDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the size of the bindings array, covering slots 0 through 28, the highest slot used
        // in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragmentTabDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable-field slots, matching localFieldIds 0–3 in onFieldChange
        // and updateRegistration. Each cast must fit the view actually found at that slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.widget.Button) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[14]
            , (android.view.View) bindings[16]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[17]
            );
        // Clearing the tags once the views are mapped drops the markers that mapBindings used to
        // find them.
        this.batteryStatus.setTag(null);
        this.deviceId.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.noPairDevice.setTag(null);
        this.scheudlerLayout.setTag(null);
        this.txtSyncCloudTime.setTag(null);
        // Links the root view to this binding so the binding can later be found from the view.
        setRootTag(root);
        // Marks everything dirty so the first pass fills every bound view even if no device is
        // ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is flag 5, which falls inside all three masks: 0x35, 0x32 and 0x38. For
                // example, 0x20 & 0x35 = 0x20, so a full pass recomputes every output.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the locally derived ones that never reach this field, counts
            // as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the device variable; setDevice reports the same id through
        // notifyPropertyChanged(1). Other ids return false so the caller knows this layout has no
        // such variable. An object that is not a BleDevice throws ClassCastException.
        if (1 == variableId) {
            setDevice((com.pribeto.wristband.data.BleDevice) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.pribeto.wristband.data.BleDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            // 0x10 is part of every recompute mask, so a new device refreshes the battery, name
            // and sync-time views together.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        // Schedules executeBindings instead of running it now, so several setter calls merge into
        // one pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids are the slots passed to updateRegistration in executeBindings: 0 lastSyncTime, 1
        // batteryLevel, 2 lastSyncTimeText and 3 name. An unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeDeviceLastSyncTime((androidx.databinding.ObservableField<java.lang.Long>) object, fieldId);
            case 1 :
                return onChangeDeviceBatteryLevel((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeDeviceLastSyncTimeText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeDeviceName((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeviceLastSyncTime(androidx.databinding.ObservableField<java.lang.Long> DeviceLastSyncTime, int fieldId) {
        // Only the whole-object change id BR._all marks this field dirty; any other fieldId is
        // ignored and returns false. The same rule holds in the three handlers below.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceBatteryLevel(androidx.databinding.ObservableField<java.lang.Integer> DeviceBatteryLevel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceLastSyncTimeText(androidx.databinding.ObservableField<java.lang.String> DeviceLastSyncTimeText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceName(androidx.databinding.ObservableField<java.lang.String> DeviceName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under the lock means a change arriving mid-pass sets fresh bits
            // and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer deviceBatteryLevelGet = null;
        java.lang.String deviceLastSyncTimeTextGet = null;
        boolean deviceBatteryLevelInt0 = false;
        boolean deviceLastSyncTimeInt0 = false;
        java.lang.String deviceBatteryLevelIntJavaLangStringPercentage = null;
        java.lang.String batteryStatusText = null;
        androidx.databinding.ObservableField<java.lang.Integer> deviceBatteryLevel = null;
        androidx.databinding.ObservableField<java.lang.String> deviceName = null;
        androidx.databinding.ObservableField<java.lang.String> deviceLastSyncTimeText = null;
        androidx.databinding.ObservableField<java.lang.Long> deviceLastSyncTime = null;
        com.pribeto.wristband.data.BleDevice device = mDevice;
        java.lang.String deviceNameDeviceName = null;
        int deviceBatteryLevelIcon = 0;
        int deviceBatteryLevelUnboxed = 0;

        // 0x3f covers input flags 0–5. When none of them is set, all computed values keep their
        // defaults and only the guarded setters below can run.
        if ((dirtyFlags & 0x3fL) != 0) {

            // 0x35 = 0x1 lastSyncTime | 0x4 lastSyncTimeText | 0x10 device | 0x20 invalidate-all.
            if ((dirtyFlags & 0x35L) != 0) {

                    if (device != null) {
                        // read device.lastSyncTime
                        deviceLastSyncTime = device.lastSyncTime;
                    }
                    // Registering slot 0 with the field currently read, or with null when there is
                    // no device, ties later changes of that field to flag 0x1.
                    updateRegistration(0, deviceLastSyncTime);

                // read (safe_unbox(device.lastSyncTime.get())) == (0)
                deviceLastSyncTimeInt0 = androidx.databinding.ViewDataBinding.safeUnbox(deviceLastSyncTime != null ? deviceLastSyncTime.get() : null) == 0L;
                // The bits 0x80 and 0x40 exist only in the local copy. A time of 0, including a
                // null time that safeUnbox turns into 0, sets 0x80. Any other value sets 0x40,
                // which makes the text field be read below.
                if((dirtyFlags & 0x35L) != 0) {
                    if(deviceLastSyncTimeInt0) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }
            }
            // 0x32 = 0x2 batteryLevel | 0x10 device | 0x20 invalidate-all.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (device != null) {
                        // read device.batteryLevel
                        deviceBatteryLevel = device.batteryLevel;
                    }
                    updateRegistration(1, deviceBatteryLevel);

                    if (deviceBatteryLevel != null) {
                        // read device.batteryLevel.get()
                        deviceBatteryLevelGet = deviceBatteryLevel.get();
                    }
                // read safe_unbox(device.batteryLevel.get())
                deviceBatteryLevelUnboxed = androidx.databinding.ViewDataBinding.safeUnbox(deviceBatteryLevelGet);
                // read UiTool.getBatteryLevelIcon(safe_unbox(device.batteryLevel.get()))
                deviceBatteryLevelIcon = com.pribeto.wristband.utility.UiTool.getBatteryLevelIcon(deviceBatteryLevelUnboxed);
                // read (safe_unbox(device.batteryLevel.get())) >= (0)
                deviceBatteryLevelInt0 = deviceBatteryLevelUnboxed >= 0;
                // A level of 75 sets 0x200, so the text becomes "75%". A level of -1 sets 0x100,
                // so the text becomes "--". A null level unboxes to 0 and so takes the 0x200 path.
                if((dirtyFlags & 0x32L) != 0) {
                    if(deviceBatteryLevelInt0) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
            }
            // 0x38 = 0x8 name | 0x10 device | 0x20 invalidate-all. The name is copied into
            // deviceId unchanged, and a null device or field leaves it null.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (device != null) {
                        // read device.name
                        deviceName = device.name;
                    }
                    updateRegistration(3, deviceName);

                    if (deviceName != null) {
                        // read device.name.get()
                        deviceNameDeviceName = deviceName.get();
                    }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {
                deviceBatteryLevelIntJavaLangStringPercentage = deviceBatteryLevelGet + "%";
        }
        // The text field is read and registered in slot 2 only when lastSyncTime is non-zero.
        // While the time is 0, changes to the text do not trigger a rebind.
        if ((dirtyFlags & 0x40L) != 0) {

                if (device != null) {
                    // read device.lastSyncTimeText
                    deviceLastSyncTimeText = device.lastSyncTimeText;
                }
                updateRegistration(2, deviceLastSyncTimeText);

                if (deviceLastSyncTimeText != null) {
                    // read device.lastSyncTimeText.get()
                    deviceLastSyncTimeTextGet = deviceLastSyncTimeText.get();
                }
        }
        if ((dirtyFlags & 0x35L) != 0) {
            // A zero time overrides the text with "--". A non-zero time keeps the text read just
            // above.
            if (deviceLastSyncTimeInt0) {
                    deviceLastSyncTimeTextGet = "--";
            }
        }
        else {
                // This value is never shown, because the setter for txtSyncCloudTime is guarded by
                // the same 0x35 mask.
                deviceLastSyncTimeTextGet = null;
        }
        if ((dirtyFlags & 0x32L) != 0) {
                // Picks between "NN%" and "--" using the non-negative test made with the unboxed
                // level.
                batteryStatusText = deviceBatteryLevelInt0 ? deviceBatteryLevelIntJavaLangStringPercentage : "--";
        }
        if ((dirtyFlags & 0x32L) != 0) {
            // The icon comes from the unboxed level, so a null level gets the icon chosen for 0,
            // and it is set on the same view as the text.
            com.pribeto.wristband.ui.DataBindingAdapters.setImageResource(
                batteryStatus
                    , deviceBatteryLevelIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.batteryStatus, batteryStatusText);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceId, deviceNameDeviceName);
        }
        if ((dirtyFlags & 0x35L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.txtSyncCloudTime, deviceLastSyncTimeTextGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): device.lastSyncTime
        flag 1 (0x2L): device.batteryLevel
        flag 2 (0x4L): device.lastSyncTimeText
        flag 3 (0x8L): device.name
        flag 4 (0x10L): device
        flag 5 (0x20L): null
        flag 6 (0x40L): safe_unbox(device.lastSyncTime.get()) == 0 ? "--" : device.lastSyncTimeText.get()
        flag 7 (0x80L): safe_unbox(device.lastSyncTime.get()) == 0 ? "--" : device.lastSyncTimeText.get()
        flag 8 (0x100L): safe_unbox(device.batteryLevel.get()) >= 0 ? device.batteryLevel.get() + "%" : "--"
        flag 9 (0x200L): safe_unbox(device.batteryLevel.get()) >= 0 ? device.batteryLevel.get() + "%" : "--"
      flag mapping end*/
}
