/*
 * Lets the user pick the time zone during device setup. The field starts with the saved "timezone"
 * preference, or the device default when none is saved, shown as the display name followed by the
 * presenter's offset text in parentheses. Tapping the field opens a single-choice dialog that
 * carries the presenter, and the chosen text comes back through selectedItem. Next resolves that
 * text to a TimeZone. When a WB100 device is added, it writes the current time with that zone over
 * BLE, connecting first if the device is disconnected. It then saves the zone and the auto flag
 * and opens the finish screen in a cleared task.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.WritableCurrentTime;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.presenter.SingleItemContract;
import com.pribeto.wristband.presenter.TimeZoneSettingPresenter;
import com.pribeto.wristband.ui.dashboard.BaseActivity;

import java.util.TimeZone;

/**
 * TimeZoneSettingActivity class extends BaseActivity for timezone setting
 */

public class TimeZoneSettingActivity extends BaseActivity implements SingleItemContract.View {

    private EditText mEditTimezone;
    private TimeZone mTimezone;
    /**
     * Becomes true once a value arrives from the dialog; it is saved inverted as "auto_timezone".
     */
    private boolean hasSelected = false;
    /**
     * Assigned only in setPresenter, so it stays null unless the presenter calls back with itself.
     */
    private SingleItemContract.Presenter mPresenter;
    /**
     * Non-null only when a WB100 device was added at creation time; onNextClick uses it under the
     * same check.
     */
    private BleManager mBleManager;

    private View mBtnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WistbandApplication.isWB100DeviceAdded(this)) {
            mBleManager = BleManager.getInstance(getApplicationContext());
        }
        setContentView(R.layout.activity_timezone);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.enter_timezone);
        findViewById(R.id.txt_subtitle).setVisibility(View.INVISIBLE);
        mBtnNext = findViewById(R.id.btn_next);
        mBtnNext.setSelected(true);
        new TimeZoneSettingPresenter(this);

        final View timezoneView = findViewById(R.id.timezone_set);
        findViewById(R.id.title_set).setVisibility(View.GONE);

        getSupportActionBar().hide();
        View actionbar = findViewById(R.id.actionbar);
        actionbar.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.enter_timezone);

        ((TextView) timezoneView.findViewById(R.id.txt_subject)).
                setText(R.string.enter_timezone);
        ((TextView) timezoneView.findViewById(R.id.txt_subject)).setTextColor(Color.WHITE);
        mEditTimezone = (EditText) timezoneView.findViewById(R.id.edittxt);
        SharedPreferences sharedPreferences = SharePreferenceManager.getInstance()
                .getSharePreference();
        // An empty default means no saved zone, which falls through to the device default.
        String tzId = sharedPreferences.getString("timezone", "");
        TimeZone tz = TimeZone.getDefault();
        if (!tzId.equals("")) {
            // For an ID it does not recognise, TimeZone.getTimeZone returns GMT instead of null.
            tz = TimeZone.getTimeZone(tzId);
        }
        String name = String.format("%s(%s)", tz.getDisplayName(),
                TimeZoneSettingPresenter.getTimeZoneText(tz, false));
        mEditTimezone.setText(name);
        // Not focusable, so no keyboard opens; the field changes only through the dialog's
        // selection.
        mEditTimezone.setFocusable(false);

        mEditTimezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.pribeto.wristband.ui.views.SingleChoiceDialog gender_dialog =
                        new com.pribeto.wristband.ui.views.SingleChoiceDialog();
                Bundle args = new Bundle();
                args.putInt("title", R.string.timezone);
                // The presenter travels to the dialog as a Parcelable, so the cast fails at
                // runtime unless the presenter implements Parcelable.
                args.putParcelable("presenter", (Parcelable) mPresenter);
                args.putInt("data_type", 0);
                gender_dialog.setArguments(args);
                gender_dialog.show(getFragmentManager(), "dialog");
            }
        });
    }

    @SuppressWarnings("unused")
    public void onCloseClick(View view) {
        onBackPressed();
    }

    @SuppressWarnings("unused")
    public void onNextClick(View view) {
        // Empty text falls back to the device default; any other text is mapped back to a zone by
        // the presenter.
        String str = mEditTimezone.getText().toString();
        if (str.equals("")) {
            mTimezone = TimeZone.getDefault();
        } else {
            mTimezone = mPresenter.getTimeZone(str);
        }
        if (WistbandApplication.isWB100DeviceAdded(this)) {

            // When disconnected, the three application flags are set before connect is requested,
            // and the time write below is issued right after, with no wait for the connection.
            if (mBleManager.getDevice().connectionState.get()
                    .equals(BleManager.ConnectionState.DISCONNECTED)) {
                WistbandApplication.isAutoSync = false;
                WistbandApplication.isAutoSyncRequired = false;
                WistbandApplication.isWriteUserInfo = true;
                mBleManager.connect();

            }

            // Sends the chosen zone together with the current wall-clock milliseconds, so the
            // device receives both time and zone in one write.
            mBleManager.write("e2e20200-1b06-4225-a8bd-ab36bacc0756",
                    new WritableCurrentTime(mTimezone, System.currentTimeMillis()));
            WistbandApplication.appendLog("Timezone " + mBleManager.isSyncing, "connection");
        }

        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        // "auto_timezone" is saved as true only if the user never picked a value from the dialog.
        editor.putBoolean("auto_timezone", !hasSelected);
        editor.putString("timezone", mTimezone.getID());
        // commit writes synchronously, so the preferences are stored before the next screen
        // starts.
        editor.commit();

        Intent intent = new Intent(this, FinishDeviceSettingActivity.class);
        // Clearing the task makes the finish screen the root, so Back cannot return to this setup
        // step.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void setPresenter(SingleItemContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void selectedItem(String value) {
        // The selected text is shown as-is and parsed back into a TimeZone only when Next is
        // pressed.
        mEditTimezone.setText(value);
        hasSelected = true;
    }
}
