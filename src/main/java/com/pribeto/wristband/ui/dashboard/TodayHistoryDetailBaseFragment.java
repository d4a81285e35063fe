/*
 * Base for the chart fragments hosted by TodayHistoryDetailActivity. onCreateView takes the
 * presenter from the host activity, binds the tab info to the layout and calls the subclass's
 * initChart. It then shows a blocking progress dialog and fills in the data-type label and the
 * summary number. Subclasses draw the data given to updateChart and can close the dialog with
 * hideProgressBar.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.EstimatedValue;
import com.pribeto.wristband.databinding.FragmentTodayHistoryDetailBinding;
import com.pribeto.wristband.presenter.AllHistoryContract;

import java.util.List;

public abstract class TodayHistoryDetailBaseFragment extends Fragment {
    protected AllHistoryContract.Presenter mPresenter;
    protected ViewGroup mChartArea;
    protected View mRoot;
    protected AllHistoryContract.View mContractView;
    private Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement AllHistoryContract.View, and its presenter has to be
        // set before this fragment's view is created.
        mContractView = (AllHistoryContract.View) getActivity();

        FragmentTodayHistoryDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_today_history_detail, container, false);
        binding.setTabinfo(mContractView.getPresenter().getTabInfo());
        mRoot = binding.getRoot();
        mChartArea = mRoot.findViewById(R.id.chart_area);
        mPresenter = mContractView.getPresenter();
        // Called after mChartArea and mPresenter are assigned, so initChart can use both.
        initChart();

        // Not cancelable, so it stays up until hideProgressBar runs.
        mDialog = ProgressDialog.show(getActivity(), "", getString(R.string.please_wait), true);
        mDialog.setCancelable(false);
        mDialog.show();

        ((TextView) mRoot.findViewById(R.id.data_type)).setText(getString(mPresenter.getTabInfo().displayDataTypeRId.get()));
        TextView count= mRoot.findViewById(R.id.count);
        // The summary number's format depends on the type: 40983 shows one decimal and 40969 two,
        // while all others are truncated to an integer, so 12.7 becomes "12".
        if (mPresenter.getTabInfo().dataType == 40983) {
            count.setText(String.format("%.1f", mPresenter.getTabInfo().number.get()));
        } else if (mPresenter.getTabInfo().dataType == 40969) {
            count.setText(String.format("%.2f", mPresenter.getTabInfo().number.get()));
        } else {
            count.setText(String.format("%d", (int) mPresenter.getTabInfo().number.get()));
        }

        return mRoot;
    }

    public abstract void initChart();

    abstract void updateChart(long selectedDate, List<EstimatedValue> estimatedValues);

    public void hideProgressBar() {
        mDialog.dismiss();
    }
}
