/*
 * Drives the reminder form. It finds the fields under the given parent view and prefills defaults
 * or an existing reminder. It then answers clicks on the date, time and repeat fields and on save.
 * Chosen values live in view tags: milliseconds for the date and time fields, and an index into
 * the repeat array for the repeat field. Save reads these tags back. selectedView records which
 * field opened a picker, so the picker callback knows where to write. Save checks the title,
 * description, a future start and the network, then sends an add or update intent to
 * AppJobService; the activity learns the outcome through its broadcast receiver.
 */
package com.pribeto.wristband.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddReminderPresenter implements AddReminderContract.Presenter, View.OnClickListener {
    private AddReminderContract.View mView;
    private Activity mActivity;
    /**
     * onClick and save cast these tags to long or read them as the repeat index; init sets the
     * startDate, startTime and repeatMode tags.
     */
    private TextView startDate, endDate, startTime, endTime, repeatMode;
    private EditText title, description;
    private CheckBox chkSnooze;
    /**
     * Locale.ENGLISH keeps digits and the AM/PM marker independent of the device locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    /**
     * Set on every click and cleared after a picker writes its value or after save fails
     * validation.
     */
    private View selectedView = null;
    /**
     * Filled from the reminder being edited; they stay 0 and "" in add mode.
     */
    private long id=0;
    private String serverId="";

    protected AddReminderPresenter(Parcel in) {
    }

    /**
     * The view must be an Activity because of the cast. With data, the save label becomes
     * update_version, and onClick later compares against that label to choose update or add.
     */
    public AddReminderPresenter(AddReminderContract.View mView, View mParentView, ReminderData data) {
        this.mView = mView;
        mView.setPresenter(this);
        mActivity = (Activity) this.mView;
        init(mParentView);
        if(data!=null)
        {
            Button save = mParentView.findViewById(R.id.save);
            save.setText(R.string.update_version);
            id=data.getUid();
            serverId=data.getServerId();
            setData(data);
        }

    }
        /**
         * Both start tags get the same full timestamp. Save takes the date from one tag and the
         * hour and minute from the other, so together they rebuild the stored time with seconds
         * dropped. The repeat string is parsed as an index, so "2" selects the third entry of
         * R.array.repeat.
         */
        private void setData(ReminderData data)
        {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(data.getTime());
            startDate.setText(dateFormat.format(mCal.getTime()));
            startDate.setTag(mCal.getTimeInMillis());
            startTime.setText(timeFormat.format(mCal.getTime()));
            startTime.setTag(mCal.getTimeInMillis());
            chkSnooze.setChecked(data.isSnooze_enable());
            String mRepeat[] = mActivity.getResources().getStringArray(R.array.repeat);
            repeatMode.setText(mRepeat[Integer.parseInt(data.getRepeat())]);
            repeatMode.setTag(Integer.parseInt(data.getRepeat()));
            description.setText(data.getDescription());
            title.setText(data.getTitle());

        }
    /**
     * The date defaults to now. The time moves one hour ahead and then to minute 0, so at 14:37 it
     * shows 03:00 PM. The repeat index starts at 0.
     */
    private void init(View mParentView) {
        Calendar mCal = Calendar.getInstance();
        startDate = mParentView.findViewById(R.id.txtStartDate);
        startTime = mParentView.findViewById(R.id.txtStartTime);
        endDate = mParentView.findViewById(R.id.txtEndDate);
        endTime = mParentView.findViewById(R.id.txtEndTime);
        repeatMode = mParentView.findViewById(R.id.txtRepeat);
        title = mParentView.findViewById(R.id.edtTitle);
        description = mParentView.findViewById(R.id.edtDescription);
        chkSnooze = mParentView.findViewById(R.id.chkSnoozeEnable);
        startDate.setText(dateFormat.format(mCal.getTime()));
        startDate.setTag(mCal.getTimeInMillis());
        mCal.add(Calendar.HOUR_OF_DAY, 1);
        mCal.set(Calendar.MINUTE, 0);
        startTime.setText(timeFormat.format(mCal.getTime()));
        startTime.setTag(mCal.getTimeInMillis());
        startDate.setOnClickListener(this);
        startTime.setOnClickListener(this);
        endDate.setOnClickListener(this);
        endTime.setOnClickListener(this);
        repeatMode.setOnClickListener(this);
        repeatMode.setTag(0);
        View mButton = mParentView.findViewById(R.id.save);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onClick(View v) {
        selectedView = v;
        switch (v.getId()) {
            case R.id.txtStartDate: {
                Calendar mCal = Calendar.getInstance();
                // The tag is unboxed to long and seeds the picker with the currently stored date.
                mCal.setTimeInMillis((long) v.getTag());
                showDatePickerDialog(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case R.id.txtStartTime: {
                Calendar mCal = Calendar.getInstance();
                mCal.setTimeInMillis((long) v.getTag());
                showTimePickerDialog(mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE));
                break;
            }
            case R.id.txtEndDate: {
                Calendar mCal = Calendar.getInstance();
                mCal.setTimeInMillis((long) v.getTag());
                showDatePickerDialog(mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH), mCal.get(Calendar.DAY_OF_MONTH));
                break;
            }
            case R.id.txtEndTime: {
                Calendar mCal = Calendar.getInstance();
                mCal.setTimeInMillis((long) v.getTag());
                showTimePickerDialog(mCal.get(Calendar.HOUR_OF_DAY), mCal.get(Calendar.MINUTE));
                break;
            }
            case R.id.txtRepeat:
                showRepeatDialog();
                break;
            case R.id.save: {
                // Checks run in order: title, description, start in the future, then network. Each
                // failure shows an alert and stays on the form.
                if (title.getText().toString().trim().length() == 0) {
                    showValidation(mActivity.getString(R.string.empty_title));
                    selectedView = null;
                } else if (description.getText().toString().trim().length() == 0) {
                    showValidation(mActivity.getString(R.string.empty_description));
                    selectedView = null;
                } else {
                    // The date fields come from the startDate tag and the hour and minute from the
                    // startTime tag, with seconds and milliseconds zeroed. A date tag at 09:12 on
                    // one day and a time tag at 15:00 on another day give 15:00:00.000 on the date
                    // tag's day.
                    Calendar mStartDate = Calendar.getInstance();
                    mStartDate.setTimeInMillis((long) startDate.getTag());
                    Calendar mStartTime = Calendar.getInstance();
                    mStartTime.setTimeInMillis((long) startTime.getTag());
                    mStartDate.set(Calendar.HOUR_OF_DAY, mStartTime.get(Calendar.HOUR_OF_DAY));
                    mStartDate.set(Calendar.MINUTE, mStartTime.get(Calendar.MINUTE));
                    mStartDate.set(Calendar.SECOND, 0);
                    mStartDate.set(Calendar.MILLISECOND, 0);

                    Calendar mCurrentDate = Calendar.getInstance();
                    // Only a strictly later start passes; a start equal to now is rejected with
                    // date_validation.
                    if (mStartDate.getTimeInMillis() > mCurrentDate.getTimeInMillis()) {
                        if(!Tool.isNetworkAvailable(mActivity))
                        {   selectedView = null;
                            showValidation("Please check your internet connection.");
                            return;}
                        // The button stays disabled from here on, because this class never enables
                        // it again.
                        v.setEnabled(false);
                        mView.showProgressBar();
                        // The repeat index is stored as a string, the same form that setData
                        // parses back.
                        ReminderData mData = new ReminderData(title.getText().toString(),description.getText().toString(),repeatMode.getTag().toString(),mStartDate.getTimeInMillis(),chkSnooze.isChecked(),true);
                         Intent mIntent = new Intent(mActivity, AppJobService.class);
                        // Update or add is chosen by comparing the button label with the
                        // update_version string set in the constructor.
                        if(((Button)v).getText().toString().equals(mActivity.getResources().getString(R.string.update_version))) {
                            mData.setServerId(serverId);
                            mData.setUid(id);
                            mIntent.putExtra("action",IService.UPDATE_REMINDER);
                        }
                        else{
                            // A new reminder is sent with an empty server id.
                            mData.setServerId("");
                            mIntent.putExtra("action",IService.ADD_REMINDER);

                        }
                        // The reminder's fields travel as extras next to the action key read by
                        // the service.
                        mIntent.putExtras(mData.toBundle());
                        WistbandApplication.startAppJobService(mActivity,mIntent);

                    } else {
                        showValidation(mActivity.getString(R.string.date_validation));
                        selectedView = null;
                    }
                }
                break;
            }
        }
    }

    /**
     * Dismissing only closes the alert; the form stays open for correction.
     */
    private void showValidation(String msg) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        mBuilder.setMessage(msg).setTitle(mActivity.getString(R.string.app_name))
                .setPositiveButton(mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    /**
     * The tapped position is saved as the tag, so the tag always indexes the same repeat array.
     */
    private void showRepeatDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mActivity);
        final String mRepeat[] = mActivity.getResources().getStringArray(R.array.repeat);
        mBuilder.setItems(mRepeat, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                repeatMode.setText(mRepeat[which]);
                repeatMode.setTag(which);
            }
        });
        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }


    private void showDatePickerDialog(int year, int month, int day) {
        DatePickerDialog mDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar mCal = Calendar.getInstance();
                mCal.set(Calendar.YEAR, year);
                mCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                mCal.set(Calendar.MONTH, month);
                // The field that opened the picker receives the value, and selectedView is then
                // cleared.
                if (selectedView.getId() == R.id.txtStartDate) {
                    startDate.setText(dateFormat.format(mCal.getTime()));
                    startDate.setTag(mCal.getTimeInMillis());
                    selectedView = null;
                } else if (selectedView.getId() == R.id.txtEndDate) {
                    endDate.setText(dateFormat.format(mCal.getTime()));
                    endDate.setTag(mCal.getTimeInMillis());
                    selectedView = null;
                }
            }
        }, year, month, day);
        mDialog.show();
    }

    private void showTimePickerDialog(int hour, int minute) {
        TimePickerDialog mDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                // The calendar keeps today's date, and save uses only the hour and minute from
                // this tag, zeroing the seconds itself.
                Calendar mCal = Calendar.getInstance();
                mCal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCal.set(Calendar.MINUTE, minuteOfHour);
                if (selectedView.getId() == R.id.txtStartTime) {
                    // Upper-cased so the AM/PM marker appears in capitals on the start time.
                    startTime.setText(timeFormat.format(mCal.getTime()).toUpperCase());
                    startTime.setTag(mCal.getTimeInMillis());
                    selectedView = null;
                } else if (selectedView.getId() == R.id.txtEndTime) {
                    endTime.setText(dateFormat.format(mCal.getTime()));
                    endTime.setTag(mCal.getTimeInMillis());
                    selectedView = null;
                }
            }
        }, hour, minute, false);
        mDialog.show();
    }
}
