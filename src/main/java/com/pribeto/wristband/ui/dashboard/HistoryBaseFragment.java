/*
 * Holds the shared setup for the history tab fragments hosted by AllHistoryMainActivity.
 * onCreateView reads the time range arguments, inflates one of two data-bound layouts depending on
 * the host presenter's TabInfo, and then calls initChart so subclasses can build their chart
 * inside mRoot. Subclasses fill the chart through updateChart, and onDestroy unsubscribes whatever
 * load is held in mSubscription.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.databinding.FragmentTabHistoryBinding;
import com.pribeto.wristband.databinding.FragmentTabHistoryTwoColumnsBinding;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public abstract class HistoryBaseFragment extends Fragment {
    /**
     * Set in onCreateView by casting the host, so this fragment works only inside an
     * AllHistoryMainActivity; any other host throws ClassCastException.
     */
    protected AllHistoryMainActivity mActivity;

    abstract void initChart();

    abstract void updateChart(long base, List<EstimatedValue> estimatedValueList);

    abstract void updateChart(long base, List<EstimatedValue> estimatedValueList, ArrayList<Entry> valueList);

    protected LinearLayout mRoot;
    protected long mStartTime;
    protected String mTimeTitle;
    /**
     * onCreateView replaces this default with the KEY_TIME_TYPE argument, which reads as 0 when
     * absent.
     */
    protected int mTimeType = 11;
    protected LinearLayout mChartArea;
    /**
     * The running chart data load, cancelled when the fragment is destroyed.
     */
    protected Subscription mSubscription;
    /**
     * Error handler of the chart data loads: a failed load leaves the chart empty.
     */
    protected static final Action1<Throwable> IGNORE_LOAD_ERROR = new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mActivity = (AllHistoryMainActivity) getActivity();
        // getArguments must not be null, so the fragment has to be created with an arguments
        // bundle. A missing int or long reads as 0 and a missing title reads as null.
        mTimeType = getArguments().getInt(AllHistoryMainTabFragment.KEY_TIME_TYPE);
        mTimeTitle = getArguments().getString(AllHistoryMainTabFragment.KEY_TIME_TITLE);
        mStartTime = getArguments().getLong(AllHistoryMainTabFragment.KEY_TIME_START);

        TabInfo tabInfo = mActivity.getPresenter().getTabInfo();

        // these two data types use the two-column layout
        if (tabInfo.dataType == 40968
                || tabInfo.dataType == 40976) {

            // In this branch the time and average titles are not set in code; only the TabInfo
            // binding feeds the layout.
            FragmentTabHistoryTwoColumnsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_history_two_columns, container, false);
            binding.setTabinfo(mActivity.getPresenter().getTabInfo());
            mRoot = (LinearLayout) binding.getRoot();
        } else {
            FragmentTabHistoryBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_tab_history, container, false);
            binding.setTabinfo(mActivity.getPresenter().getTabInfo());
            mRoot = (LinearLayout) binding.getRoot();
            TextView tv = mRoot.findViewById(R.id.time);
            tv.setText(mTimeTitle);

            tv = mRoot.findViewById(R.id.average_title);
            // dataType 21 replaces the TabInfo subtitle with a fixed average label, and every
            // other type shows numberLevelSubTitle.
            if (tabInfo.dataType == 21) {
                tv.setText(R.string.non_ac_hr_avg);
            } else {
                tv.setText(tabInfo.numberLevelSubTitle.get());
            }
        }

        // Called only after mRoot is set, so subclasses can look up their chart views inside it.
        initChart();

        return mRoot;
    }

    @Override
    public void onDestroy() {
        // Null when no load has been started.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
