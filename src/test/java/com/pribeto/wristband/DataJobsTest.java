package com.pribeto.wristband;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pribeto.wristband.data.Cache;
import com.pribeto.wristband.data.HealthData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;

import org.junit.Test;
import com.google.android.material.tabs.TabLayout;
import android.widget.TabHost;
import java.util.Arrays;
import android.view.ViewGroup;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import java.util.ArrayList;
import java.util.List;
import static org.junit.Assert.assertTrue;
import com.google.firebase.FirebaseApp;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.github.mikephil.charting.charts.Chart;
import com.pribeto.wristband.ui.dashboard.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DataJobsTest extends AppTest {

    /** Runs the AppJobService intents the app has started, each to its end. */
    static void runJobs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (!next.getComponent().getClassName().equals(AppJobService.class.getName())) continue;
            int action = next.getIntExtra("action", 0);
            if (action != 1 && action != 5 && action != 6 && action != 7 && action != 18) continue;
            ServiceController<AppJobService> c = Robolectric.buildService(AppJobService.class, next).create().startCommand(0, 1);
            for (int i = 0; i < 100 && !shadowOf(c.get()).isStoppedBySelf(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        }
    }

    static void store(int type, long time, float value, float value2) throws Exception {
        HealthData d = new HealthData(type, time, value, false);
        d.setValue2(value2);
        Cache.getInstance().addData(d);
        runJobs();
    }

    /** The dashboard as login opens it; Firebase as the host's init provider would set it up. */
    static DataMainPageActivity dashboard() throws Exception {
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        DataMainPageActivity a = Robolectric.buildActivity(DataMainPageActivity.class).setup().get();
        settle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void latestValues() throws Exception {
        long now = System.currentTimeMillis();
        store(21, now - 60000, 72, 0);
        store(40976, now - 30000, 128, 84);
        DataMainPageActivity a = dashboard();
        assertEquals("72", ((TextView) a.findViewById(R.id.hr_value)).getText().toString());
        assertEquals("128", ((TextView) a.findViewById(R.id.real_sbp_value)).getText().toString());
    }

    static void settle() throws Exception {
        for (int i = 0; i < 30; i++) { ShadowLooper.idleMainLooper(); Thread.sleep(20); }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        settle();
        return a;
    }

    /** The y values the charts under view were handed, first chart first. */
    static List<Float> chartValues(View view) {
        List<Float> ys = new ArrayList<>();
        if (view instanceof Chart && ((Chart<?>) view).getData() != null) {
            for (Object set : ((Chart<?>) view).getData().getDataSets()) {
                IDataSet<?> d = (IDataSet<?>) set;
                for (int i = 0; i < d.getEntryCount(); i++) ys.add(d.getEntryForIndex(i).getY());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ys.addAll(chartValues(((ViewGroup) view).getChildAt(i)));
        }
        return ys;
    }

    @Test
    public void historyPerMetric() throws Exception {
        long now = System.currentTimeMillis();
        store(40967, now - 120000, 95, 0);
        store(40967, now - 60000, 97, 0);
        Spo2HistoryOverviewActivity a = Robolectric.buildActivity(Spo2HistoryOverviewActivity.class,
                new Intent().putExtra("data_type", 40967)).setup().get();
        settle();
        assertTrue(chartValues(a.findViewById(R.id.week_graphic)).contains(96f));
        RecyclerView list = a.findViewById(R.id.listview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.getChildAt(0);
        assertEquals("96", ((TextView) row.findViewById(R.id.count)).getText().toString());
        row.performClick();
        Activity today = follow(a);
        assertEquals(Arrays.asList(95f, 97f), chartValues(today.findViewById(R.id.chart_area)));
        today.findViewById(R.id.img_btn_right).performClick();
        Activity detail = follow(today);
        assertEquals(Arrays.asList(95f, 97f), chartValues(detail.getWindow().getDecorView()));
        a.onWatchAllHistoryClick(null);
        Activity all = follow(a);
        TabHost tabs = all.findViewById(R.id.all_history_tab);
        for (int tab = 0; tab < 4; tab++) {  // week, month, season, year: each averages to 96
            tabs.setCurrentTab(tab);
            settle();
            assertTrue(chartValues(all.findViewById(R.id.realtabcontent)).contains(96f));
        }
    }

    @Test
    public void sixHourSummary() throws Exception {
        long now = System.currentTimeMillis();
        store(21, now - 3 * 3600000, 60, 0);
        store(21, now - 3600000, 81, 0);
        store(21, now - 7 * 3600000, 150, 0);  // before the 6 hours
        store(40968, now - 2 * 3600000, 120, 80);
        store(40968, now - 1800000, 131, 91);
        DataMainPageActivity a = dashboard();
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(4).select();
        settle();
        assertEquals("70", text(a, R.id.avg_hr_value));
        assertEquals("60", text(a, R.id.min_hr_value));
        assertEquals("81", text(a, R.id.max_hr_value));
        assertEquals(String.format("%3d/%3d", 125, 85), text(a, R.id.avg_sbp_value));
        assertEquals(String.format("%3d/%3d", 131, 91), text(a, R.id.max_sbp_value));
        assertEquals(String.format("%3d/%3d", 120, 80), text(a, R.id.min_sbp_value));
    }
}
