/*
 * Shows one time granularity of a history (week, month, season or year, chosen by the
 * KEY_TIME_TYPE argument) as a swipeable pager of chart pages. onCreateView reads the tab info
 * from the hosting AllHistoryMainActivity. It then loads the history summary on an io thread and,
 * on the main thread, stores it and creates or refreshes the pager adapter. The adapter reads
 * mHistorySummary for both the page count and each page's start time and title. Each page's chart
 * kind follows the tab's data type, and its time range reaches the page through its argument
 * bundle.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.AllHistorySummary;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.util.Date;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AllHistoryChildFragment extends Fragment {
    /**
     * One of the time-type codes 11 to 14 set by AllHistoryMainTabFragment. Any other value gives
     * a single page that starts now and has an empty title.
     */
    private int mTimeType;
    /**
     * Stays null until the asynchronous load delivers. It is written and read on the main thread,
     * so the adapter sees either null or a complete summary.
     */
    private AllHistorySummary mHistorySummary;
    private TabInfo mTabInfo;

    private FragmentManager fragmentManager;
    private Subscription mSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootViews = inflater.inflate(R.layout.fragment_tab_history_base, container, false);
        final ViewPager pager = (ViewPager) rootViews.findViewById(R.id.pager);

        // The cast requires this fragment to be hosted by AllHistoryMainActivity; any other host
        // throws ClassCastException here.
        mTabInfo = ((AllHistoryMainActivity) getActivity()).getTabInfo();

        Bundle bundle = getArguments();
        // The arguments must be supplied by the tab host, which attaches a bundle holding only the
        // time type.
        mTimeType = bundle.getInt(AllHistoryMainTabFragment.KEY_TIME_TYPE);

        // A fragment that is not attached returns the bare layout and subscribes to nothing.
        if (!isAdded()) {

            return rootViews;
        }
        Log.e("Fragment 2", "onCreateView: ");
        // The child manager is stored for the adapter, which is only created later, inside the
        // subscription callback.
        fragmentManager = getChildFragmentManager();

        mSubscription = ((AllHistoryMainActivity) getActivity()).getPresenter().loadAllHistorySummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AllHistorySummary>() {
                    @Override
                    public void call(AllHistorySummary historySummary) {
                        Log.d("Cache", "load history summary completed");
                        Log.d("Cache", historySummary.toString());
                        mHistorySummary = historySummary;

                        // The first emission installs the adapter; any later emission asks the
                        // existing adapter to rebuild, so pages are refreshed instead of a second
                        // adapter being created.
                        if (pager.getAdapter() == null)
                            pager.setAdapter(new ViewPagerAdapter(fragmentManager));
                        else
                            pager.getAdapter().notifyDataSetChanged();
                    }
                });

        return rootViews;
    }

    @Override
    public void onDestroyView() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        super.onDestroyView();
    }


    /**
     * Pages map one-to-one onto the entries of the summary list that matches mTimeType. Position 0
     * always stands for the current period, computed from the clock rather than taken from the
     * list.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            long now = new Date().getTime();
            long timeStart = now;
            String timeTitle = "";

            // For mTimeType 12 at position 2, the title is UiTool.getTimeTitle(12, months.get(2))
            // and the start is months.get(2). At position 0 the this_month string and
            // Tool.getMonthBeginTime(now) are used, and months.get(0) is ignored. While the
            // summary is null, every page starts now with an empty title.
            if (mHistorySummary != null) {
                // 11 = week, 12 = month, 13 = season, 14 = year
                switch (mTimeType) {
                    case 11:
                        if (position == 0) {
                            timeTitle = getString(R.string.this_week);
                            timeStart = Tool.getWeekBeginTime(now);
                        } else {
                            timeTitle = UiTool.getTimeTitle(mTimeType, mHistorySummary.weeks.get(position));
                            timeStart = mHistorySummary.weeks.get(position);
                        }
                        Log.d("Chart", "getItem: "+UiTool.getTimeTitle(mTimeType, mHistorySummary.weeks.get(position)));
                        break;
                    case 12:
                        if (position == 0) {
                            timeTitle = getString(R.string.this_month);
                            timeStart = Tool.getMonthBeginTime(now);
                        } else {
                            timeTitle = UiTool.getTimeTitle(mTimeType, mHistorySummary.months.get(position));
                            timeStart = mHistorySummary.months.get(position);
                        }
                        break;
                    case 13:
                        if (position == 0) {
                            timeTitle = getString(R.string.this_season);
                            timeStart = Tool.getSeasonBeginTime(now);
                        } else {
                            timeTitle = UiTool.getTimeTitle(mTimeType, mHistorySummary.seasons.get(position));
                            timeStart = mHistorySummary.seasons.get(position);
                        }
                        break;
                    case 14:
                        if (position == 0) {
                            timeTitle = getString(R.string.this_year);
                            timeStart = Tool.getYearBeginTime(now);
                        } else {
                            timeTitle = UiTool.getTimeTitle(mTimeType, mHistorySummary.years.get(position));
                            timeStart = mHistorySummary.years.get(position);
                        }
                        break;
                }
            } else {
                Log.e("Cache", "mHistorySummary is null for position " + position);
            }

            // The chart kind depends only on the tab's data type and never on the position. Only
            // the listed types produce a fragment, and 40988, the weight type, gets the line
            // chart.
            switch (mTabInfo.dataType) {
                case 19:
                case 40971:
                case 40972:
                    // bar chart
                    fragment = new BarChartHistoryFragment();
                    break;
                case 21:
                case 40967:
                case 40969:
                case 40977:
                case 40980:
                case 40983:
                case 40988:
                    // line chart
                    fragment = new LineChartHistoryFragment();
                    break;
                case 40968:
                case 40976:
                    // candle chart
                    fragment = new CandleChartHistoryFragment();
                    break;
            }

            // Every page receives the same time type; only the start and the title differ per
            // position, and they are passed under the keys shared with AllHistoryMainTabFragment.
            Bundle bundle = new Bundle();
            bundle.putInt(AllHistoryMainTabFragment.KEY_TIME_TYPE, mTimeType);
            bundle.putLong(AllHistoryMainTabFragment.KEY_TIME_START, timeStart);
            bundle.putString(AllHistoryMainTabFragment.KEY_TIME_TITLE, timeTitle);

            fragment.setArguments(bundle);

            return fragment;
        }

        /**
         * Before the summary arrives the pager shows one page. Afterwards the count is the size of
         * the matching list: for example, 5 entries in weeks give 5 week pages, with page 0
         * relabelled as this week. An unknown time type also yields 1.
         */
        @Override
        public int getCount() {
            if (mHistorySummary == null) {
                Log.e("Cache", "history summary is null");
                return 1;
            }

            switch (mTimeType) {
                case 11:
                    return mHistorySummary.weeks.size();
                case 12:
                    return mHistorySummary.months.size();
                case 13:
                    return mHistorySummary.seasons.size();
                case 14:
                    return mHistorySummary.years.size();
            }

            return 1;
        }
    }
}
