/*
 * Lists one row per day of stored ECG daily totals and lets the user open a day's recordings.
 * onCreate sets up a vertical RecyclerView, then a background thread loads every daily record of
 * type 101 into healthDailyDataArrayList. The adapter is attached on the UI thread only when that
 * list is non-empty, so an empty history leaves the list blank. The adapter reads the shared list
 * directly, and tapping a day with a non-zero count starts EcgHistoryActivity with that day's
 * date.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.HealthDailyData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EcgDailyHistoryActivity extends Activity {

    List<Integer> queueEcg = new ArrayList<>();
    private RecyclerView recyclerView;
    List<HealthDailyData> healthDailyDataArrayList = new ArrayList<>();

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the list out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.ecg_report_activity);
        activity = this;


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.ecgHistory);
        recyclerView.setLayoutManager(layoutManager);


        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.ecg_history);


        Thread threadData = new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager dbManager = DbManager.getInstance();
                // 101 is the daily data type for ECG records
                healthDailyDataArrayList = dbManager.getDailyAllDataByType(101);
                // The list is replaced before the adapter is created, so the adapter only ever
                // reads the loaded records.
                if(healthDailyDataArrayList.size() > 0)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EcgDailyHistoryAdapter adapter = new EcgDailyHistoryAdapter();
                            recyclerView.setAdapter(adapter);
                        }
                    });

                }


            }
        });

        threadData.start();

    }

    public void onCloseClick(View view)
    {
        finish();
    }

    /**
     * Binds healthDailyDataArrayList to view_history_item rows, one row per daily record.
     */
    private class EcgDailyHistoryAdapter extends RecyclerView.Adapter<EcgDailyHistoryAdapter.RViewHolder> {

        @Override
        public EcgDailyHistoryAdapter.RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_history_item, parent, false);
            RViewHolder viewHolder = new RViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(EcgDailyHistoryAdapter.RViewHolder holder, int position) {
            // Row positions map one-to-one onto healthDailyDataArrayList.
            final HealthDailyData healthData = healthDailyDataArrayList.get(position);
            Log.d("TAG", "run: "+healthData);


            // getDate is read as epoch milliseconds and printed with UiTool.dailyDateFormat.
            holder.txtDate.setText(UiTool.dailyDateFormat.format(new Date(healthData.getDate())));
            // The arrow starts hidden and is shown again only in the non-zero branch, where the
            // row also becomes clickable.
            holder.next.setVisibility(View.INVISIBLE);
            holder.txtTitle.setText("ECG Data Count");

            // A zero value means no ECG that day: the row shows the noMeasurement view and gets no
            // click listener.
            if (healthData.getValue() == 0) {
                holder.txtNumber.setText("No Measurement");
                holder.txtNumber.setVisibility(View.GONE);
                holder.noMeasurement.setVisibility(View.VISIBLE);
                holder.txtUnit.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                holder.itemView.setClickable(false);
                holder.itemView.setTag(null);

            } else {
                holder.txtNumber.setVisibility(View.GONE);
                holder.noMeasurement.setVisibility(View.GONE);
                holder.next.setVisibility(View.VISIBLE);
                holder.txtUnit.setVisibility(View.GONE);

                // The count reaches the user through the title, e.g. a value of 3 reads "ECG Data
                // Count " followed by Tool.formatNumber(3); txtNumber gets the same text but stays
                // hidden.
                holder.txtNumber.setText(Tool.formatNumber(healthData.getValue()));
                holder.txtTitle.setText("ECG Data Count "+Tool.formatNumber(healthData.getValue()));
                // The record goes on the row's tag, and the listener reads it back from the
                // clicked view instead of capturing the position.
                holder.itemView.setTag(healthData);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HealthDailyData hdd = (HealthDailyData)v.getTag();
                        Intent it = new Intent(activity, EcgHistoryActivity.class);
                        // EcgHistoryActivity queries recordings from this date up to one day
                        // later.
                        it.putExtra("date", hdd.getDate());
                        startActivity(it);
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
            return healthDailyDataArrayList.size();
        }

        /**
         * Caches the row's child views, looked up once when the row is inflated.
         */
        class RViewHolder extends RecyclerView.ViewHolder {

            private TextView txtDate, txtNumber, txtUnit, txtTitle, noMeasurement;
            private View next;



            public RViewHolder(View itemView) {
                super(itemView);

                txtDate = (TextView) itemView.findViewById(R.id.date);
                txtNumber = (TextView) itemView.findViewById(R.id.count);
                txtUnit = (TextView) itemView.findViewById(R.id.unit);
                txtTitle = (TextView) itemView.findViewById(R.id.title);
                noMeasurement = (TextView) itemView.findViewById(R.id.noMeasurement);
                next = itemView.findViewById(R.id.img_next);
            }
        }
    }

    private class ECGDailyData {
        public String date;
        public int date_count = 0;

        public ECGDailyData(String date, int date_count) {

            this.date = date;
            this.date_count = date_count;
        }
    }

}
