/*
 * Holds typed references to the device tab's views and a bindable Bluetooth device for the
 * fragment_tab_device layout. The constructor takes the already-located views in a fixed order and
 * stores them in final fields, so code can reach them without looking them up by id. The static
 * inflate and bind factories all end in the base class's inflateInternal or bind with this layout.
 * The overloads without a component pass DataBindingUtil's default component. setDevice is left
 * abstract, while getDevice reads the protected mDevice field that an implementation fills.
 */
package com.pribeto.wristband.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.BleDevice;

public abstract class FragmentTabDeviceBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout Wb100Scheduler;

  @NonNull
  public final LinearLayout Wb200Scheduler;

  @NonNull
  public final TextView batteryStatus;

  @NonNull
  public final TextView btnAddDevice;

  @NonNull
  public final TextView btnAddDeviceREVOAID;

  @NonNull
  public final TextView btnBo2Schedule;

  @NonNull
  public final TextView btnBpCuffSchedule;

  @NonNull
  public final TextView btnEcgSchedule;

  @NonNull
  public final TextView btnHandSetting;

  @NonNull
  public final TextView btnMenudetail;

  @NonNull
  public final TextView btnPressureSchedule;

  @NonNull
  public final TextView btnRemoveDevice;

  @NonNull
  public final TextView btnSdnnSchedule;

  @NonNull
  public final Button btnSetupInternet;

  @NonNull
  public final LinearLayout deviceDetail;

  @NonNull
  public final TextView deviceId;

  @NonNull
  public final LinearLayout deviceList;

  @NonNull
  public final View deviceSeparator;

  @NonNull
  public final View deviceSeparator1;

  @NonNull
  public final LinearLayout hasPairDevice;

  @NonNull
  public final LinearLayout layBPCuffScheduler;

  @NonNull
  public final LinearLayout noPairDevice;

  @NonNull
  public final LinearLayout scheudlerLayout;

  @NonNull
  public final TextView txtConnectionStatus;

  @NonNull
  public final TextView txtSyncCloudTime;

  @NonNull
  public final TextView txtSyncTime;

  @Bindable
  protected BleDevice mDevice;

  /**
   * Argument order must match the order the views are passed in, since each parameter is assigned
   * to the field of the same name; _localFieldCount tells the base class how many observable slots
   * to reserve.
   */
  protected FragmentTabDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout Wb100Scheduler, LinearLayout Wb200Scheduler, TextView batteryStatus,
      TextView btnAddDevice, TextView btnAddDeviceREVOAID, TextView btnBo2Schedule,
      TextView btnBpCuffSchedule, TextView btnEcgSchedule, TextView btnHandSetting,
      TextView btnMenudetail, TextView btnPressureSchedule, TextView btnRemoveDevice,
      TextView btnSdnnSchedule, Button btnSetupInternet, LinearLayout deviceDetail,
      TextView deviceId, LinearLayout deviceList, View deviceSeparator, View deviceSeparator1,
      LinearLayout hasPairDevice, LinearLayout layBPCuffScheduler, LinearLayout noPairDevice,
      LinearLayout scheudlerLayout, TextView txtConnectionStatus, TextView txtSyncCloudTime,
      TextView txtSyncTime) {
    // The base class must be set up first, so the view fields are assigned after it.
    super(_bindingComponent, _root, _localFieldCount);
    this.Wb100Scheduler = Wb100Scheduler;
    this.Wb200Scheduler = Wb200Scheduler;
    this.batteryStatus = batteryStatus;
    this.btnAddDevice = btnAddDevice;
    this.btnAddDeviceREVOAID = btnAddDeviceREVOAID;
    this.btnBo2Schedule = btnBo2Schedule;
    this.btnBpCuffSchedule = btnBpCuffSchedule;
    this.btnEcgSchedule = btnEcgSchedule;
    this.btnHandSetting = btnHandSetting;
    this.btnMenudetail = btnMenudetail;
    this.btnPressureSchedule = btnPressureSchedule;
    this.btnRemoveDevice = btnRemoveDevice;
    this.btnSdnnSchedule = btnSdnnSchedule;
    this.btnSetupInternet = btnSetupInternet;
    this.deviceDetail = deviceDetail;
    this.deviceId = deviceId;
    this.deviceList = deviceList;
    this.deviceSeparator = deviceSeparator;
    this.deviceSeparator1 = deviceSeparator1;
    this.hasPairDevice = hasPairDevice;
    this.layBPCuffScheduler = layBPCuffScheduler;
    this.noPairDevice = noPairDevice;
    this.scheudlerLayout = scheudlerLayout;
    this.txtConnectionStatus = txtConnectionStatus;
    this.txtSyncCloudTime = txtSyncCloudTime;
    this.txtSyncTime = txtSyncTime;
  }

  /**
   * Implementations decide how a new device is stored in mDevice and whether a rebind is
   * scheduled; null is allowed.
   */
  public abstract void setDevice(@Nullable BleDevice device);

  @Nullable
  public BleDevice getDevice() {
    // Returns null until a device has been set.
    return mDevice;
  }

  @NonNull
  public static FragmentTabDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with the process-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_tab_device into root and returns the binding created for it; when
    // attachToRoot is false, root is used only for layout parameters.
    return ViewDataBinding.<FragmentTabDeviceBinding>inflateInternal(inflater, R.layout.fragment_tab_device, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTabDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root view to
    // a hierarchy.
    return ViewDataBinding.<FragmentTabDeviceBinding>inflateInternal(inflater, R.layout.fragment_tab_device, null, false, component);
  }

  public static FragmentTabDeviceBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, for example one set with setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind is given this layout id, and its result is cast to this type.
    return (FragmentTabDeviceBinding)bind(component, view, R.layout.fragment_tab_device);
  }
}
