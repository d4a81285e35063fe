/*
 * Runs the firmware update screen through a presenter: onCreate sets the in-progress texts and
 * asks the presenter to start, and the presenter reports back through doneUpdate or updateFail. On
 * success the progress bar is hidden, a finish button and a success icon appear, and the subtitle
 * ends with the stored new_version value. On failure, control moves to FirmwareUpdateFailActivity
 * and this screen closes.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.presenter.FirmwareUpdatingContract;
import com.pribeto.wristband.presenter.FirmwareUpdatingPresenter;
import com.pribeto.wristband.utility.ResourceTool;

public class FirmwareUpdatingActivity extends Activity
        implements FirmwareUpdatingContract.View {

    private TextView mTitle;
    private TextView mSubTitle;
    private ProgressBar mProgressBar;
    /**
     * Assigned only in setPresenter, which must have run by the time startUpdate is called in
     * onCreate.
     */
    private FirmwareUpdatingContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firmwareupdating);
        mTitle = findViewById(R.id.txt_title);
        mTitle.setText(R.string.updating_firmware);
        mSubTitle = findViewById(R.id.txt_subtitle);
        mSubTitle.setText(R.string.updating_subtitle);
        mProgressBar = findViewById(R.id.progressbar);
        new FirmwareUpdatingPresenter(this);
        mPresenter.startUpdate();
    }

    @Override
    public void setPresenter(FirmwareUpdatingContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void doneUpdate(Bundle bundle) {
        mTitle.setText(R.string.done_update);
        // The message and the version are joined with no separator, so any spacing must come from
        // the message text itself; a missing new_version adds nothing.
        String subTitle = ResourceTool.getString(this, R.string.done_update_msg);
        mSubTitle.setText(subTitle + SharePreferenceManager.getInstance().getSharePreference()
                .getString("new_version", ""));
        Button next = findViewById(R.id.btn_next);
        next.setVisibility(View.VISIBLE);
        next.setText(R.string.finish);
        View okIcon = findViewById(R.id.icon_success);
        okIcon.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateFail() {
        // Finishing here keeps the updating screen off the back stack, so going back from the fail
        // screen does not return to it.
        Intent i = new Intent(this, FirmwareUpdateFailActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void updateProcess() {

    }
}
