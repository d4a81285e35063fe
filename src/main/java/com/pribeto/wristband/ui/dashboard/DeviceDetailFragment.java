/*
 * Shows the paired wristband's connection state and the time of its latest stored record, opens
 * setup and schedule screens, and starts a Bluetooth connect or sync on request. onCreateView
 * inflates a data-bound layout tied to the BleDevice held by the BleManager singleton, wires every
 * button to the shared mClicker listener and registers one receiver for sync and connection
 * broadcasts. onResume switches between the paired and unpaired panels, refreshes the status label
 * and relative sync time, and loads the newest record of type 21 on a worker thread. That thread
 * posts the record back through the updateLastRecord handler. onPositiveClick finishes the
 * activity and reopens the main page.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.databinding.FragmentTabDeviceBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.presenter.DeviceDetailContract;
import com.pribeto.wristband.presenter.DeviceDetailPresenter;
import com.pribeto.wristband.services.BleService;
import com.pribeto.wristband.ui.WifiSelectionActivity;
import com.pribeto.wristband.ui.devicesetupprocess.HandSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleBPActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleECGActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleHRVActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleSpO2Activity;
import com.pribeto.wristband.ui.pairprocess.BeginningPairPageActivity;
import com.pribeto.wristband.ui.views.NormalDialog;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceDetailFragment extends Fragment implements DeviceDetailContract.View {
  private static final String TAG = "DeviceDetailFragment";
  private Activity mActivity;
  /**
   * Assigned only through setPresenter; onResume calls checkDevices on it, so it must be set
   * before the fragment resumes.
   */
  private DeviceDetailContract.Presenter mPresenter;
  private BleManager mBleManager;
  private Button mBtnSync;
  private TextView txt_sync_time,txt_sync_cloud_time;
  private Button btn_setup_internet;

  /**
   * One listener serves every button and branches on the view id; most branches only start another
   * screen.
   */
  private View.OnClickListener mClicker = new View.OnClickListener() {
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.btn_setup_internet: {
          Intent intent = new Intent(mActivity, WifiSelectionActivity.class);
          startActivity(intent);
        }
        break;
        case R.id.btn_hand_setting: {
          Intent intent = new Intent(mActivity, HandSettingActivity.class);
          startActivity(intent);
        }
        break;
        case R.id.btn_pressure_schedule: {
          Intent intent = new Intent(mActivity, ScheduleBPActivity.class);
          startActivity(intent);
        }
        break;
        case R.id.btn_bo2_schedule: {
          Intent intent = new Intent(mActivity, ScheduleSpO2Activity.class);
          startActivity(intent);
        }
        break;
        case R.id.btn_sdnn_schedule: {
          Intent intent = new Intent(mActivity, ScheduleHRVActivity.class);
          startActivity(intent);
        }
        break;
        case R.id.btn_next: {
          // The sync steps run only when isWB100DeviceAdded reports a device; otherwise the tap
          // does nothing.
          if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
            mBleManager.checkAndSetBleEnabled();//check ble enabled
            if (!mBleManager.isBleEnabled()) {//if ble is not enabled, ask user to enable ble.
              Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
              // This tap makes no sync attempt; the user must tap again once Bluetooth is on,
              // because the sync steps sit in the else branch.
              startActivityForResult(enableBtIntent, BleManager.REQUEST_ENABLE_BT);
              Log.e(TAG, "ble is not enabled");
            } else {//ble is already enabled, check if sync is required and do steps to connect ble
              // Elapsed time is measured from the device's own lastSyncTime; the stored
              // DEVICE_LAST_SYNC_TIME below is only written to the log.
              long timeDiffSinceLastSync = System.currentTimeMillis() - mBleManager.getDevice().lastSyncTime.get();
              long lastSync = SharePreferenceManager.getInstance().getSharePreference().getLong("DEVICE_LAST_SYNC_TIME", 0);
              SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
              boolean isSyncRequired = false;
              // A true is_tablet preference forces a sync. Otherwise a sync needs no sync in
              // progress and more than 360000 ms since the last one. For example, 300000 ms gives
              // false and the tap does nothing, while 400000 ms with isSyncing false gives true.
              if(SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false)) {
                isSyncRequired = true;
              } else if(!mBleManager.isSyncing && timeDiffSinceLastSync > 6 * 60 * 1000) {
                isSyncRequired = true;
              }
              WistbandApplication.appendLog(TAG + " ->  Last Sync Time" + sdf.format(lastSync) + "- isSyncRequired=" + isSyncRequired, "connection");
              if (isSyncRequired) {//sync is required, so check connection status and do connect/sync
                // Resets the stored connection value to 0 with commit, which writes synchronously
                // before any connect or sync starts.
                final SharedPreferences.Editor preferenceEditor = SharePreferenceManager.getInstance().getEditor();
                preferenceEditor.putLong("connection", 0);
                preferenceEditor.commit();
                //check current connection state
                BleManager.ConnectionState conState = mBleManager.getDevice().connectionState.get();
                // When connected, it syncs at once and shows the syncing label until
                // ACTION_SYNC_COMPLETE restores it. When disconnected, it only connects, and the
                // label updates now and again on the next broadcast. Any other state, including
                // CONNECTING, DISCONNECTING or null, gets only a toast.
                if (BleManager.ConnectionState.CONNECTED.equals(conState)) {//is already connected, so call sync
                  mBtnSync.setText(ResourceTool.getString(getActivity(), R.string.syncing_data));
                  WistbandApplication.appendLog(TAG + "->Sync", "connection");
                  mBleManager.doDataSync(false);
                } else if (BleManager.ConnectionState.DISCONNECTED.equals(conState)) {//not connected, so do ble connect
                  mBleManager.connect();
                  connectionStatus.setText( getString(R.string.connection_status) + ":" + getConnectedStatus());
                } else {//busy or unknown state, only report it
                  Log.e(TAG, "ble service is not connected or disconnected");
                  Toast.makeText(getActivity() ,"Device is busy now, please try it later", Toast.LENGTH_LONG).show();
                  connectionStatus.setText( getString(R.string.connection_status) + ":" + getConnectedStatus());
                }
              }
            }
          }
          break;
        }

        case R.id.btn_menudetail:

          break;
        case R.id.btn_add_device: {
          Intent intent = new Intent(mActivity, BeginningPairPageActivity.class).putExtra("device", "Health Watch");
          startActivity(intent);
        }
        break;
        case R.id.btn_add_device_REVOAID: {
          Intent intent = new Intent(mActivity, BeginningPairPageActivity.class).putExtra("device", "REVOAID ECG Health Watch");
          startActivity(intent);
        }
        break;
        case R.id.btn_remove_device: {
          NormalDialog ndialog = new NormalDialog();
          Bundle dialogBundle = new Bundle();
          dialogBundle.putInt("title", -1);
          dialogBundle.putInt("msg", R.string.remove_device_dialog_msg);
          dialogBundle.putInt("positive", R.string.remove);
          dialogBundle.putInt("negative", R.string.cancel);
          // Casting to DeviceDetailPresenter lets the presenter go into the bundle as a Parcelable
          // callback; a presenter of another class would throw ClassCastException here.
          dialogBundle.putParcelable("callback", (DeviceDetailPresenter) mPresenter);
          ndialog.setArguments(dialogBundle);
          ndialog.show(mActivity.getFragmentManager(), "dialog");

          break;
        }
        case R.id.btn_ecg_schedule: {
          Intent intent = new Intent(mActivity, ScheduleECGActivity.class);
          startActivity(intent);
          break;

        }
      }
    }
  };

  /**
   * One receiver handles both registered actions. Only ACTION_SYNC_COMPLETE resets the sync button
   * and hides the progress bar, while any received action refreshes the status label when a device
   * is added.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equalsIgnoreCase("ACTION_SYNC_COMPLETE")) {
        mBtnSync.setText(ResourceTool.getString(getActivity(),R.string.sync_now));
        Tool.hideProgressBar();
      }
      if (WistbandApplication.isWB100DeviceAdded(context)) {
        connectionStatus.setText( getString(R.string.connection_status) + ":" + getConnectedStatus());
      }
    }
  };
  private TextView connectionStatus;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle instanceState) {
    mActivity = getActivity();
    // Registering the same receiver a second time adds the second filter to it, so both actions
    // reach it and the single unregisterReceiver call in onDestroy removes both.
    mActivity.registerReceiver(receiver, new IntentFilter("ACTION_SYNC_COMPLETE"));
    mActivity.registerReceiver(receiver, new IntentFilter("CONNECTION_COMPLETE"));
    View actionbar = mActivity.findViewById(R.id.actionbar);
    actionbar.setVisibility(View.VISIBLE);

    // The presenter is built with this view; mPresenter itself is assigned only in setPresenter.
    new DeviceDetailPresenter(this);
    FragmentTabDeviceBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_device, container, false);
    View view = binding.getRoot();

    txt_sync_time = (TextView) view.findViewById(R.id.txt_sync_time);
    txt_sync_cloud_time = (TextView) view.findViewById(R.id.txt_sync_cloud_time);
    btn_setup_internet = (Button) view.findViewById(R.id.btn_setup_internet);
    TextView titleTV = (TextView) getActivity().findViewById(R.id.actionbar_title);
    titleTV.setText(R.string.device);
    mBleManager = BleManager.getInstance(getActivity().getApplicationContext());
    // Binds the layout to the manager's device object; onResume later updates lastSyncTimeText on
    // this same object.
    binding.setDevice(mBleManager.getDevice());
    connectionStatus = (TextView) view.findViewById(R.id.txt_connection_status);
    if(mBleManager.getDevice() != null) {
      connectionStatus.setText( getString(R.string.connection_status) + ":" + getConnectedStatus());
      // A WB200 device swaps the WB100 schedule group for the WB200 group. The catch absorbs
      // failures such as a missing type value and leaves both groups' visibility unchanged.
      try {
        if(mBleManager.getDevice().type.get().equals("WB200")) {
          binding.Wb100Scheduler.setVisibility(View.GONE);
          binding.Wb200Scheduler.setVisibility(View.VISIBLE);
        }

      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    mBtnSync = (Button) view.findViewById(R.id.btn_next);
    // The label reflects whether a sync is already running at the moment the view is built.
    mBtnSync.setText(ResourceTool.getString(getActivity(),mBleManager.isSyncing ? R.string.syncing_data : R.string.sync_now));
    mBtnSync.setOnClickListener(mClicker);
    view.findViewById(R.id.btn_add_device).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_remove_device).setOnClickListener(mClicker);
    View menuDetailButton = view.findViewById(R.id.btn_menudetail);
    menuDetailButton.setVisibility(View.GONE);
    menuDetailButton.setOnClickListener(mClicker);
    view.findViewById(R.id.btn_hand_setting).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_pressure_schedule).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_bo2_schedule).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_sdnn_schedule).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_next).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_ecg_schedule).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_setup_internet).setOnClickListener(mClicker);
    view.findViewById(R.id.btn_add_device_REVOAID).setOnClickListener(mClicker);
    Log.d("PACKAGE NAME IS==", mActivity.getPackageName());

    return view;
  }




  /**
   * Walks the chain from manager to state and returns an empty string at the first null.
   * CONNECTED, CONNECTING, DISCONNECTING and DISCONNECTED map to their own labels, and any other
   * state falls back to the disconnected label.
   */
  private String getConnectedStatus() {
    if(mBleManager == null)
      return "";
    if(mBleManager.getDevice() == null)
      return "";
    if(mBleManager.getDevice().connectionState == null)
      return "";
    if(mBleManager.getDevice().connectionState.get() == null)
      return "";
    if(mBleManager.getDevice().connectionState.get() == BleManager.ConnectionState.CONNECTED) // device is connected
      return getString(R.string.connected);
    if(mBleManager.getDevice().connectionState.get() == BleManager.ConnectionState.CONNECTING) // device is connecting
      return getString(R.string.connecting);
    if(mBleManager.getDevice().connectionState.get() == BleManager.ConnectionState.DISCONNECTING) // device is disconnecting
      return getString(R.string.disconnecting);
    if(mBleManager.getDevice().connectionState.get() == BleManager.ConnectionState.DISCONNECTED) // device is disconnected
      return getString(R.string.disconnected);
    return getString(R.string.disconnected);
  }

  @Override public void onResume() {
    super.onResume();
    // Each resume re-checks devices through the presenter and chooses the paired or unpaired
    // panel.
    if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
      if(mBleManager == null)
        mBleManager = BleManager.getInstance(getActivity().getApplicationContext());
      mPresenter.checkDevices();
      BleDevice device = mBleManager.getDevice();
      if (null != device) {
        showDeviceInfo(device);//show the paired device views
        Date lastSync = new Date(device.lastSyncTime.get());
        connectionStatus.setText( getString(R.string.connection_status) + ":" + getConnectedStatus());
        // Converts the last sync time to relative text with Tool.getTimeAgo and stores it on the
        // device object bound to the layout.
        mBleManager.getDevice().lastSyncTimeText.set(Tool.getTimeAgo(getActivity(), lastSync.getTime()));
      }
    } else {
      showNoDevice();
    }
    // isShown is true only when the view and all its ancestors are visible, so the record is
    // fetched only while the unpaired panel is hidden.
    if(getView().findViewById(R.id.noPairDevice).isShown() == false) {
      fetchLastHRRecords();
    }

    Log.d("internetIsConnected",  BleService.isInternetAvailable+"");
      // The static BleService flag picks which one is visible, the cloud sync time or the internet
      // setup button; the two are always set opposite to each other.
      if (BleService.isInternetAvailable) {
      txt_sync_cloud_time.setVisibility(View.VISIBLE);
      btn_setup_internet.setVisibility(View.GONE);

    } else {
      txt_sync_cloud_time.setVisibility(View.GONE);
      btn_setup_internet.setVisibility(View.VISIBLE);
    }

  }

  /**
   * The database read runs on a new thread and hands its result to updateLastRecord, with the
   * record type as the message code, because views may only be changed on the main thread.
   */
  public void fetchLastHRRecords() {
    new Thread (new Runnable() {
      public void run() {
        Tool.convertToDailyTime(Calendar.getInstance().getTimeInMillis());
        HealthData hr = DbManager.getInstance().getLastValue(21);
        if(hr != null) {
          updateLastRecord.obtainMessage(hr.getType(), hr).sendToTarget();
        }
      }
    }).start();
  }

  /**
   * The no-argument constructor ties this handler to the looper of the thread that builds the
   * fragment. Only message code 21 updates a view; other codes are ignored.
   */
  private Handler updateLastRecord = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      super.handleMessage(msg);
      final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm aa");
      switch (msg.what) {
        case 21:
          final HealthData data = (HealthData) msg.obj;
          // Formats the record time on a 12-hour clock with an upper-cased AM/PM marker.
          txt_sync_time.setText (sdf.format (data.getTimestamp()).toUpperCase());
          break;

      }
    }
  };

  @Override
  public void showNoDevice() {
    View mDeviceDetailNoDevice = getView().findViewById(R.id.noPairDevice);
    View mDeviceDetailHaveDevice = getView().findViewById(R.id.hasPairDevice);
    mDeviceDetailNoDevice.setVisibility(View.VISIBLE);
    mDeviceDetailHaveDevice.setVisibility(View.GONE);
  }

  /**
   * Shows the paired panel, hides the unpaired one and attaches the remove button to the shared
   * listener.
   */
  @Override public void showDeviceInfo(BleDevice device) {
    View mDeviceDetailNoDevice = getView().findViewById(R.id.noPairDevice);
    View mDeviceDetailHaveDevice = getView().findViewById(R.id.hasPairDevice);
    mDeviceDetailHaveDevice.setVisibility(View.VISIBLE);
    mDeviceDetailNoDevice.setVisibility(View.GONE);
    TextView mBtnRemovDevice = (TextView) getView().findViewById(R.id.btn_remove_device);
    mBtnRemovDevice.setOnClickListener(mClicker);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    try {
      // unregisterReceiver throws if the receiver is not registered; the catch lets destruction
      // continue in that case.
      mActivity.unregisterReceiver (receiver);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPositiveClick (String arg0) {
    // The message is handled only after this method returns, so finish() runs first and
    // DataMainPageActivity is started afterwards.
    Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // reopen the main page
        Intent intent = new Intent(mActivity, DataMainPageActivity.class);
        startActivity(intent);
      }
    };
    mHandler.obtainMessage().sendToTarget();
    mActivity.finish();
  }

  @Override public void setPresenter(DeviceDetailContract.Presenter presenter) {
    mPresenter = presenter;
  }
}
