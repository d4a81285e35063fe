/*
 * Shows a list dialog of edit and delete actions for the schedule entry at the "position"
 * argument. Edit opens a TimePickerFragment with the same position so that the picked time
 * replaces that entry. Delete removes the entry from the host BaseScheduleActivity, then refreshes
 * the adapter, re-checks the limit and writes the data.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pribeto.wristband.R;

/**
 * SingleChoiceDialog class extends DialogFragment for the single input dialog
 */

public class SingleChoiceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The position is read once and captured by the click listener for both actions.
        final int pos = getArguments().getInt("position");
        builder.setItems(R.array.bp_schedule_edit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the index of the tapped item in R.array.bp_schedule_edit, so the EDIT
                // and DELETE constants must match the order of that array.
                switch (which) {
                    case BaseScheduleActivity.EDIT:
                        TimePickerFragment fragment = new TimePickerFragment();
                        Bundle arg = new Bundle();
                        arg.putInt("position", pos);
                        fragment.setArguments(arg);
                        fragment.show(getActivity().getFragmentManager(), "timePicker");
                        break;
                    case BaseScheduleActivity.DELETE:
                        // Deletion happens only when hosted by a BaseScheduleActivity; in any
                        // other host the tap does nothing.
                        if (getActivity() instanceof BaseScheduleActivity) {
                            BaseScheduleActivity activity = ((BaseScheduleActivity) getActivity());
                            activity.isSchedulerChanged = true;
                            activity.mScheduleData.remove(pos);
                            activity.notifyAdapter();
                            // The limit is re-checked after the removal, because the count has
                            // just dropped. For example, removing the only ECG entry takes the
                            // count from 1 to 0, below the cap of 1.
                            activity.checkLimitation();
                            activity.writeData();
                        }
                        break;
                }
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
