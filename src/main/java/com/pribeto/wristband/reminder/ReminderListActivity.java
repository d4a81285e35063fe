/*
 * Shows the user's reminders in a list read from the local database and sends enable, edit and
 * delete requests for them. onCreate registers a receiver for the list-reply broadcast, shows a
 * progress dialog that cannot be cancelled, and asks AppJobService for the reminder list. When the
 * reply broadcast arrives, the receiver hides the dialog, shows any "response" text and reloads
 * from the database. Flipping a reminder's switch also registers the receiver for the
 * single-reminder broadcast and starts an update job. reminderData is the list the adapter reads,
 * and loadData replaces it on the UI thread.
 */
package com.pribeto.wristband.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.ReminderData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.utility.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ReminderListActivity extends AppCompatActivity {
    /**
     * EDIT and DELETE are compared with the index of the item picked in the long-press menu, so
     * they must follow the order of the entries in R.array.bp_schedule_edit.
     */
    public static final int EDIT = 0;
    public static final int DELETE = 1;

    public static final String POSITION = "position";
    /**
     * Backing list for the adapter. loadData puts a new list here rather than changing this one,
     * so each adapter call reads whatever list the field holds at that moment.
     */
    protected ArrayList<ReminderData> reminderData = new ArrayList<>();
    public RecycleAdapter mAdapter;
    /**
     * Holds only the most recent progress dialog. Each showProgressBar call overwrites it, so
     * hideProgressBar and onDestroy can reach only the last one shown.
     */
    private Dialog mDialog;
    /**
     * A single receiver instance serves both the list-reply and single-reminder-reply actions. Its
     * filters are changed in onCheckedChanged and onReceive, and it is removed in onDestroy.
     */
    private GetReminderList registerReceiver = new GetReminderList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_list);

        // Remove ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }

        View view = findViewById(R.id.red_actionbar);
        view.setVisibility(View.VISIBLE);
        TextView textView = view.findViewById(R.id.actionbar_title);
        textView.setText(R.string.reminders);


        RecyclerView list = (RecyclerView) findViewById(R.id.list_schedule);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecycleAdapter();
        list.setAdapter(mAdapter);

        // Registered before the job is started, so the reply broadcast cannot arrive before
        // anything is listening for it.
        registerReceiver(registerReceiver, new IntentFilter("com.trkd.getReminderList"));

        // The dialog stays up until the receiver gets a reply and calls hideProgressBar.
        showProgressBar();

        Intent jobService = new Intent(this, AppJobService.class);
        // The "action" extra tells AppJobService which request to run. This activity expects the
        // result as the "com.trkd.getReminderList" broadcast.
        jobService.putExtra("action", IService.GET_REMINDER_LIST);
        WistbandApplication.startAppJobService(this, jobService);
    }


    public void showProgressBar() {
        runOnUiThread(new Runnable() {
            public void run() {

                // The last argument makes the dialog indeterminate, since no progress value is
                // known.
                mDialog = ProgressDialog.show(ReminderListActivity.this, "", getString(R.string.please_wait), true);
                mDialog.setCancelable(false);
            }
        });
    }

    public void hideProgressBar() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The dismiss is skipped once the activity is finishing. onDestroy dismisses a
                // dialog that is still showing.
                if (!isFinishing() && mDialog != null)
                    mDialog.dismiss();

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running the reload in onResume also refreshes the list after the user returns from
        // AddReminderActivity.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // unregisterReceiver throws if the receiver is not registered at this point, so the
        // failure is caught and printed and onDestroy still completes.
        try {
            unregisterReceiver(registerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onResume and after each reply broadcast. Each call starts its own thread, so
     * overlapping calls each replace the list in the order their results reach the UI thread.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read runs off the UI thread, and the field is replaced on the UI
                // thread by a fresh list rather than modified in place.
                final ArrayList<ReminderData> fresh = new ArrayList<>(DbManager.getInstance().getAllReminders());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reminderData = fresh;
                        notifyAdapter();
                    }
                });
            }
        }).start();
    }

    public void onCloseClick(View view) {
        finish();

    }

    public void onAddReminderClick(View view) {
        startActivity(new Intent(this, AddReminderActivity.class));
    }

    public void notifyAdapter() {
        // With zero reminders, the empty view replaces the list and notifyDataSetChanged is not
        // called. The hidden list keeps its old rows until the next non-empty load.
        if (reminderData.size() > 0) {
            findViewById(R.id.emptyView).setVisibility(View.GONE);
            findViewById(R.id.list_schedule).setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
            findViewById(R.id.list_schedule).setVisibility(View.GONE);
        }
    }

    private class RecycleAdapter extends RecyclerView.Adapter<ReminderListActivity.RecycleAdapter.RViewHolder> {

        @Override
        public ReminderListActivity.RecycleAdapter.RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ReminderListActivity.RecycleAdapter.RViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_reminder_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ReminderListActivity.RecycleAdapter.RViewHolder holder, final int position) {
            // The holder stores the position so that the switch listener, which is set only once
            // in the holder's constructor, acts on the reminder bound most recently.
            holder.setPosition(position);
            holder.mTxtTitle.setText(reminderData.get(position).getTitle());
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(reminderData.get(position).getTime());
            // Uses the default locale and time zone and a 12-hour clock with an AM/PM marker,
            // upper-cased so the marker is always in capitals.
            holder.mTxtTime.setText(new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(cal.getTime()).toUpperCase());

            // This can fire the switch listener. Because setPosition already ran, the listener
            // compares isChecked with this same reminder's flag, finds them equal and starts no
            // job.
            holder.mBtn.setChecked(reminderData.get(position).isEnable());

            // Each bind sets a new listener that replaces the old one. The listener captures this
            // bind's position, and the menu and delete dialogs look it up in reminderData when
            // they are clicked.
            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReminderListActivity.this);
                    builder.setItems(R.array.bp_schedule_edit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case ReminderListActivity.EDIT:
                                    ReminderData editReminder = reminderData.get(position);
                                    Intent intent = new Intent(ReminderListActivity.this, AddReminderActivity.class);
                                    // Passing the reminder as an extra requires ReminderData to be
                                    // Serializable or Parcelable.
                                    intent.putExtra("reminder", editReminder);
                                    startActivity(intent);
                                    break;
                                case ReminderListActivity.DELETE:
                                    dialog.dismiss();
                                    new AlertDialog.Builder(ReminderListActivity.this)
                                            .setTitle(R.string.app_name)
                                            .setMessage(R.string.remove_reminder)
                                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // The delete request is sent only when a network is
                                                    // available; otherwise a message dialog is shown.
                                                    // The reminder's fields go to the job as extras
                                                    // through toBundle.
                                                    if (Tool.isNetworkAvailable(ReminderListActivity.this)) {
                                                        showProgressBar();
                                                        Intent jobService = new Intent(ReminderListActivity.this, AppJobService.class);
                                                        jobService.putExtra("action", IService.DELETE_REMINDER);
                                                        jobService.putExtras(reminderData.get(position).toBundle());
                                                        WistbandApplication.startAppJobService(ReminderListActivity.this, jobService);
                                                    } else {
                                                        showValidation("Please check your internet connection.");
                                                    }
                                                }
                                            })
                                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .create()
                                            .show();
                                    break;
                            }
                        }
                    });
                    builder.create().show();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });


        }

        @Override
        public int getItemCount() {

            return reminderData.size();
        }

        public class RViewHolder extends RecyclerView.ViewHolder {

            private TextView mTxtTitle;
            private SwitchCompat mBtn;
            private TextView mTxtTime;
            private View item;
            /**
             * Starts at 0 until onBindViewHolder calls setPosition.
             */
            private int mPosition;

            public RViewHolder(View item) {
                super(item);
                mTxtTime = (TextView) item.findViewById(R.id.txt_time);
                mTxtTitle = (TextView) item.findViewById(R.id.txt_title);
                mBtn = (SwitchCompat) item.findViewById(R.id.togglebutton);

                // In the constructor mPosition is still 0, so this reads the first reminder.
                // onBindViewHolder sets the real state afterwards.
                mBtn.setChecked(reminderData.get(mPosition).isEnable());
                mBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a switch state that differs from the stored flag starts an update.
                        // The setChecked calls in the constructor and in onBindViewHolder match
                        // the stored flag and are skipped.
                        if (isChecked != reminderData.get(mPosition).isEnable()) {
                            showProgressBar();
                            // Registering the same receiver again with a second filter adds the
                            // "com.trkd.getReminder" action, so the single-reminder reply also
                            // reaches onReceive.
                            registerReceiver(registerReceiver, new IntentFilter("com.trkd.getReminder"));
                            ReminderData data = reminderData.get(mPosition);
                            // The in-memory reminder is changed before toBundle, so the job
                            // receives the new state. The reload after the reply then shows what
                            // the database holds.
                            data.setEnable(isChecked);
                            Intent jobService = new Intent(ReminderListActivity.this, AppJobService.class);
                            jobService.putExtra("action", IService.UPDATE_REMINDER);
                            jobService.putExtras(data.toBundle());
                            WistbandApplication.startAppJobService(ReminderListActivity.this, jobService);
                        }
                        // The flag has already been updated when a job is started, so in that case
                        // both logged values are the same.
                        Log.d("TAG", "onCheckedChanged: New->" + isChecked + " Old->" + reminderData.get(mPosition).isEnable());

                    }
                });
                this.item = item;
            }

            public void setPosition(int position) {
                this.mPosition = position;
            }

        }

    }

    private class GetReminderList extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The single-reminder reply is handled like the list reply, and then the receiver's
            // filters are reset.
            if (intent.getAction().equalsIgnoreCase("com.trkd.getReminder")) {
                hideProgressBar();
                if (intent.hasExtra("response")) {
                    showValidation(intent.getStringExtra("response"));
                }
                loadData();

                try {
                    // Unregistering removes both filters. Registering again with only the list
                    // filter returns the receiver to the state onCreate set up.
                    unregisterReceiver(registerReceiver);
                    registerReceiver(registerReceiver, new IntentFilter("com.trkd.getReminderList"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (intent.getAction().equalsIgnoreCase("com.trkd.getReminderList")) {
                hideProgressBar();
                if (intent.hasExtra("response")) {
                    showValidation(intent.getStringExtra("response"));
                }
                loadData();
            }
        }
    }

    /**
     * Shows a message dialog with a single OK button that only dismisses it.
     */
    private void showValidation(String message) {
        (new AlertDialog.Builder(this))
                .setMessage(message)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
