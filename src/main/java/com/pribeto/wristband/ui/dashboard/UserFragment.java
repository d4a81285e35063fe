/*
 * Builds the profile list in code as two parallel lists: mLabels for the rows and mActions for
 * what a tap does. An action is an Activity class to open, the GOOGLE_FIT marker, or a tag for a
 * confirmation dialog. The list is rebuilt on every onResume and after a device removal, so the
 * rows for paired devices and the simulator follow the current state. Dialog choices and the
 * profile fetch go through mPresenter; doneLogout, removeBPCuff and removeGlucose are this view's
 * side of that contract.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.pribeto.wristband.Constants;
import com.pribeto.wristband.R;
import com.pribeto.wristband.glucose.SettingInfoManager;
import com.pribeto.wristband.managers.GoogleFitManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.presenter.UserFragmentContract;
import com.pribeto.wristband.presenter.UserFragmentPresenter;
import com.pribeto.wristband.reminder.ReminderListActivity;
import com.pribeto.wristband.ui.LogoActivity;
import com.pribeto.wristband.ui.dashboard.band_setup.BloodPressureSelfSettingActivity;
import com.pribeto.wristband.ui.dashboard.tracking_interval.TimeIntervalSettingActivity;
import com.pribeto.wristband.ui.devicesetupprocess.EmergencyContactListActivity;
import com.pribeto.wristband.ui.devicesetupprocess.ScheduleBPCuffActivity;
import com.pribeto.wristband.ui.views.NormalDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile tab: a list of the settings screens, removal of a paired BP cuff or glucose meter, and
 * log out. The simulator is listed only while the server allows it (pref show_simulator).
 * Google Fit is switched on by a Google sign-in that grants the Fit access GoogleFitManager
 * reads with, and off by choosing it again.
 */
