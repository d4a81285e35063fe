/*
 * Lists every ECG recording from one day, each row with its start time and a small chart of its
 * samples. The day's start arrives as the "date" extra. A background thread loads the master
 * records from that time up to one day later into ecgHealthDataList, and the adapter is attached
 * on the UI thread only if any exist. Each row bind starts its own thread, which reloads the
 * detail rows for the record's timestamp, joins their JSON value arrays into the record's queueEcg
 * and then draws them. The zoom button opens EcgChartActivity for the same timestamp.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.WB200ECGDetailData;
import com.pribeto.wristband.data.WB200ECGMasterData;
import com.pribeto.wristband.managers.DbManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;

public class EcgHistoryActivity extends Activity {

    private RecyclerView recyclerView;
    private Activity activity;

    List<WB200ECGMasterData> ecgHealthDataList = new ArrayList<>();

    private long date = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the charts out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.ecg_report_activity);
        activity = this;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.ecgHistory);
        recyclerView.setLayoutManager(layoutManager);

        // Set by EcgDailyHistoryActivity from the tapped day; stays 0 if the extra is absent.
        date = getIntent().getLongExtra("date",0);
        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.ecg_history);
        // Shows only month and day, since every row falls on this date.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        ((TextView) findViewById(R.id.txtSelectedDate)).setText("Date: " + sdf.format(date));
        findViewById(R.id.txtSelectedDate).setVisibility(View.VISIBLE);



        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DbManager dbManager = DbManager.getInstance();


                // records from the selected day, one day in milliseconds
                ecgHealthDataList = dbManager.wb200ECGHistory(date, date + DateUtils.DAY_IN_MILLIS);

                // No adapter is attached when the day has no recordings, so the list stays empty.
                if(ecgHealthDataList.size() > 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EcgHistoryAdapter adapter = new EcgHistoryAdapter();
                            recyclerView.setAdapter(adapter);
                        }
                    });
                }

            }
        });

        thread.start();

    }

    public void onCloseClick(View view)
    {
        finish();
    }

    /**
     * Binds ecgHealthDataList to item_ecg_history_layout rows, each loading its own chart data.
     */
    private class EcgHistoryAdapter extends RecyclerView.Adapter<EcgHistoryAdapter.RViewHolder> {

        @Override
        public EcgHistoryAdapter.RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ecg_history_layout, parent, false);
            RViewHolder viewHolder = new RViewHolder(itemLayoutView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final EcgHistoryAdapter.RViewHolder holder, int position) {
            final WB200ECGMasterData healthData = ecgHealthDataList.get(position);

            // The record goes on the button's tag, and the listener reads it back from the clicked
            // view.
            holder.btnZoom.setTag(healthData);
            holder.btnZoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WB200ECGMasterData hdd = (WB200ECGMasterData)v.getTag();
                    Intent it = new Intent(activity, EcgChartActivity.class);
                    // EcgChartActivity loads the same detail rows by this timestamp for a
                    // full-screen view.
                    it.putExtra("date", hdd.getTimestamp());
                    startActivity(it);
                }
            });

            // Locale.ENGLISH keeps the AM/PM marker in English whatever the device language, so
            // uppercasing always yields a form like 02:30 PM.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            holder.txtDate.setText(sdf.format(healthData.getTimestamp()).toUpperCase());

            // Every bind refills the record's own queue from the database; the loader replaces its
            // contents on the UI thread, so a row that is bound again does not show its samples
            // twice.
            healthData.queueEcg.clear();

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    List<WB200ECGDetailData> listEcgData = DbManager.getInstance().wb200ECGData(healthData.getTimestamp());
                    final List<Integer> values = new ArrayList<>();
                    for (WB200ECGDetailData ecgDetail : listEcgData) {
                        try {
                            // Each detail row holds a JSON array of integers; a row that fails to
                            // parse logs its stack trace and is skipped, and any values added
                            // before the failure stay.
                            JSONArray array = new JSONArray(ecgDetail.getEcgValues());
                            for (int i = 0; i < array.length(); i++) {
                                values.add(array.getInt(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            healthData.queueEcg.clear();
                            healthData.queueEcg.addAll(values);
                            // Draws into the holder captured at bind time, only while it still
                            // shows this row's record.
                            if (holder.btnZoom.getTag() != healthData) {
                                return;
                            }
                            holder.lineChartView_ecg.setLineChartData(ChartDataUtil.getEcgLineChartData(activity, healthData.queueEcg, 0xffff0000));
                            holder.lineChartView_ecg.setZoomLevel(0, 0, 25, false);
                        }
                    });
                }
            });

            thread.start();



        }

        @Override
        public int getItemCount() {
            return ecgHealthDataList.size();
        }

        /**
         * Caches the row's chart, time label and zoom button, looked up once when the row is
         * inflated.
         */
        class RViewHolder extends RecyclerView.ViewHolder {

            private LineChartView lineChartView_ecg;
            private TextView txtDate;
            private View btnZoom;
            public RViewHolder(View itemView) {
                super(itemView);

                this.btnZoom = itemView.findViewById(R.id.btnZoom);
                this.lineChartView_ecg = (LineChartView) itemView.findViewById(R.id.lineChartView_ecg);
                this.txtDate = (TextView) itemView.findViewById(R.id.date);
                // Each row chart is set up once when the holder is created, with the same
                // arguments EcgChartActivity uses; binding only swaps the data.
                ChartDataUtil.initDataChartView(lineChartView_ecg, 0, 500, 7860, -500);
            }
        }
    }
}
