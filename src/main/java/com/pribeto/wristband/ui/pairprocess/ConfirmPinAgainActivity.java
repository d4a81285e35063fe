/*
 * Drives the PIN step of pairing one chosen band. onResume asks BleManager to bond with the
 * device, and the user types the PIN and presses Done to pass it to confirmPin. Two broadcast
 * receivers then follow the system's pairing request and bond-state changes. A BOND_BONDED event
 * for the chosen address, or an AlreadyBondException from createBond, leads to success(), which
 * saves the pairing record on a background thread and opens FinishPairDeviceActivity in a fresh
 * task. The receivers stay registered on the application context from onCreate until onDestroy,
 * and back is blocked throughout.
 */
package com.pribeto.wristband.ui.pairprocess;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.PairedBandData;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.utility.ResourceTool;

import java.util.Objects;
import java.util.Set;

public class ConfirmPinAgainActivity extends BaseActivity {
    private static final String TAG = "ConfirmPinActivity";

    private EditText mInputPin;
    /**
     * False while the entered PIN has only gone through confirmPin. It is set true once a bond
     * failure has retried that PIN with confirmPinNew, so a second BOND_NONE reports the PIN as
     * wrong; entering a PIN again resets it.
     */
    private boolean isCheckWithNew = false;
    private BleDevice mDevice;
    private BleManager mBleManager;
    private ProgressDialog mProgressBar;

