package com.pribeto.wristband.ui.dashboard.notification_faq;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;
import androidx.lifecycle.ViewModelProviders;

import com.pribeto.wristband.R;
import com.pribeto.wristband.presenter.NotificationContract;
import com.pribeto.wristband.presenter.NotificationPresenter;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Hosts two tabs that both show NotifiListFragment and differ only by the "key_tab" argument. Tab
 * ids are 0 for "tab_notifi" and 1 for "tab_news", and the same ids key mListTabView.
 */
public class NotificationFragment extends Fragment implements NotificationContract.View{
    private static final String TAG ="NotificationFragment";
    /**
     * 1 * 1000 = 1000 ms, so the badge stays visible for one second before it is cleared.
     */
    private static final int DELAY_S = 1* 1000;
    private FragmentTabHost mTabHost;
    private NotificationContract.Presenter mPresenter;
    private Activity mActivity;
    private HashMap<Integer,View> mListTabView;
    private NHandler mNHandler;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Dây là lấy presenter thì đúng ra là tạo ra cái modelView trong loại activity thì hơi khác chút , dùng
         * để xử lí và chấp hành cái lệnh đưa vào.Đọc lifecycler cho hiểu
         */
        mPresenter = ViewModelProviders.of(getActivity()).get(NotificationPresenter.class);
        // The presenter is scoped to the activity, so it can outlive this fragment. The view is
        // attached again on every onCreate. The handler is given the same map instance, so tab
        // views added later in onCreateView are visible to it.
        mPresenter.setView(this);
        /**
         * Biến này để lưu cái View. Thường thì sợ dịch nên dùng cách đánh số tab để khi nhấn vào đúng vào cái tab đó
         * cũng như hiển thị số lượng tin nhằn chưa được đọc
         */
        mListTabView = new HashMap<>();
        /**
         * Đây là mấy cái ngheo ngao xử lí tin nhắn ,
         */
        mNHandler = new NHandler(mListTabView,mPresenter);
    }


    public NotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        TextView mTitle = mActivity.findViewById(R.id.actionbar_title);
        mTitle.setText(R.string.notification);
        mActivity.findViewById(R.id.actionbar).setVisibility(View.VISIBLE);
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.tab_notification,container,false);
        mTabHost = v.findViewById(android.R.id.tabhost);
        if (isAdded()) {
            Log.e("Fragment 5" , "onCreateView: ");
            fragmentManager = getChildFragmentManager();
            // Tab fragments are nested under the child fragment manager and placed in
            // R.id.realtabcontent.
            mTabHost.setup(getActivity(), fragmentManager, R.id.realtabcontent);
            /**
             * Ở đây phải tạo cái tab mới và đưa tag  vào
             */
            Bundle b= new Bundle();
            b.putString("key_tab", "tab_notifi");
            View mTabNotifi = inflater.inflate(R.layout.view_notification_tab,null);
            // Key 0 must match convertTagToId("tab_notifi"). Badge and handler lookups fail for a
            // key that was never put.
            mListTabView.put(0,mTabNotifi);
            TextView mTabNotifiTitle = mTabNotifi.findViewById(R.id.txt_notifi_tab);
            mTabNotifiTitle.setText(R.string.notification_local);
            // This tag string is also matched in convertTagToId, so a rename must change both
            // places.
            mTabHost.addTab(mTabHost.newTabSpec("tab_notifi")
                            .setIndicator(mTabNotifi),
                    NotifiListFragment.class, b);
            b = new Bundle();
            b.putString("key_tab", "tab_news");
            View mTabFaq = inflater.inflate(R.layout.view_notification_tab,null);
            // Key 1 is the id convertTagToId returns for every tag other than "tab_notifi".
            mListTabView.put(1,mTabFaq);
            TextView mTabFaqTitle = mTabFaq.findViewById(R.id.txt_notifi_tab);
            mTabFaqTitle.setText(R.string.faq);
            mTabHost.addTab(mTabHost.newTabSpec("tab_news")
                            .setIndicator(mTabFaq),
                    NotifiListFragment.class, b);
            /**
             * Nếu khi bắt đầu vào mà cũng thích, đưa biến tag vào với số hiển thị ở trên
             */
            mTabHost.setOnTabChangedListener(tag -> invisibleCircleUiDelay(convertTagToId(tag)));
            // The change listener fires only on later switches, so the tab shown first is handled
            // here.
            invisibleCircleUiDelay(convertTagToId(mTabHost.getCurrentTabTag()));
        }
        return v;
    }

    @Override
    public void setPresenter(NotificationContract.Presenter presenter) {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (mTabHost == null) {
            Log.e(TAG, "onStart mTabHost== null" );
        }
        Log.d(TAG,"noti onstart");
        // A new task runs on every onStart. Data loads off the main thread, then observation
        // starts on the main thread.
        new DbAccessAsyn(this,mTabHost).execute(mPresenter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mNHandler.onDestroy();
        mNHandler = null;
    }

    public NotificationContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * "tab_notifi" maps to 0 and every other tag maps to 1. A null tag throws NullPointerException
     * from the string switch.
     */
    public static  int convertTagToId (String tag) {
        int id = 1;
        switch (tag) {
            case "tab_notifi":
                id =0;
                break;
        }
        return id;
    }

    @Override
    public void updteNotifiNumber(int count, int currentTag) {
        // The tab id is used as the child index in the tab widget, which holds because tabs were
        // added in order 0, then 1.
        View mViewTab = mTabHost.getTabWidget().getChildTabViewAt(currentTag);
        TextView mText = mViewTab.findViewById(R.id.number);
        // At zero the badge is hidden, but its text is still updated.
        mText.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        mText.setText(String.valueOf(count));
    }

    @Override
    public void invisibleCircleUiDelay(int currentTag) {
        // A clear is scheduled only while the badge is visible. Switching tabs repeatedly within
        // DELAY_S can queue several messages for the same id.
        if (mListTabView.get(currentTag).findViewById(R.id.number).getVisibility() == View.VISIBLE) {
            mNHandler.sendEmptyMessageDelayed(currentTag, DELAY_S);
        }
    }

    @Override
    public int getCurrentTag(){
        return convertTagToId(mTabHost.getCurrentTabTag());
    }

    /**
     * msg.what carries the tab id, so it must be 0 or 1 to find a view in the map.
     */
    private class NHandler extends Handler{
        private HashMap<Integer,View> mTabViewList;
        private NotificationContract.Presenter mPresenter;

        public NHandler(HashMap<Integer,View> viewList,NotificationContract.Presenter presenter) {
            this.mTabViewList = viewList;
            mPresenter = presenter;
        }

        @Override
        public void handleMessage(Message msg) {
            View v =  mTabViewList.get(msg.what).findViewById(R.id.number);
            v.setVisibility(View.GONE);
            Log.e(TAG,"msg.what:" +msg.what);
            // The tab is marked read only after its badge has been hidden on screen.
            mPresenter.setRead(msg.what);
        }

        public void onDestroy(){
            this.mTabViewList = null;
            this.mPresenter = null;
        }
    }
    /**
     * Being a static class, the task holds no implicit reference to the fragment, only soft
     * references.
     */
    private static class DbAccessAsyn extends AsyncTask<NotificationContract.Presenter, Void,NotificationContract.Presenter> {
        private SoftReference<Fragment> mFragment;
        private SoftReference<FragmentTabHost> mTabHost;

        public DbAccessAsyn(Fragment fragment, FragmentTabHost tabHost){
            mFragment = new SoftReference<>(fragment);
            mTabHost = new SoftReference<>(tabHost);
        }
        @Override
        protected NotificationContract.Presenter doInBackground(NotificationContract.Presenter... presenters) {
            // Runs on a background thread, and only the first presenter passed to execute is used.
            presenters[0].loadData();
            return presenters[0];
        }

        @Override
        protected void onPostExecute(NotificationContract.Presenter presenter) {
            presenter.observeData();
        }
    }
}