public class UserFragment extends Fragment implements UserFragmentContract.View {
    /**
     * Request code that onActivityResult matches to the Fit permission request sent by
     * switchGoogleFit.
     */
    private static final int REQUEST_GOOGLE_FIT = 1;
    private UserFragmentPresenter mPresenter;
    private ListView mList;
    private final List<String> mLabels = new ArrayList<>();
    /**
     * Holds a Class, the GOOGLE_FIT marker or a dialog tag for each row; index i here belongs to
     * label i in mLabels.
     */
    private final List<Object> mActions = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mList = new ListView(getActivity());
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object action = mActions.get(position);
                // Any String other than GOOGLE_FIT is a dialog tag. For example, tapping Remove
                // glucose meter gives REMOVE_GLUCOSE and opens the remove confirmation.
                if (action instanceof Class) {
                    startActivity(new Intent(getActivity(), (Class<?>) action));
                } else if ("GOOGLE_FIT".equals(action)) {
                    switchGoogleFit();
                } else {
                    confirm((String) action);
                }
            }
        });
        return mList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter needs the fragment attached.
        new UserFragmentPresenter(this);
        // mPresenter is assigned only in setPresenter, so this call depends on setPresenter having
        // run during the line above.
        mPresenter.getProfileFromSerever();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TextView) getActivity().findViewById(R.id.actionbar_title)).setText(R.string.profile);
        // Refilled on each resume, so a device paired or removed on another screen shows up
        // correctly on return.
        fillList();
    }

    private void fillList() {
        // Both lists are cleared together so rows never pile up across refills and positions stay
        // aligned.
        mLabels.clear();
        mActions.clear();
        add("Personal info", UserInfoActivity.class);
        add("Change password", ModifyPwdActivity.class);
        add(getString(R.string.emergency_contact), EmergencyContactListActivity.class);
        add(getString(R.string.reminders), ReminderListActivity.class);
        add(getString(R.string.personal_value), BloodPressureSelfSettingActivity.class);
        add("Band display", BandDisplaySettingActivity.class);
        add(getString(R.string.location_interval), TimeIntervalSettingActivity.class);
        add(getString(R.string.schedule_bp_cuff), ScheduleBPCuffActivity.class);
        add(getString(R.string.ecg_history), EcgDailyHistoryActivity.class);
        add(getString(R.string.firmware_version), FirmwareUpdateActivity.class);
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("show_simulator", false)) {
            // Positions after this row shift by one when the simulator is shown: Google Fit is at
            // position 10 without it and 11 with it.
            add("Simulator", SimulatorActivity.class);
        }
        // The Google Fit row is always listed; switchGoogleFit decides on each tap whether it
        // turns the feature on or off.
        add("Google Fit", "GOOGLE_FIT");
        if (isPaired(Constants.KEY_BPCUFF)) add("Remove BP cuff", "REMOVE_BP_CUFF");
        if (isPaired("Glucose")) add("Remove glucose meter", "REMOVE_GLUCOSE");
        add("Log out", "LOGOUT");
        // A new adapter is set each time, which is what makes the refreshed labels appear.
        mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mLabels));
    }

    private void add(String label, Object action) {
        mLabels.add(label);
        mActions.add(action);
    }

    private boolean isPaired(String key) {
        List<?> devices = SettingInfoManager.getPairedDeviceInfo(getActivity(), key);
        // Null and empty both mean no device, which hides the matching Remove row.
        return devices != null && devices.size() > 0;
    }

    private void switchGoogleFit() {
        // Turning it off only clears SHOW_GOOGLE_FIT. Turning it on asks for the Fit permissions
        // for the account, and the flag is set later in onActivityResult.
        if (SharePreferenceManager.getInstance().getSharePreference().getBoolean("SHOW_GOOGLE_FIT", false)) {
            SharePreferenceManager.getInstance().getEditor().putBoolean("SHOW_GOOGLE_FIT", false).commit();
        } else {
            FitnessOptions fitnessOptions = GoogleFitManager.getFitnessOptions();
            GoogleSignIn.requestPermissions(this, REQUEST_GOOGLE_FIT, GoogleSignIn.getAccountForExtension(getActivity(), fitnessOptions), fitnessOptions);
        }
    }

    /**
     * GoogleFitManager keeps only the readings from the moment access was granted on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or refused request leaves SHOW_GOOGLE_FIT false and stores no start time.
        if (requestCode == REQUEST_GOOGLE_FIT && resultCode == Activity.RESULT_OK) {
            SharePreferenceManager.getInstance().getEditor().putBoolean("SHOW_GOOGLE_FIT", true)
                    .putLong("GOOGLE_FIT_ON_TIME", System.currentTimeMillis()).commit();
        }
    }

    /**
     * The dialog's tag tells the presenter what to do on OK: remove a device, or anything else
     * logs out.
     */
    private void confirm(String tag) {
        // Only LOGOUT gets the log-out message and an OK button; both remove tags get the remove
        // message and a Remove button.
        boolean logout = "LOGOUT".equals(tag);
        NormalDialog dialog = new NormalDialog();
        Bundle args = new Bundle();
        args.putInt(NormalDialog.TITLE, R.string.app_name);
        args.putInt(NormalDialog.LAYOUT, -1);
        args.putInt(NormalDialog.MSG, logout ? R.string.logout_msg : R.string.remove_device_dialog_msg);
        args.putInt(NormalDialog.POSITIVE, logout ? R.string.ok : R.string.remove);
        args.putInt(NormalDialog.NEGATIVE, R.string.cancel);
        args.putParcelable(NormalDialog.CALLBACK, mPresenter);
        dialog.setArguments(args);
        dialog.show(getActivity().getFragmentManager(), tag);
    }

    @Override
    public void setPresenter(UserFragmentContract.Presenter presenter) {
        mPresenter = (UserFragmentPresenter) presenter;
    }

    @Override
    public void doneLogout() {
        // Clearing the task leaves only LogoActivity, so Back cannot return to the logged-in
        // screens.
        startActivity(new Intent(getActivity(), LogoActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        getActivity().finish();
    }

    /**
     * Rebuilding the list drops the Remove BP cuff row once no cuff is saved under its key.
     */
    @Override
    public void removeBPCuff() {
        fillList();
    }

    @Override
    public void removeGlucose() {
        fillList();
    }
}
