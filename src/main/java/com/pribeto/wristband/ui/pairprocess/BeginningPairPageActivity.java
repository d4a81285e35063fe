/*
 * Runs the first pairing screen. The user must tick the policy box before Next does anything. Next
 * then passes a chain of gates in order: Bluetooth permissions on Android 12+, Bluetooth switched
 * on, coarse location permission, location services on, and the "ask_payment" preference. Only
 * then does beginScan start a scan through the shared BleManager. A failed gate either prompts and
 * returns or shows a dialog; the location permission grant resumes the scan on its own, while the
 * others need Next again. A scan with results opens DevicesListActivity with the devices sorted by
 * rssi, while an empty result or a scan failure posts SEARCHING_FAIL to mHandler, which opens
 * SearchDeviceFailActivity and finishes this screen.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pribeto.wristband.R;
import com.pribeto.wristband.VIPPaymentActivity;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.ui.registration.FinishRegisterActivity;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.utility.Tool;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BeginningPairPageActivity extends BaseActivity {
    private static final String TAG = "DevicePairPageActivity";

    private TextView mSubTitle;
    private CheckBox mPolicyCheckBox;
    private Button mNextButton;

    /**
     * Defaults to "WB-100" and is replaced by the "device" extra when present; it fills the
     * subtitle's format argument, is passed to startScanDevices and is forwarded as "device" to
     * DevicesListActivity and SearchDeviceFailActivity.
     */
    private String deviceName = "WB-100";
    /**
     * SEARCHING_FAIL messages sent from the scan callbacks are queued here, and onSuccess clears
     * this queue before opening the device list.
     */
    private Handler mHandler = new MyHandler();

    /**
     * The only message code MyHandler acts on.
     */
    private static final int SEARCHING_FAIL = 0;
    /**
     * Request code for the coarse location prompt, matched in onRequestPermissionsResult.
     */
    private final static int REQUEST_ACCESS_COARSE_LOCATION_CODE = 5;

    private BleManager mBleManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beginning_pair_page);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.pair_device);
        ((TextView) findViewById(R.id.txt_title)).setTextColor(Color.BLACK);
        if (getIntent().hasExtra("device")) {
            deviceName = getIntent().getStringExtra("device");
        }
        mSubTitle = (TextView) findViewById(R.id.txt_subtitle);
        mSubTitle.setText(String.format(Locale.ENGLISH, getString(R.string.pair_device_subtitle), deviceName));
        mSubTitle.setTextColor(Color.BLACK);

        mPolicyCheckBox = (CheckBox) findViewById(R.id.checkbox_policy);
        // The listener dereferences mNextButton, which is only assigned further down, so every
        // setChecked call in onCreate must stay after that assignment. Ticking enables and selects
        // Next, and unticking disables it; onNextClick still rechecks the box because onCreate
        // calls it directly.
        mPolicyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mNextButton.setEnabled(true);
                    mNextButton.setSelected(true);
                } else {
                    mNextButton.setEnabled(false);
                    mNextButton.setSelected(false);
                }
            }
        });
        mBleManager = BleManager.getInstance(this.getApplicationContext());
        mBleManager.removeDevice();
        mBleManager.initWithPreferences(this);
        //show a close icon instead of the back arrow unless the user came from registration, where up navigation is hidden
        Intent intent = getIntent();
        if (intent != null && !intent.getBooleanExtra(FinishRegisterActivity.FROM_REGISTER, false)) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.btn_close01);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mNextButton = (Button) findViewById(R.id.btn_next);
        // Returning with a "search_again" extra (any value) or with "payment_done" set to true
        // ticks the box and runs onNextClick at once, so the scan restarts without a tap;
        // otherwise the box starts unticked and Next stays disabled.
        if(getIntent().hasExtra("search_again")) {
           mPolicyCheckBox.setChecked(true);
            onNextClick(null);
        }else if(getIntent().getBooleanExtra("payment_done",false)){
            mPolicyCheckBox.setChecked(true);
            onNextClick(null);
        }else {
            mPolicyCheckBox.setChecked(false);
        }
    }

    public void onPrivatePolicyStatementClick(View v) {
        Intent intent = new Intent(this, PolicyActivity.class);
        startActivity(intent);
    }

    /**
     * Swaps operation_area for searching_image and shows its animation while scanning, and
     * reverses both when scanning is false.
     */
    private void updateUI(boolean scanning) {
        ViewGroup normalUI = (ViewGroup) findViewById(R.id.operation_area);
        ViewGroup searchingUI = (ViewGroup) findViewById(R.id.searching_image);
        AVLoadingIndicatorView animView = (AVLoadingIndicatorView) findViewById(R.id.searching_animation);
        if (scanning) {
            normalUI.setVisibility(View.GONE);
            searchingUI.setVisibility(View.VISIBLE);
            animView.show();

        } else {
            normalUI.setVisibility(View.VISIBLE);
            searchingUI.setVisibility(View.GONE);
            animView.hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Bluetooth enable prompt started in onNextClick. Cancelling only
        // shows a toast; on any other result checkAndSetBleEnabled runs, but no scan is started
        // here, so the scan begins on the next onNextClick.
        if (requestCode == BleManager.REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, "Please enable Bluetooth first.", Toast.LENGTH_LONG).show();
            } else {
                mBleManager.checkAndSetBleEnabled();
            }
        }
    }

    /**
     * v is unused, which lets onCreate pass null. Each gate returns without scanning when it has
     * to prompt: missing BLUETOOTH_CONNECT on Android 12+ requests both connect and scan
     * permissions, Bluetooth off opens the system enable prompt with request code 1, and a missing
     * coarse location permission opens its own prompt. beginScan runs only when all three pass.
     */
    public void onNextClick(View v) {
        if (!mPolicyCheckBox.isChecked()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                // Request permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 105);
                return;
            }
        }

        if (!mBleManager.isBleEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, BleManager.REQUEST_ENABLE_BT);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_ACCESS_COARSE_LOCATION_CODE);
            } else {
                beginScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the coarse location code is handled. A grant calls beginScan directly, so no second
        // tap is needed. A denial, or an empty result array when the prompt is interrupted, shows
        // a non-cancelable dialog that offers this app's system settings page.
        switch (requestCode) {
            case REQUEST_ACCESS_COARSE_LOCATION_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    beginScan();
                    return;

                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(getResources().getString(R.string.app_name))
                            .setMessage(R.string.allow_permissions_from_settings)
                            .setCancelable(false)
                            .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this package's details page in its own task, kept out
                                    // of history and the recents list.
                                    Intent myAppSettings = new Intent();
                                    myAppSettings.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
                                    myAppSettings.setData(Uri.parse("package:" + getPackageName()));
                                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    myAppSettings.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(myAppSettings);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
            break;

        }

    }

    /**
     * Android 9+ asks LocationManager directly. Older versions read the LOCATION_MODE secure
     * setting with LOCATION_MODE_OFF as the fallback, so a missing setting counts as disabled.
     */
    public static Boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return lm.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }

    }

    /**
     * Runs once permissions are granted and adds two more gates before scanning. Location services
     * are checked only on Android 8+; when they are off, a dialog offers the location settings and
     * the method returns without scanning.
     */
    private void beginScan() {

        //Check Location On
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!isLocationEnabled(BeginningPairPageActivity.this)) {
                new AlertDialog.Builder(BeginningPairPageActivity.this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Your location is disabled. Please turn on your location.")
                        .setCancelable(false)
                        .setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();

                return;
            }
        }

        // An "ask_payment" value of "1" (any case) sends the user to VIPPaymentActivity when the
        // network is up, or shows a connection dialog when it is not; either way no scan starts. A
        // missing value reads as "" and falls through to the scan.
        String showPayment = SharePreferenceManager.getInstance().getSharePreference().getString("ask_payment", "");

        Log.d(TAG, "beginScan: " + showPayment);
        if (showPayment.equalsIgnoreCase("1")) {

            if (Tool.isNetworkAvailable(this)) {

                Intent intent = new Intent(this, VIPPaymentActivity.class);
                startActivity(intent);

            } else {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.app_name))
                        .setMessage("Please check your internet connection.")
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            return;
        }

        Log.d(TAG, "beginScan : ");
        // The searching view goes up before the scan starts and only comes down through the
        // delayed runnable in onSuccess; onFail moves to the failure screen instead.
        updateUI(true);

        mBleManager.startScanDevices(this, deviceName, new BleManager.OnScanListener() {
            @Override
            protected void onSuccess(List<BleDevice> devices) {
                Log.d(TAG, "scan result: onSuccess. get devices: " + devices.size());
                if (devices.size() >= 1) {
                    Intent intent = new Intent(BeginningPairPageActivity.this, DevicesListActivity.class);
                    Bundle bundle = new Bundle();

                    ArrayList<BleDevice> tmpList = new ArrayList<>();
                    tmpList.addAll(devices);
                    // Sorts a copy of the result in ascending rssi order, so a device at -80 lands
                    // before one at -40; the list passed to onSuccess is left in its original
                    // order.
                    Collections.sort(tmpList, new Comparator<BleDevice>() {
                        public int compare(BleDevice a, BleDevice b) {
                            return a.rssi - b.rssi;
                        }
                    });
                    // Drops any pending SEARCHING_FAIL so the failure screen can't open on top of
                    // the device list.
                    mHandler.removeCallbacksAndMessages(null);
                    bundle.putParcelableArrayList(KEY_SCANNING_DEVICES, tmpList);
                    bundle.putString("device", deviceName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // nothing found, show the search failure screen
                    mHandler.sendEmptyMessage(SEARCHING_FAIL);
                }
                // Half a second after either branch the normal controls come back, so the screen
                // is ready if the user returns from the next activity; runOnUiThread keeps the
                // view change on the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUI(false);
                            }
                        });
                    }
                }, 500);
            }

            @Override
            protected void onFail(int code) {
                Log.d(TAG, "scan result: onFail." + code);
                // scan failed, show the search failure screen
                mHandler.sendEmptyMessage(SEARCHING_FAIL);
            }
        });
    }

    /**
     * Opens SearchDeviceFailActivity with the same deviceName and finishes this activity, so back
     * from the failure screen doesn't return here; any other message code is ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCHING_FAIL) {
                Intent intent = new Intent(BeginningPairPageActivity.this, SearchDeviceFailActivity.class);
                intent.putExtra("device", deviceName);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Bundle key for the sorted device list handed to DevicesListActivity.
     */
    public static final String KEY_SCANNING_DEVICES = "scanning_devices";
    /**
     * Bundle key under which ConfirmPinAgainActivity reads the device the user picked.
     */
    public static final String KEY_SELECTED_DEVICE = "selected_device";
}
