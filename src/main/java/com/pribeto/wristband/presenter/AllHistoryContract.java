/*
 * Declares the view and presenter pair for the all-history screen. The presenter returns chart
 * data from the MPAndroidChart library and lists of EstimatedValue, and most of these are wrapped
 * in RxJava Observables, so callers must subscribe to get results. The view is told through
 * loadCacheDone when cached data is ready.
 */
package com.pribeto.wristband.presenter;

import android.os.Parcelable;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.pribeto.wristband.data.AllHistorySummary;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.TabInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public interface AllHistoryContract {
    interface View extends BaseView<Presenter> {
        Presenter getPresenter();
        void loadCacheDone();
    }

    /**
     * Because the presenter must be Parcelable, an implementation can be put into a Bundle or
     * Intent and rebuilt from it.
     */
    interface Presenter extends BasePresenter,Parcelable {
        void setView(View view);
        Observable<List<CandleEntry>> loadWeekCandleEntries(long date);
        Observable<ArrayList<EstimatedValue>> loadRawData(long startDate, long endDate);
        Observable<List<EstimatedValue>> loadWeeklyData(long startDate);
        Observable<List<EstimatedValue>> loadMonthlyData(long startDate);
        Observable<List<EstimatedValue>> loadYearData(long startDate);
        Observable<List<EstimatedValue>> loadSeasonData(long fromDate);
        Observable<ArrayList<EstimatedValue>> loadDailyData(long startDate, long endDate);
        /**
         * Unlike most of the loaders, this one returns its list directly, so the list is produced
         * on the caller's thread before the call returns.
         */
        List<Entry> getDataSet(long startDate, long endDate, int type);
        Observable<AllHistorySummary> loadAllHistorySummary();
        Observable<List<Entry>> loadWeekEntries(long date);
        Observable<List<Entry>> loadWeekEntries(int dataType, long weekStart);
        Observable<BarDataSet> loadWeekBarDataSet(long weekStart);
        TabInfo getTabInfo();
        void onDestory();

    }
}
