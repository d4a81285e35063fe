/*
 * Builds the top-level history tabs: a FragmentTabHost in the child fragment manager with four
 * tabs. Each tab hosts an AllHistoryChildFragment that is given only a KEY_TIME_TYPE of 11, 12, 13
 * or 14. The public keys are shared with AllHistoryChildFragment, which passes the start time and
 * title on to its chart pages under KEY_TIME_START and KEY_TIME_TITLE.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import com.pribeto.wristband.R;

public class AllHistoryMainTabFragment extends Fragment {

    /**
     * These bundle keys are read by AllHistoryChildFragment and by the chart fragments it creates.
     */
    static public String KEY_TIME_TYPE = "KEY_TIME_TYPE";
    static public String KEY_TIME_START = "KEY_TIME_START";
    static public String KEY_TIME_TITLE = "KEY_TIME_TITLE";


    private FragmentTabHost mTabHost;
    private FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.tab_top, container, false);

        mTabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);

        if (!isAdded()) {
            return rootView;
        }
        Log.e("Fragment 1", "onCreateView: ");
        fragmentManager = getChildFragmentManager();
        // setup must run before any addTab call. Each tab's fragment is placed into the
        // realtabcontent container of this layout.
        mTabHost.setup(getActivity(), fragmentManager, R.id.realtabcontent);

        // time types: 11 = week, 12 = month, 13 = season, 14 = year
        Bundle bundle = new Bundle();
        // A fresh Bundle is made for each tab because addTab keeps the bundle it is given until
        // that tab's fragment is created; reusing one bundle would give every tab the last time
        // type.
        bundle.putInt(KEY_TIME_TYPE, 11);
        // The week indicator is inflated with no parent, while the others use container with
        // attach set to false; either way setIndicator gets a detached view.
        View tab_week = inflater.inflate(R.layout.view_history_tab, null);
        TextView txtHistoryTab = (TextView) tab_week.findViewById(R.id.txt_history_tab);
        txtHistoryTab.setText(R.string.week);
        mTabHost.addTab(mTabHost.newTabSpec("tab_week").setIndicator(tab_week), AllHistoryChildFragment.class, bundle);
        bundle = new Bundle();
        bundle.putInt(KEY_TIME_TYPE, 12);
        View tab_month = inflater.inflate(R.layout.view_history_tab, container, false);
        txtHistoryTab = (TextView) tab_month.findViewById(R.id.txt_history_tab);
        txtHistoryTab.setText(R.string.month);

        mTabHost.addTab(mTabHost.newTabSpec("tab_month").setIndicator(tab_month), AllHistoryChildFragment.class, bundle);


        bundle = new Bundle();
        bundle.putInt(KEY_TIME_TYPE, 13);
        View tab_season = inflater.inflate(R.layout.view_history_tab, container, false);
        txtHistoryTab = (TextView) tab_season.findViewById(R.id.txt_history_tab);
        txtHistoryTab.setText(R.string.season);

        mTabHost.addTab(mTabHost.newTabSpec("tab_season").setIndicator(tab_season), AllHistoryChildFragment.class, bundle);


        bundle = new Bundle();
        bundle.putInt(KEY_TIME_TYPE, 14);
        View tab_year = inflater.inflate(R.layout.view_history_tab, container, false);
        txtHistoryTab = (TextView) tab_year.findViewById(R.id.txt_history_tab);
        txtHistoryTab.setText(R.string.year);

        mTabHost.addTab(mTabHost.newTabSpec("tab_year").setIndicator(tab_year), AllHistoryChildFragment.class, bundle);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference when the view is torn down so the fragment does not keep the old
        // view tree; onCreateView finds the tab host again in the new layout.
        mTabHost = null;

    }

}
