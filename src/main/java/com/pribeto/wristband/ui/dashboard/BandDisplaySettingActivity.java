/*
 * Lets the user choose which three readings appear on the band's clock face and set several band
 * toggles, then stores the choices in shared preferences and sends them to the connected band over
 * BLE. onCreate fills the screen from saved preferences with defaults. Each slot button opens a
 * picker listing only labels no slot already uses. Save checks for a device, then works on a
 * background thread: it maps slot labels to numeric codes through the parallel lists that
 * clockInfoSelection rebuilds, stores the preferences, writes to the band, waits, and shows a
 * dialog whose dismissal closes the screen.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.BleDevice;
import com.pribeto.wristband.data.WritableDisplayInfo;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;

import java.util.ArrayList;

/**
 * Devices whose type string is not WB200 get a reduced screen and a reduced save path with only
 * gesture and vibration.
 */
public class BandDisplaySettingActivity extends Activity {
    /**
     * Written by the radio group listener and by the preference load in onCreate, and read by the
     * save thread when it builds the payload and stores the unit.
     */
    boolean isCelsius = false;
    private CheckBox chkEnableGesture, chkEnableVibrate, chkAutoMeasureTemp, chkAutoMeasureWristSpo2, chkAutoMeasureHRV;
    /**
     * Parallel to clockInfoIndexList: the label at position i is sent as the code at position i.
     * showDialog also removes entries from it to build the picker, so it has to be rebuilt before
     * any lookup.
     */
    private ArrayList<String> clockInfoList = new ArrayList<>();
    private ArrayList<Integer> clockInfoIndexList = new ArrayList<>();
    /**
     * Holds this activity so anonymous listeners can pass it to WistbandApplication and BleManager
     * calls.
     */
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_band_display_setting);
        ((TextView) findViewById(R.id.actionbar_title)).setText("Health Watch Display Setting");
        mActivity = this;
        findViewById(R.id.btnFirstPosition).setOnClickListener(onClickListener);
        findViewById(R.id.btnThirdPosition).setOnClickListener(onClickListener);
        findViewById(R.id.btnSecondPosition).setOnClickListener(onClickListener);
        findViewById(R.id.btnSave).setOnClickListener(onClickListener);
        chkEnableGesture = findViewById(R.id.chkEnableGesture);
        chkEnableVibrate = findViewById(R.id.chkEnableVibrate);
        chkAutoMeasureTemp = findViewById(R.id.chkAutoMeasureTemp);
        chkAutoMeasureWristSpo2 = findViewById(R.id.chkAutoMeasureWristSpo2);
        chkAutoMeasureHRV = findViewById(R.id.chkAutoMeasureHRV);
        ((RadioGroup) findViewById(R.id.rgTemperature)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                isCelsius = (group.getCheckedRadioButtonId() == R.id.rbCelsius);
            }
        });
        SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();
        // The temperature unit starts out as the one saved last, Fahrenheit if none was
        ((isCelsius = sharedPreferences.getBoolean("key_is_celsius", false)) ? (RadioButton) findViewById(R.id.rbCelsius) : (RadioButton) findViewById(R.id.rbFahrenheit)).setChecked(true);
        // The three defaults are distinct labels from clockInfoSelection's four, which leaves one
        // label free for the picker on first use.
        String firstClockInfo = sharedPreferences.getString("key_clock_info_first", "Step");
        ((TextView) findViewById(R.id.btnFirstPosition)).setText(firstClockInfo);
        String secondClockInfo = sharedPreferences.getString("key_clock_info_second", "HR");
        ((TextView) findViewById(R.id.btnSecondPosition)).setText(secondClockInfo);
        String thirdClockInfo = sharedPreferences.getString("key_clock_info_third", "Wrist SpO2");
        ((TextView) findViewById(R.id.btnThirdPosition)).setText(thirdClockInfo);

        // Every toggle defaults to on when no value has been stored.
        chkEnableGesture.setChecked(sharedPreferences.getBoolean("key_enable_gesture", true));
        chkEnableVibrate.setChecked(sharedPreferences.getBoolean("key_enable_vibrate", true));
        chkAutoMeasureTemp.setChecked(sharedPreferences.getBoolean("key_auto_measure_temp", true));
        chkAutoMeasureWristSpo2.setChecked(sharedPreferences.getBoolean("key_auto_measure_wrist_spo2", true));
        chkAutoMeasureHRV.setChecked(sharedPreferences.getBoolean("key_auto_measure_hrv", true));

        // The radio and checkbox sections are hidden only when a device is present and its type is
        // not WB200. With no device, every section stays visible.
        if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
            BleDevice bleDevice = BleManager.getInstance(mActivity).getDevice();
            if (bleDevice != null) {
                if (!bleDevice.type.get().equalsIgnoreCase("WB200")) {
                    findViewById(R.id.ly_radio).setVisibility(View.GONE);
                    findViewById(R.id.ly_checkbox).setVisibility(View.GONE);
                }

            }
        }
    }

    public void onCloseClick(View view) {
        finish();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.btnFirstPosition:
                case R.id.btnSecondPosition:
                case R.id.btnThirdPosition:
                    // The slot's current text is passed along so the picker can try to preselect
                    // it.
                    showDialog(view, ((TextView) view).getText().toString());
                    break;
                case R.id.btnSave:
                    // Runs before any UI change, so with no band the button and progress bar stay
                    // as they are and only a message appears.
                    if (!WistbandApplication.isWB100DeviceAdded(mActivity) || BleManager.getInstance(mActivity).getDevice() == null) {
                        showMessage(getString(R.string.no_band));
                        break;
                    }
                    findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
                    // Hiding the Save button stops a second tap from starting another save thread.
                    // It comes back only on the no-device and disconnected paths.
                    view.setVisibility(View.GONE);
                    // showDialog removes the slot labels from clockInfoList. Without this rebuild,
                    // those labels would not be found in the lookup and would be sent as 0.
                    clockInfoSelection();
                    if (WistbandApplication.isWB100DeviceAdded(mActivity)) {
                        BleDevice bleDevice = BleManager.getInstance(mActivity).getDevice();
                        if (bleDevice != null) {
                            if (bleDevice.type.get().equalsIgnoreCase("WB200")) {
                                // The save runs on a separate thread so the BLE write and the
                                // two-second wait stay off the UI thread. Hiding the progress bar
                                // and showing the dialog are posted back with runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A code stays 0 when its slot label matches no entry in
                                        // clockInfoList.
                                        int clockInfo1 = 0;
                                        int clockInfo2 = 0;
                                        int clockInfo3 = 0;

                                        String clkInfo1 = ((TextView) findViewById(R.id.btnFirstPosition)).getText().toString();
                                        String clkInfo2 = ((TextView) findViewById(R.id.btnSecondPosition)).getText().toString();
                                        String clkInfo3 = ((TextView) findViewById(R.id.btnThirdPosition)).getText().toString();

                                        int i = 0;
                                        // Each label is compared case-insensitively with all three
                                        // slots. With slots "HR", "Step", "HRV" and the lists
                                        // Step/1, HR/2, Wrist SpO2/4, HRV/5, the codes come out as
                                        // 2, 1 and 5.
                                        for (String s : clockInfoList) {
                                            if (s.equalsIgnoreCase(clkInfo1)) {
                                                clockInfo1 = clockInfoIndexList.get(i);
                                            }
                                            if (s.equalsIgnoreCase(clkInfo2)) {
                                                clockInfo2 = clockInfoIndexList.get(i);
                                            }
                                            if (s.equalsIgnoreCase(clkInfo3)) {
                                                clockInfo3 = clockInfoIndexList.get(i);
                                            }

                                            i++;
                                        }
                                        WritableDisplayInfo displayInfo = new WritableDisplayInfo(
                                                isCelsius,
                                                clockInfo1,
                                                clockInfo2,
                                                clockInfo3,
                                                chkEnableGesture.isChecked(),
                                                chkEnableVibrate.isChecked(),
                                                chkAutoMeasureTemp.isChecked(),
                                                chkAutoMeasureWristSpo2.isChecked(),
                                                chkAutoMeasureHRV.isChecked()
                                        );
                                        Log.d("TAG", "onClick: " + displayInfo);
                                        // The device is checked again on this thread because it
                                        // may have been removed or disconnected after the click
                                        // handler's check.
                                        BleManager bleManager = BleManager.getInstance(BandDisplaySettingActivity.this);
                                        if (bleManager != null) {
                                            bleManager = BleManager.getInstance(BandDisplaySettingActivity.this);
                                            if (bleManager.getDevice() == null) {
                                                runOnUiThread(() -> {
                                                    showMessage(getString(R.string.no_band));
                                                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                                                    view.setVisibility(View.VISIBLE);
                                                });
                                                return;
                                            }
                                            // A present but disconnected device is handled like a
                                            // missing one: message, progress bar hidden, Save
                                            // button shown again.
                                            if (bleManager.getDevice().connectionState.get().equals(BleManager.ConnectionState.DISCONNECTED)) {
                                                runOnUiThread(() -> {
                                                    showMessage(getString(R.string.no_band));
                                                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                                                    view.setVisibility(View.VISIBLE);
                                                });
                                                return;
                                            }
                                        }
                                        // From here the Save button stays hidden. The screen ends
                                        // through the dialog shown below.
                                        runOnUiThread(() -> findViewById(R.id.progressbar).setVisibility(View.GONE));
                                        SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();
                                        // Preferences are stored before the BLE write, so they
                                        // hold the new choices whatever the write returns.
                                        sharedPreferences.edit().putBoolean("key_is_celsius", isCelsius).apply();
                                        sharedPreferences.edit().putString("key_clock_info_first", clkInfo1).apply();
                                        sharedPreferences.edit().putString("key_clock_info_second", clkInfo2).apply();
                                        sharedPreferences.edit().putString("key_clock_info_third", clkInfo3).apply();

                                        // The five toggles go out in one editor and one apply,
                                        // while the unit and slot labels above each use their own
                                        // editor.
                                        sharedPreferences.edit().putBoolean("key_enable_vibrate", chkEnableVibrate.isChecked())
                                                .putBoolean("key_enable_gesture", chkEnableGesture.isChecked())
                                                .putBoolean("key_auto_measure_temp", chkAutoMeasureTemp.isChecked())
                                                .putBoolean("key_auto_measure_wrist_spo2", chkAutoMeasureWristSpo2.isChecked())
                                                .putBoolean("key_auto_measure_hrv", chkAutoMeasureHRV.isChecked()).apply();

                                        // The payload goes to the characteristic named by this
                                        // UUID. The returned flag is kept under
                                        // key_clock_info_result, and the dialog below shows the
                                        // same success message either way.
                                        boolean displayInfoResult = bleManager.write("e2e21900-1b06-4225-a8bd-ab36bacc0756", displayInfo);
                                        sharedPreferences.edit().putBoolean("key_clock_info_result", displayInfoResult).apply();
                                        Log.d("TAG", "saveData: displayInfo -> " + displayInfoResult);
                                        try {
                                            // A fixed two-second pause comes before the dialog. If
                                            // the thread is interrupted, the stack trace is
                                            // printed and the flow continues.
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The activity may have closed during the pause.
                                                // Building a dialog on a finishing or destroyed
                                                // activity would fail, so nothing is shown.
                                                if (isFinishing() || isDestroyed()) {
                                                    return;
                                                }
                                                // setCancelable(false) leaves the OK button as the
                                                // only way to dismiss, and dismissal finishes the
                                                // activity.
                                                new AlertDialog.Builder(BandDisplaySettingActivity.this)
                                                        .setMessage(getString(R.string.display_setting_save_successfully))
                                                        .setTitle(getString(R.string.app_name))
                                                        .setCancelable(false)
                                                        .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                finish();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                        });
                                    }
                                }).start();
                            } else {
                                // Non-WB200 path: only the gesture and vibration toggles are
                                // stored and sent. The unit, slot and auto-measure choices are
                                // ignored.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(() -> findViewById(R.id.progressbar).setVisibility(View.GONE));
                                        SharedPreferences sharedPreferences = SharePreferenceManager.getInstance().getSharePreference();
                                        // Unlike the WB200 path, these preferences are written
                                        // before the device checks, so they stay stored even when
                                        // no band is connected.
                                        sharedPreferences.edit().putBoolean("key_enable_vibrate", chkEnableVibrate.isChecked()).apply();
                                        sharedPreferences.edit().putBoolean("key_enable_gesture", chkEnableGesture.isChecked()).apply();
                                        Log.d("TAG", "saveData: displayInfo -> wb100" + chkEnableGesture.isChecked());
                                        // Reads the just-applied gesture value back from the same
                                        // SharedPreferences object.
                                        Log.d("TAG", "saveData: displayInfo -> wb100" + sharedPreferences.getBoolean("key_enable_gesture", true));
                                        BleManager bleManager = BleManager.getInstance(BandDisplaySettingActivity.this);
                                        if (bleManager != null) {
                                            bleManager = BleManager.getInstance(BandDisplaySettingActivity.this);
                                            if (bleManager.getDevice() == null) {
                                                runOnUiThread(() -> {
                                                    showMessage(getString(R.string.no_band));
                                                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                                                    view.setVisibility(View.VISIBLE);
                                                });
                                                return;
                                            }
                                            if (bleManager.getDevice().connectionState.get().equals(BleManager.ConnectionState.DISCONNECTED)) {
                                                runOnUiThread(() -> {
                                                    showMessage(getString(R.string.no_band));
                                                    findViewById(R.id.progressbar).setVisibility(View.GONE);
                                                    view.setVisibility(View.VISIBLE);
                                                });
                                                return;
                                            }
                                        }
                                        // The progress bar was already hidden at the top of this
                                        // thread. This second post is repeated on the connected
                                        // path.
                                        runOnUiThread(() -> findViewById(R.id.progressbar).setVisibility(View.GONE));
                                        // Both calls take no arguments and run after the gesture
                                        // and vibration preferences above have been stored.
                                        bleManager.writeGesture();
                                        bleManager.writeVibration();
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Same guard as the WB200 path: no dialog once the
                                                // activity is finishing or destroyed.
                                                if (isFinishing() || isDestroyed()) {
                                                    return;
                                                }
                                                new AlertDialog.Builder(BandDisplaySettingActivity.this)
                                                        .setMessage(getString(R.string.display_setting_save_successfully))
                                                        .setTitle(getString(R.string.app_name))
                                                        .setCancelable(false)
                                                        .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                finish();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                        });
                                        // Runs right after posting the dialog, without waiting for
                                        // it to appear or be dismissed.
                                        Log.d("TAG", "saveData: displayInfo -> wb100");
                                    }
                                }).start();
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Unlike the success dialogs, this one is cancellable and does not finish the activity on
     * dismissal.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(BandDisplaySettingActivity.this)
                .setMessage(message)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Rebuilds both lists from scratch so callers get all four labels and codes again in matching
     * order, whatever showDialog removed before.
     */
    private void clockInfoSelection() {
        clockInfoList.clear();

        clockInfoList.add("Step");
        clockInfoList.add("HR");
        clockInfoList.add("Wrist SpO2");
        clockInfoList.add("HRV");

        clockInfoIndexList.clear();
        // The codes stay position-aligned with the labels above. Adding or reordering one list
        // without the other would send wrong codes.
        clockInfoIndexList.add(1);
        clockInfoIndexList.add(2);
        clockInfoIndexList.add(4);
        clockInfoIndexList.add(5);
    }

    /**
     * Builds a single-choice picker for one slot button. A pick only changes the button text.
     * Nothing is stored until Save.
     */
    private void showDialog(final View view, String alreadySelectedText) {
        clockInfoSelection();
        String clkInfo1 = ((TextView) findViewById(R.id.btnFirstPosition)).getText().toString();
        String clkInfo2 = ((TextView) findViewById(R.id.btnSecondPosition)).getText().toString();
        String clkInfo3 = ((TextView) findViewById(R.id.btnThirdPosition)).getText().toString();
        // remove(Object) drops the first exact, case-sensitive match. With slots Step, HR and
        // Wrist SpO2, only HRV is left to offer.
        clockInfoList.remove(clkInfo1);
        clockInfoList.remove(clkInfo2);
        clockInfoList.remove(clkInfo3);

        CharSequence[] charSequences = new CharSequence[clockInfoList.size()];
        charSequences = clockInfoList.toArray(charSequences);
        // selected ends as the index of the first case-insensitive match, or as the array length
        // if nothing matches.
        int selected = 0;
        for (CharSequence charSequence : charSequences) {
            if (charSequence.toString().equalsIgnoreCase(alreadySelectedText)) {
                break;
            } else {
                selected = selected + 1;
            }
        }
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(BandDisplaySettingActivity.this);
        builder.setTitle(R.string.app_name)
                .setSingleChoiceItems(charSequences, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            DialogInterface dialog,
                            int which
                    ) {
                        // which indexes clockInfoList directly, which works because charSequences
                        // was copied from it in the same order after the removals.
                        String clickedText = clockInfoList.get(which);
                        String clkInfo1 = ((TextView) findViewById(R.id.btnFirstPosition)).getText().toString();
                        String clkInfo2 = ((TextView) findViewById(R.id.btnSecondPosition)).getText().toString();
                        String clkInfo3 = ((TextView) findViewById(R.id.btnThirdPosition)).getText().toString();
                        // The list excludes only exact-case matches, so a label that differs from
                        // a slot only in case is caught here. The picker stays open and a message
                        // appears.
                        if (
                                (clickedText.equalsIgnoreCase(clkInfo1)) ||
                                        (clickedText.equalsIgnoreCase(clkInfo2)) ||
                                        (clickedText.equalsIgnoreCase(clkInfo3))
                        ) {
                            showMessage("Selected value already used");
                        } else {
                            // The picker closes only after a valid pick. The chosen label then
                            // replaces the tapped slot's text.
                            dialog.dismiss();
                            ((TextView) view).setText(clickedText);
                        }
                    }
                });
        builder.show();
    }
}
