/*
 * Shows one ECG recording full screen. It reads the recording's timestamp from the "date" extra
 * and shows it in the header. A background thread then loads every detail row stored for that
 * timestamp and joins their JSON value arrays into queueEcg in row order. The samples are drawn on
 * the UI thread. EcgHistoryActivity opens this screen with a record's timestamp.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.WB200ECGDetailData;
import com.pribeto.wristband.managers.DbManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;

public class EcgChartActivity extends Activity {
    private LineChartView lineChartView_ecg;
    /**
     * Holds the joined samples; the loader thread fills it once before the chart reads it.
     */
    List<Integer> queueEcg = new ArrayList<>();

    private Activity activity;
    private long date = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.ecg_chart_activity);
        activity = this;

        // Without the extra the value stays 0, so the header shows the epoch and the query asks
        // for timestamp 0.
        date = getIntent().getLongExtra("date",0);


        ((TextView) findViewById(R.id.actionbar_title)).setText(R.string.ecg_history);
        // Prints month/day/two-digit year and 12-hour time; uppercasing turns the am/pm marker
        // into AM or PM.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm a");
        ((TextView) findViewById(R.id.txtSelectedDate)).setText("Date & Time: " + sdf.format(date).toUpperCase());
        findViewById(R.id.txtSelectedDate).setVisibility(View.VISIBLE);

        lineChartView_ecg = (LineChartView) findViewById(R.id.lineChartView_ecg);
        // Sets up the chart before any data arrives, with the same arguments EcgHistoryActivity
        // uses for its row charts.
        ChartDataUtil.initDataChartView(lineChartView_ecg, 0, 500, 7860, -500);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<WB200ECGDetailData> listEcgData = DbManager.getInstance().wb200ECGData(date);
                for (WB200ECGDetailData ecgDetail : listEcgData) {
                    try {
                        // Each row's values are a JSON array of integers; a row that fails to
                        // parse logs its stack trace and is skipped, and any values added before
                        // the failure stay.
                        JSONArray array = new JSONArray(ecgDetail.getEcgValues());
                        for (int i = 0; i < array.length(); i++) {
                            queueEcg.add(array.getInt(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Views may only be touched on the UI thread, so the finished list is drawn there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lineChartView_ecg.setLineChartData(ChartDataUtil.getEcgLineChartData(activity, queueEcg, 0xffff0000));
                        // Zooms in by a factor of 25 around the origin without animation, so only
                        // the start of the trace shows at first.
                        lineChartView_ecg.setZoomLevel(0, 0, 25, false);
                    }
                });
            }
        });

        thread.start();


    }

    public void onCloseClick(View view)
    {
        finish();
    }
}
