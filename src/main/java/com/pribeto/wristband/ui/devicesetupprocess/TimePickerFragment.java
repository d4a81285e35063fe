/*
 * Shows a time picker that opens at the current time with the minute rounded down to the picker
 * interval. On confirmation it rejects a time already used by any entry stored under four schedule
 * preference keys. Otherwise it edits the entry at the "position" argument, or appends a new entry
 * when there are no arguments, and then refreshes the host, re-checks the limit and writes the
 * data.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.ScheduleData;

import java.util.Calendar;
import java.util.List;

/**
 * TimePickerFragment class extends DialogFragment for the time input dialog
 */

public class TimePickerFragment extends DialogFragment
        implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY gives 0–23, so the picker's initial hour does not depend on AM/PM.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Round minute down to 5 minutes
        minute -= minute % IntervalTimePickerDialog.TIME_PICKER_INTERVAL;
        if (minute == 60) {
            minute = 0;
        }

        return new IntervalTimePickerDialog(
                getActivity(), R.style.PickerStyle, this, hour, minute, false);
    }

    /**
     * Loads each preference key's schedules through the host activity and returns true on the
     * first exact hour and minute match. When an entry is being edited, its own saved time also
     * counts as a match.
     */
    boolean checkIfduplicateTime(int hour, int minute) {
        String pref[] = new String[]{"schedule_bp",
                "schedule_sdnn",
                "schedule_spo2",
                "schedule_bp_cuff"};
        for (String prefenence: pref) {
            // If the host is not a BaseScheduleActivity, no lists are loaded and the method
            // returns false.
            if (getActivity() instanceof BaseScheduleActivity) {
                BaseScheduleActivity activity = ((BaseScheduleActivity) getActivity());
                List<ScheduleData> loaddata = activity.loadDataBy(prefenence);
                for (ScheduleData scheduleData: loaddata) {
                    if (scheduleData.hours == hour && minute == scheduleData.minutes) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Do something with the time chosen by the user
        if (checkIfduplicateTime(hour, minute)) {
            Toast.makeText(getActivity(), R.string.duplicate_schedule, Toast.LENGTH_LONG).show();
            return;
        }
        if (getActivity() instanceof BaseScheduleActivity) {
            BaseScheduleActivity activity = ((BaseScheduleActivity) getActivity());
            Bundle arg = getArguments();
            activity.isSchedulerChanged = true;
            // The arguments choose the mode. SingleChoiceDialog passes a position, which updates
            // that entry; a fragment created without arguments appends a new ScheduleData built
            // with true as its third argument.
            if (arg != null) {
                int pos = arg.getInt("position");
                activity.mScheduleData.get(pos).setTime(hour, minute);
            } else {
                activity.mScheduleData.add(new ScheduleData(hour, minute, true));
            }
            activity.notifyAdapter();
            // The count may have grown, so the limit is re-checked before the list is written.
            activity.checkLimitation();
            activity.writeData();
        }
    }
}
