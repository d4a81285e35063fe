/*
 * Restricts minutes to five-minute steps by correcting the picker whenever it reports a minute off
 * the step.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

public class IntervalTimePickerDialog extends TimePickerDialog {
    public static final int TIME_PICKER_INTERVAL = 5;
    /**
     * Set only while this class moves the picker itself, so that the change event it causes is
     * ignored.
     */
    private boolean mIgnoreEvent = false;

    public IntervalTimePickerDialog(Context context,
                                    int theme,
                                    OnTimeSetListener listener,
                                    int hourOfDay, int minute,
                                    boolean is24HourView) {
        super(context, theme, listener, hourOfDay, minute, is24HourView);
    }

    // Snaps the minute down to the nearest multiple of the interval
    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        // setMinute below fires onTimeChanged again, and this check makes that nested call return
        // at once.
        if (mIgnoreEvent)
            return;
        if (minuteOfHour % TIME_PICKER_INTERVAL != 0) {
            // For example, 37 gives 37 - 37 % 5 = 37 - 2 = 35.
            minuteOfHour = minuteOfHour - (minuteOfHour % TIME_PICKER_INTERVAL);
            if (minuteOfHour == 60)
                minuteOfHour = 0;
            mIgnoreEvent = true;
            timePicker.setMinute(minuteOfHour);
            mIgnoreEvent = false;
        }
    }
}
