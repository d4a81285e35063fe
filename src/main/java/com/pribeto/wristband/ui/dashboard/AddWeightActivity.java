/*
 * Lets the user record a weight reading for the date and time shown on screen. The text watcher
 * keeps the submit button enabled only while the weight field has text. The submit handler parses
 * the weight, joins the date and time labels into one instant, and hands the rest to a background
 * thread. That thread checks the database for a weight record at the same instant, then either
 * adds a new HealthData entry to the cache and announces it, or reports the duplicate. In both
 * cases, dismissing the result dialog closes the activity.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.DbManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AddWeightActivity extends Activity {

    private TextView txtDate, txtTime;
    private EditText edtweight;
    private long selectedDate = 0, selectedTime = 0;
    /**
     * These formats fill the labels in onCreate, and the submit handler parses the labels back
     * with the combined pattern "MM/dd/yyyy hh:mm a", so the three patterns must stay in step.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
    /**
     * Only afterTextChanged does work, and it reads the whole field rather than the change, so the
     * button follows the current text after every edit, including deletion down to empty. A field
     * of only spaces still enables the button; the submit handler then trims it, the parse fails,
     * and the invalid-value message is shown.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (edtweight.getText().toString().isEmpty()) {
                findViewById(R.id.submit).setEnabled(false);
            } else
                findViewById(R.id.submit).setEnabled(true);

        }
    };

    /**
     * Acts only when the clicked view is the submit button.
     */
    private View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit) {
                // Kept final because the background thread parses this same trimmed text again
                // when it builds the record.
                final String weight_val = edtweight.getText().toString().trim();
                Float weight;
                // Input such as "abc", or text that was only spaces, throws here and shows the
                // message without touching the database.
                try {
                    weight = Float.parseFloat(weight_val);
                } catch (NumberFormatException e) {
                    showMessage("Invalid Weight value\nWeight must be greater than 1");
                    return;
                }
                // Any value of 1 or less is rejected here; a larger parsed value, such as 72.5,
                // continues.
                if (weight <= 1f) {
                    showMessage("Invalid Weight value\nWeight must be greater than 1");
                    return;
                }

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                    // Parses the date label, a space and the time label (such as "09:05 PM") as
                    // one instant in the device's default time zone, so the result has minute
                    // precision.
                    Date testDate = sdf.parse(txtDate.getText().toString() + " " + txtTime.getText().toString());

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(testDate);

                    calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The database check, cache insert, broadcasts and upload run off the UI
                    // thread, and each dialog is posted back with runOnUiThread because
                    // showMessage creates views.
                    v.setEnabled(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // This instant is both the duplicate key and the record timestamp;
                            // because the labels stop at minutes, two entries in the same
                            // displayed minute collide.
                            long time = calendar.getTimeInMillis();

                            // 40988 is the weight data type
                            if (!DbManager.getInstance().isDataInserted(
                                    40988, time)) {
                                HealthData weightData = new HealthData(40988,
                                        time, Float.parseFloat(weight_val), 0, false);
                                WistbandApplication.appendLog("Manually Add Weight -> " + weightData, "connection");
                                // The record goes into the in-memory cache, and the broadcast
                                // tells any registered receiver that a record of type 40988 is
                                // available.
                                Cache.getInstance().addData(weightData);
                                sendBroadcast(new Intent("com.trkd.new_record_available")
                                        .putExtra("type", 40988));
                                // When this check is false, a sync-complete broadcast is sent and
                                // BleManager.uploadDataonServer is called directly on this
                                // background thread.
                                if (!WistbandApplication.isWB100DeviceAdded(AddWeightActivity.this)) {
                                    sendBroadcast(new Intent("ACTION_SYNC_COMPLETE"));
                                    BleManager.uploadDataonServer();
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // finish runs only after the user dismisses the dialog, so
                                        // the activity stays open until the message is
                                        // acknowledged.
                                        showMessage("Weight inserted successfully").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The duplicate path also closes the activity on dismiss,
                                        // so the entered value is dropped rather than kept for
                                        // editing.
                                        showMessage("Weight value already available with selected date & time, please wait a minute before adding a new measurement.").setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                                    }
                                });

                            }


                        }
                    }).start();


                } catch (ParseException e) {
                    // When a label does not match the pattern, the code ends up here: no thread
                    // starts and no message is shown.
                    e.printStackTrace();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_add_weight);
        AppState.sContext = this;
        ((TextView) findViewById(R.id.actionbar_title)).setText("Add Daily Weight");

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtTime = (TextView) findViewById(R.id.txtTime);
        edtweight = (EditText) findViewById(R.id.edtweight);

        // One Calendar snapshot feeds both labels and both selected fields, so they all start from
        // the same instant.
        final Calendar calendar = Calendar.getInstance();

        // set current date and time into textviews
        txtDate.setText(dateFormat.format(calendar.getTime()));
        txtTime.setText(timeFormat.format(calendar.getTime()));

        selectedDate = calendar.getTime().getTime();
        selectedTime = calendar.getTime().getTime();

        txtDate.setOnClickListener(mClicker);
        txtTime.setOnClickListener(mClicker);
        findViewById(R.id.submit).setOnClickListener(mClicker);
        edtweight.addTextChangedListener(textWatcher);

    }


    /**
     * Builds, shows and returns the dialog so callers can attach a dismiss listener. The OK button
     * only dismisses, and each caller decides what dismissal does.
     */
    private Dialog showMessage(String str) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(str)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        return dialog;

    }

    /**
     * Closes the screen without saving anything typed into the weight field.
     */
    public void onCloseClick(View v) {
        finish();
    }
}
