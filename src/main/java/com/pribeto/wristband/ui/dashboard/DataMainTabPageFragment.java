/*
 * Builds a five-tab bar and shows the matching child fragment in a frame container whenever a tab
 * is selected. onCreateView inflates one shared tab layout per tab, sets each tab's icon and
 * label, and then attaches a listener that passes the selected position through
 * setCurrentTabFragment to replaceFragment. onResume reads the static AppState.sNotificationType
 * to jump to the notification or data tab. The tab order built in onCreateView must match the
 * switch in setCurrentTabFragment.
 */
package com.pribeto.wristband.ui.dashboard;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.ui.dashboard.health.HealthFragment;
import com.pribeto.wristband.ui.dashboard.notification_faq.NotificationFragment;

public class DataMainTabPageFragment extends Fragment {

    private FragmentManager fragmentManager;
    private View rootView;
    TabLayout mTabHost;

    ViewGroup container;
    public static String license = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_main_new, container, false);
        // Tabs are added only while the fragment is attached; every custom tab view comes from
        // view_main_icon_tab with the same background and differs only in icon and label.
        if (isAdded()){
            Log.e("Fragment 3", "onCreateView: ");
            fragmentManager = getChildFragmentManager();
            mTabHost = rootView.findViewById(R.id.tabs);
            View tab1 = inflater.inflate(R.layout.view_main_icon_tab, null);
            tab1.setBackgroundResource(R.drawable.tab_data);
            ImageView tabIcon = (ImageView) tab1.findViewById(R.id.tabIcon);
            tabIcon.setImageResource(R.drawable.dashboard);
            TextView text1 = (TextView) tab1.findViewById(R.id.txt_tab);
            text1.setText(R.string.data_title);
            // Positions follow insertion order: 0 data, 1 device, 2 notification, 3 profile, 4
            // health. Inserting or reordering a tab here requires the same change in
            // setCurrentTabFragment.
            mTabHost.addTab(mTabHost.newTab().setCustomView(tab1));

            View tab2 = inflater.inflate(R.layout.view_main_icon_tab, container, false);
            tab2.setBackgroundResource(R.drawable.tab_data);
            tabIcon = (ImageView) tab2.findViewById(R.id.tabIcon);
            tabIcon.setImageResource(R.drawable.device);
            TextView text2 = (TextView) tab2.findViewById(R.id.txt_tab);
            text2.setText(R.string.device);
            mTabHost.addTab(mTabHost.newTab().setCustomView(tab2));


            View tab3 = inflater.inflate(R.layout.view_main_icon_tab, container, false);
            tab3.setBackgroundResource(R.drawable.tab_data);
            tabIcon = (ImageView) tab3.findViewById(R.id.tabIcon);
            tabIcon.setImageResource(R.drawable.notification);
            TextView text3 = (TextView) tab3.findViewById(R.id.txt_tab);
            text3.setText(R.string.notification);
            mTabHost.addTab(mTabHost.newTab().setCustomView(tab3));

            View tab4 = inflater.inflate(R.layout.view_main_icon_tab, container, false);
            tab4.setBackgroundResource(R.drawable.tab_data);
            tabIcon = (ImageView) tab4.findViewById(R.id.tabIcon);
            tabIcon.setImageResource(R.drawable.profile);
            TextView text4 = (TextView) tab4.findViewById(R.id.txt_tab);
            text4.setText(R.string.profile);
            mTabHost.addTab(mTabHost.newTab().setCustomView(tab4));

            View tab5 = inflater.inflate(R.layout.view_main_icon_tab, null);
            tab5.setBackgroundResource(R.drawable.tab_data);
            tabIcon = (ImageView) tab5.findViewById(R.id.tabIcon);
            tabIcon.setImageResource(R.drawable.health);
            TextView text5 = (TextView) tab5.findViewById(R.id.txt_tab);
            text5.setText(R.string.health_title);
            mTabHost.addTab(mTabHost.newTab().setCustomView(tab5));

        }

        // Each selection builds a new fragment for the chosen position; reselect and unselect
        // events are ignored, so the current content is not rebuilt.
        mTabHost.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        // The listener is attached after the tabs were added, so the first tab's automatic
        // selection during addTab fires no callback; this call loads the initial content for
        // position 0.
        setCurrentTabFragment(0);

        return rootView;

    }
    /**
     * Any position outside 0 to 4 falls through the switch and leaves the current content in
     * place.
     */
    private void setCurrentTabFragment(int tabPosition)
    {
        switch (tabPosition)
        {
            case 0 :
                replaceFragment(new DataFragment());
                break;
            case 1 :
                replaceFragment(new DeviceDetailFragment());
                break;
            case 2 :
                replaceFragment(new NotificationFragment());
                break;
            case 3 :
                replaceFragment(new UserFragment());
                break;
            case 4 :
                replaceFragment(new HealthFragment());
                break;
        }
    }

    /**
     * The child fragment manager keeps the content inside this fragment's frame_container, and
     * replace removes whatever fragment was there before.
     */
    public void replaceFragment(Fragment fragment){
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.frame_container, fragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Notification","onResume: "+AppState.sNotificationType);
        // Four message types route to position 2 and a battery notification routes to position 0;
        // selecting a tab fires the listener, which swaps the content. A message type is cleared
        // only when the tab actually changes, so it stays set if position 2 is already selected,
        // while the battery type is always cleared.
        if (AppState.sNotificationType.equalsIgnoreCase("broadcast_message")
                || AppState.sNotificationType.equalsIgnoreCase("wake_up_message")
                || AppState.sNotificationType.equalsIgnoreCase("welcomeNotification")
                || AppState.sNotificationType.equalsIgnoreCase("scheduler")) {

            if(mTabHost.getSelectedTabPosition()!= 2){
                AppState.sNotificationType = "";
                mTabHost.getTabAt(2).select();
            }
        } else if (AppState.sNotificationType.equalsIgnoreCase("batteryNotification")) {
            AppState.sNotificationType = "";
            mTabHost.getTabAt(0).select();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view's TabLayout; onCreateView assigns it again when the view is
        // recreated.
        mTabHost = null;
    }
}
