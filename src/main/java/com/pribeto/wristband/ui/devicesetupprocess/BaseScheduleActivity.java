/*
 * Shows and edits the measurement schedules for one type, which a subclass picks through getType
 * and getWritableData. Schedules are read into mScheduleData as a JSON array from shared
 * preferences under a type-specific key. Each is shown as a RecyclerView row with an enable
 * switch. writeData stores the list back and also writes getWritableData to a BLE characteristic
 * for every type except BP_CUFF. writeData also sets isSchedulerChanged by comparing against the
 * text last loaded, and onStop uses that flag to start an upload of all schedules. Adding is
 * blocked once mScheduleLimit entries exist.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.ScheduleData;
import com.pribeto.wristband.data.WritableData;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.utility.JsonSerializer;

import java.util.ArrayList;
import java.util.List;

public  abstract class  BaseScheduleActivity extends Activity {
    public static final int EDIT = 0;
    public static final int DELETE = 1;
    /**
     * This is the Bundle key that carries the long-pressed row index to SingleChoiceDialog.
     */
    public static final String POSITION ="position";
    private View mBtnAddSchedule;
    private RecyclerView listSchedule;
    protected ArrayList<ScheduleData> mScheduleData = new ArrayList<>();
    public RecycleAdapter mAdapter;
    private BleManager mBleManager;
    /**
     * Only writeData sets this flag, so it reflects the most recent write.
     */
    protected boolean isSchedulerChanged = false;
    /**
     * checkLimitation disables adding once the size reaches this value. With the default of 3, a
     * list of 3 entries is full.
     */
    protected int mScheduleLimit = 3;
    private ProgressDialog mDialog =null;
    /**
     * Holds the raw JSON from the last loadData and is the baseline for change detection.
     * writeData never updates it, so writing back the loaded text clears the flag again.
     */
    private String oldScheduler="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_base_schedule);
        findViewById(R.id.txt_title).setVisibility(View.GONE);
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        listSchedule = findViewById(R.id.list_schedule);
        listSchedule.setLayoutManager(new LinearLayoutManager(this));
        // The list must be loaded before the adapter is built, because the adapter reads
        // mScheduleData.
        mScheduleData = loadData();

        mAdapter = new RecycleAdapter();
        listSchedule.setAdapter(mAdapter);
        mBtnAddSchedule = findViewById(R.id.btn_add_schedule);
        mBleManager = BleManager.getInstance(getApplicationContext());

        // checkLimitation needs mBtnAddSchedule, so it runs after findViewById. writeData then
        // pushes the stored schedules to the device and compares them against the text just
        // loaded.
        checkLimitation();
        writeData();
    }

    /**
     * Reloads from preferences and replaces the adapter without writing anything. Through loadData
     * it also resets oldScheduler, the baseline for later change detection.
     */
    public void  resetSchedulerList() {
        mScheduleData = loadData();

        mAdapter = new RecycleAdapter();
        listSchedule.setAdapter(mAdapter);
        mBtnAddSchedule = findViewById(R.id.btn_add_schedule);
        mBleManager = BleManager.getInstance(getApplicationContext());

        checkLimitation();
    }

    /**
     * The call is posted to the UI thread so background callbacks can use it. Each call creates a
     * new dialog, and mDialog keeps only the latest one.
     */
    public void showProgressBar(){
        runOnUiThread(new Runnable() {
            public void run() {
                mDialog =  ProgressDialog.show(BaseScheduleActivity.this, "", getString(R.string.please_wait), true);
                mDialog.setCancelable(false);
            }
        });

    }

    public void hideProgressBar(){
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing() && mDialog != null)
                    mDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("BaseScheduleActivity", "onStop: " + isSchedulerChanged);
        if(isSchedulerChanged){
            // The upload job starts only when the last writeData found a difference. The action
            // extra selects UPLOAD_ALL_SCHEDULER.
            Intent startJobServiceIntent = new Intent(AppState.sContext, AppJobService.class);
            startJobServiceIntent.putExtra("action", IService.UPLOAD_ALL_SCHEDULER);
            WistbandApplication.startAppJobService(AppState.sContext,startJobServiceIntent);
        }
    }

    private ArrayList<ScheduleData> loadData() {
        TypeReference<List<ScheduleData>> type = new TypeReference<List<ScheduleData>>() {};
        // The "[]" default turns a missing key into an empty list. The cast requires the
        // deserializer to return an ArrayList.
        oldScheduler=SharePreferenceManager.getInstance().getSharePreference().getString(getPrefKey(), "[]");
        return  (ArrayList<ScheduleData>) JsonSerializer.deserialize(oldScheduler, type);
    }

    public void showError(String msg){
        new AlertDialog.Builder(this)
                .setMessage(msg).setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    // Dismissing the error dialog also finishes the activity.
                    public void onClick(DialogInterface dialoginterface, int i) {
                        dialoginterface.dismiss();
                        finish();
                    }
                }).create().show();
    }

    /**
     * Reads any preference key by name and leaves oldScheduler untouched.
     */
    public ArrayList<ScheduleData> loadDataBy(String tag) {
        TypeReference<List<ScheduleData>> type = new TypeReference<List<ScheduleData>>() {};
        return  (ArrayList<ScheduleData>) JsonSerializer.deserialize(SharePreferenceManager.getInstance().getSharePreference().getString(tag, "[]"), type);
    }

    public void onCloseClick(View view) {
        finish();
    }

    public void onAddScheduleClick(View v) {
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.show(getFragmentManager(),"add");
    }

    /**
     * A null list is treated like a full one, so the button is disabled. setSelected(true) gives
     * it the disabled look.
     */
    protected void checkLimitation() {
        if (mScheduleData != null) {
            if (mScheduleData.size() >= mScheduleLimit) {
                mBtnAddSchedule.setSelected(true);
                mBtnAddSchedule.setClickable(false);
            } else {
                mBtnAddSchedule.setSelected(false);
                mBtnAddSchedule.setClickable(true);
            }
        } else {
            mBtnAddSchedule.setSelected(true);
            mBtnAddSchedule.setClickable(false);
        }
            }

    /**
     * Returns null for any type not listed. These keys must match the ones used in writeData.
     */
    private String getPrefKey(){
        switch (getType()){
            case BP:
                return  "schedule_bp";
            case SDNN:
                return "schedule_sdnn";
            case SPO2:
                return "schedule_spo2";
            case ECG:
                return "schedule_ecg";
            case BP_CUFF:
                return "schedule_bp_cuff";
        }
        return null;
    }

    abstract ScheduleData.Type getType();

    abstract WritableData getWritableData();

    private class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.RViewHolder> {

        @Override
        public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_schedule_item,parent,false));
        }

        @Override
        public void onBindViewHolder(RViewHolder holder, int position) {
            // The position is stored on every bind because holders are recycled. The listeners
            // read mPosition only when an event fires.
            holder.setPosition(position);
            holder.mTxtTime.setText(mScheduleData.get(position).toString());
            // enabled is a string, so "true" and "TRUE" both turn the switch on. The listener is
            // already attached, so a bind that flips the switch runs onCheckedChanged and
            // therefore writeData.
            holder.mBtn.setChecked(mScheduleData.get(position).enabled.equalsIgnoreCase("true"));
        }

        @Override
        public int getItemCount() {
            return mScheduleData.size();
        }

        public class RViewHolder extends RecyclerView.ViewHolder {
            private TextView mTxtTime;
            private SwitchCompat mBtn;
            private int mPosition;

            public RViewHolder(View v) {
                super(v);
                mTxtTime = v.findViewById(R.id.txt_time);
                mBtn = v.findViewById(R.id.togglebutton);
                // This runs before any bind, while mPosition is still 0, so it shows the first
                // schedule's state until onBindViewHolder sets the real one.
                mBtn.setChecked(mScheduleData.get(mPosition).enabled.equalsIgnoreCase("true"));
                mBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Each toggle updates the model and then immediately stores it and writes
                        // it to the device.
                        mScheduleData.get(mPosition).setEnabled(isChecked);
                        writeData();
                    }
                });
                mTxtTime.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        SingleChoiceDialog dialog = new SingleChoiceDialog();
                        Bundle b = new Bundle();
                        b.putInt(POSITION,mPosition);
                        dialog.setArguments(b);
                        dialog.show(getFragmentManager(),"edit");
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }


            public void setPosition(int position) {
                this.mPosition = position;
            }
        }
    }

    /**
     * Call this after changing mScheduleData from outside the adapter.
     */
    public  void notifyAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    public void  writeData() {
        String key = null;
        String characId = null;
        // BP_CUFF sets only the key, so its schedules are stored but never written over BLE.
        switch (getType()){
            case BP:
                characId = "e2e20400-1b06-4225-a8bd-ab36bacc0756";
                key = "schedule_bp";
                break;
            case SDNN:
                characId = "e2e20600-1b06-4225-a8bd-ab36bacc0756";
                key = "schedule_sdnn";
                break;
            case SPO2:
                characId = "e2e20500-1b06-4225-a8bd-ab36bacc0756";
                key = "schedule_spo2";
                break;
            case ECG:
                characId = "e2e21800-1b06-4225-a8bd-ab36bacc0756";
                key = "schedule_ecg";
                break;
            case BP_CUFF:
                key = "schedule_bp_cuff";
                break;
        }
        // The comparison ignores case. For example, if "[]" was loaded and one schedule is added,
        // the flag becomes true; removing it again gives "[]" and false.
        isSchedulerChanged = !oldScheduler.equalsIgnoreCase(JsonSerializer.serialize(mScheduleData));
        // apply() saves the preference asynchronously.
        SharePreferenceManager.getInstance().getEditor().putString(key, JsonSerializer.serialize(mScheduleData)).apply();
        if(characId != null) {
            // The write result is only logged and the write is not retried.
            boolean writeSuccess = mBleManager.write(characId, getWritableData());
            Log.d("TAG", "writeData: " + isSchedulerChanged + " -- " + writeSuccess);
        }
    }
}
