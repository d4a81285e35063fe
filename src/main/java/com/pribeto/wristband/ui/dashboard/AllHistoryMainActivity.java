/*
 * Hosts the history screens and owns the presenter that child fragments reach through getPresenter
 * and getTabInfo. The presenter arrives as a Parcelable in a "presenter" bundle extra. It is given
 * this activity as its view before the layout is inflated, so fragments created by the layout find
 * it already set.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.TabInfo;
import com.pribeto.wristband.presenter.AllHistoryContract;

public class AllHistoryMainActivity extends FragmentActivity implements AllHistoryContract.View {
    private AllHistoryContract.Presenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // The launching Intent must carry this bundle extra with a presenter stored under the same
        // "presenter" key.
        Bundle bundle = getIntent().getBundleExtra("presenter");
        mPresenter = (AllHistoryContract.Presenter) bundle.getParcelable("presenter");
        mPresenter.setView(this);

        setContentView(R.layout.activity_all_history_base);
    }


    @Override
    public void setPresenter(AllHistoryContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public AllHistoryContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void loadCacheDone() {

    }

    public void onCloseClick(View v) {
        finish();
    }

    public TabInfo getTabInfo() {
        return mPresenter.getTabInfo();
    }
}