    /**
     * Set from the "PairingData" extra and kept for Re-generate Pin's restart, which passes no
     * extras; success() writes it to the database.
     */
    private static PairedBandData pairedBandData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_pin);

        // FLAG_SECURE keeps the PIN screen out of screenshots and the recents thumbnail.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.pair_device);
        ((TextView) findViewById(R.id.txt_subtitle)).setText(R.string.pair_confirm_subtitle);
        getSupportActionBar().hide();
        findViewById(R.id.actionbar_back).setVisibility(View.GONE);

        WistbandApplication.appendLog("ConfirmPinAgain", "connection");

        mBleManager = BleManager.getInstance(this.getApplicationContext());
        // Falls back to the manager's current device, but any extras bundle replaces it with the
        // KEY_SELECTED_DEVICE entry and sets its type from the device name; requireNonNull throws
        // if that name is null. The manager holds that entry in memory only (it is stored as paired
        // once it bonds), so Re-generate Pin, which passes no extras, falls back to it.
        mDevice = mBleManager.getDevice();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pairedBandData = (PairedBandData) bundle.getSerializable("PairingData");
            mDevice = bundle.getParcelable(BeginningPairPageActivity.KEY_SELECTED_DEVICE);
            mDevice.type.set(BleDevice.getBLEDeviceType(Objects.requireNonNull(mDevice.name.get())));
            mBleManager.device = mDevice;
        }
        // Priority 1000 puts this receiver early in the ordered pairing-request broadcast, so it
        // can abort the broadcast before lower-priority receivers see it. Both receivers are
        // registered on the application context and must be unregistered on that same context; one
        // unregister call removes both filters of mPairingRequestRecevier.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.setPriority(1000);
        getApplicationContext().registerReceiver(mPairingRequestRecevier, filter);
        getApplicationContext().registerReceiver(mPairingRequestRecevier, new IntentFilter("com.trkd.setup_pin"));

        getApplicationContext().registerReceiver(mBondServiceBroadcast, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

        setupEditID();

        mProgressBar = new ProgressDialog(this);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setMessage(ResourceTool.getString(this, R.string.please_wait));
        mProgressBar.setCanceledOnTouchOutside(false);
        // Back on the progress dialog goes to onBackPressed, which does nothing, so back can't
        // dismiss the dialog.
        mProgressBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });

        Button re_gen_pin_code = findViewById(R.id.btn_next_set);
        re_gen_pin_code.setText("Re-generate Pin");
        re_gen_pin_code.setVisibility(View.VISIBLE);
        // Restarts this screen as the only activity in a new task and finishes the current one.
        // The new instance gets no extras, so it starts from BleManager's current device and calls
        // createBond again in onResume.
        re_gen_pin_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmPinAgainActivity.this, ConfirmPinAgainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(new Intent(intent));
                finish();
            }
        });
    }

    /**
     * Swallows back, so the user leaves this screen only through success() or the regenerate
     * button.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    private void setupEditID() {
        mInputPin = (EditText) findViewById(R.id.edit_pin);
        // show the keyboard for the pin field automatically once it is laid out
        mInputPin.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
        mInputPin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on an empty field is consumed and does nothing. Otherwise the retry flag is
                // reset and the PIN goes to confirmPin. The boolean result is only logged; the
                // real outcome arrives later through mBondServiceBroadcast. Returning false lets
                // the keyboard's default Done handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mInputPin.getText().toString().equals("")) {
                        return true;
                    }
                    isCheckWithNew = false;
                    WistbandApplication.appendLog("Pin entered", "connection");
                    boolean isCorrect = mBleManager.confirmPin(mDevice, mInputPin.getText().toString());
                    WistbandApplication.appendLog("mBleManager.confirmPin result is " + isCorrect, "connection");
                    Log.d(TAG, "pin code result: " + isCorrect);
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on every resume, not only the first, so bonding is requested again whenever the user
     * comes back. An already bonded device skips PIN entry: the PIN layout is hidden and success()
     * runs at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            WistbandApplication.appendLog("ConfirmPinAgain -> createBond()", "connection");

            mBleManager.createBond(mDevice);
        } catch (BleManager.AlreadyBondException e) {
            Log.d(TAG, "device already bond");
            findViewById(R.id.pinLayout).setVisibility(View.GONE);
            success();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending layout-cleanup messages are dropped before the handler is released. Then both
        // receivers are removed from the application context they were registered on.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        getApplicationContext().unregisterReceiver(mPairingRequestRecevier);
        getApplicationContext().unregisterReceiver(mBondServiceBroadcast);
    }

    //removes the keyboard layout listener shortly after it first runs
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Acts on any message; mListener schedules one a second after each layout pass, so
            // focus and the keyboard stop being forced after that.
            mInputPin.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
        }
    };

    //focuses the pin field and shows the keyboard
    private ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Fires on every layout pass of the PIN field until mHandler removes it, and each run
        // queues another removal message.
        public void onGlobalLayout() {
            mInputPin.requestFocus();
            mInputPin.setFocusable(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mInputPin,
                    InputMethodManager.SHOW_IMPLICIT);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    private void storePairingData() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The database write runs off the main thread, and success() doesn't wait for it.
                // A uid of -1 marks a record not yet stored, so it is added; any other uid updates
                // the existing row.
                WistbandApplication.appendLog("ConfirmPinAgain -> pairingData=" + pairedBandData, "connection");
                if (pairedBandData.getUid() == -1) {
                    DbManager.getInstance().addPairingData(pairedBandData);
                } else {
                    DbManager.getInstance().updatePairingData(pairedBandData);
                }
            }
        });
        thread.start();
    }

    /**
     * Clearing the task removes the whole pairing flow from the back stack once
     * FinishPairDeviceActivity opens.
     */
    private void success() {
        storePairingData();
        WistbandApplication.appendLog("ConfirmPinAgain -> Success()", "connection");

        Intent intent = new Intent(this, FinishPairDeviceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(new Intent(intent));
        finish();
    }


    /**
     * Hears bond-state changes for every Bluetooth device, not only mDevice; a missing state extra
     * reads as ERROR and lands in the default branch.
     */
    private final BroadcastReceiver mBondServiceBroadcast = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "bondServiceBroadcast received");

            int status = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            switch (status) {
                case BluetoothDevice.BOND_BONDING:
                    Log.d(TAG, " Bond status: Bonding...");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    Log.d(TAG, " Bond status: Bonded");

                    if (mProgressBar.isShowing())
                        mProgressBar.dismiss();

                    // Succeeds only once the chosen address is among the adapter's bonded devices,
                    // and stores mDevice in the manager first. A bond for another device just
                    // breaks out.
                    Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getAddress().equals(mDevice.address.get())) {
                            mBleManager.setDevice(mDevice);
                            success();
                            return;
                        }
                    }
                    break;

                case BluetoothDevice.BOND_NONE:
                    Log.d(TAG, " Bond status: Bond None (fail)");
                    // A first failure with a non-empty PIN retries that PIN through confirmPinNew.
                    // A second failure, or a failure with an empty field, shows the incorrect-PIN
                    // toast. Example: a wrong "1234" gives BOND_NONE, which retries with
                    // confirmPinNew and sets the flag; the next BOND_NONE shows the toast.
                    if (!isCheckWithNew && mInputPin.getText().toString().length() > 0) {
                        mBleManager.confirmPinNew(mDevice, mInputPin.getText().toString());
                        isCheckWithNew = true;
                    } else {
                        Toast.makeText(ConfirmPinAgainActivity.this, "Incorrect pin code. Please try it again", Toast.LENGTH_LONG).show();
                        if (mProgressBar.isShowing())
                            mProgressBar.dismiss();
                    }
                    break;
                default:
                    Log.d("Bonding Status:", "default: " + status);
                    break;
            }
        }
    };

    /**
     * Ignores every broadcast once WistbandApplication reports a WB-100 already added. It accepts
     * the system pairing request and the "com.trkd.setup_pin" action, and the pairing variant
     * defaults to ERROR when absent.
     */
    private final BroadcastReceiver mPairingRequestRecevier = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "pairingRequestRecevier received");
            WistbandApplication.appendLog("ConfirmPinAgain " + intent, "connection");


            if (WistbandApplication.isWB100DeviceAdded(context)) {
                return;
            }
            if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(intent.getAction()) || intent.getAction().equalsIgnoreCase("com.trkd.setup_pin")) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int type = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.ERROR);
                WistbandApplication.appendLog("Type : " + type, "connection");

                if (mProgressBar.isShowing())
                    mProgressBar.dismiss();

                switch (type) {
                    case BluetoothDevice.PAIRING_VARIANT_PIN:
                        // A PIN request for the chosen address is aborted so lower-priority
                        // receivers don't handle it; requests for other devices, and other
                        // variants, are only logged.
                        if (device.getAddress().equals(mDevice.address.get())) {
                            Log.d(TAG, "PAIRING_VARIANT_PIN : " + device.getAddress());
                            WistbandApplication.appendLog("PAIRING_VARIANT_PIN : " + device.getAddress() + "" + device.getName(), "connection");
                            if (mProgressBar.isShowing())
                                mProgressBar.dismiss();
                            abortBroadcast();
                        } else {
                            Log.d(TAG, "Unexpected paring device " + device.getName() + ", " + device.getAddress());

                            WistbandApplication.appendLog("Unexpected paring device " + device.getName() + ", " + device.getAddress(), "connection");
                        }
                        break;
                    default:
                        Log.d(TAG, "Unexpected pairing type: " + type);

                        WistbandApplication.appendLog("Unexpected pairing type: " + type, "connection");
                }
            }
        }

    };

}
