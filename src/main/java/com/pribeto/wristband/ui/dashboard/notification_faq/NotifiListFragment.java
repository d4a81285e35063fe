/*
 * Shows one tab of a notification screen, either news/FAQ or local notifications, chosen by the
 * "key_tab" argument. onCreateView builds a RecyclerView whose inner adapter writes the
 * presenter's list into the fragment field mData, so the adapter, loadMore and the scroll listener
 * all work on that one list. On the news tab, onResume first shows the FAQ JSON cached in shared
 * preferences, then fetches a fresh copy, caches it and shows it again; showFAQOnScreen parses it
 * on a worker thread, puts two fixed video rows first and hands the list to the adapter through a
 * main-thread Handler. Scrolling to the last row calls loadMore, which adds a null loading row,
 * reads more rows from DbManager on a worker thread and swaps them in after two seconds.
 */
package com.pribeto.wristband.ui.dashboard.notification_faq;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.data.NotificationData;
import com.pribeto.wristband.managers.DbManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.FAQParser;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.ui.pairprocess.FaqVideoViewActivity;
import com.pribeto.wristband.utility.Tool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifiListFragment extends Fragment {

    /**
     * Also the adapter's backing list, because the inner BaseAdapter assigns to this same field; a
     * null element marks the loading row at the bottom.
     */
    private List<NotificationData> mData = new ArrayList<>();
    /**
     * Static, so the URL last taken from a FAQ answer is shared by every instance of this
     * fragment.
     */
    private static String dataUrl = "";
    private RecyclerView mRecyclerView;
    private String mThisTag;
    /**
     * True while a loadMore page is in flight; onScrolled starts no new load until the delayed UI
     * step clears it.
     */
    boolean isLoading = false;
    /**
     * Cleared when a DB page comes back null or empty, which stops further paging; onCreateView
     * leaves it false for the news tab.
     */
    boolean isLoadingRequired = true;
    private BaseAdapter adapter;
    /**
     * questionLayout of the FAQ row that is currently expanded, or null when none is; used to
     * collapse that row when another one is tapped.
     */
    private View oldView = null;
    /**
     * Link opened by the play button. It is one field for the whole fragment, so it holds the link
     * of whichever row was expanded last.
     */
    private String videoUrl;
    /**
     * Holds the result of the latest extractURL call, or an empty string after a call that found
     * no URL.
     */
    private String url="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry "key_tab": onResume and onCreateView call equals on this value,
        // so a missing key makes them throw.
        mThisTag = getArguments().getString("key_tab");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("TAG", "onResume: " + mThisTag);
        // Only the news tab loads FAQ content; the notification tab shows just the list it got in
        // onCreateView.
        if (mThisTag.equals("tab_news")) {
            String response = SharePreferenceManager.getInstance()
                    .getSharePreference()
                    .getString("key_faq_response", "");

            // The cached copy is shown first, so the list is filled while the request runs and
            // also when the device is offline; an empty string means nothing is cached yet.
            if (!response.isEmpty()) {
                showFAQOnScreen(response);
            }

            // With no network, the cached FAQ, if any, is all the tab shows.
            if (Tool.isNetworkAvailable(getActivity())) {
                Tool.showProgressBar(getActivity());
                // The call runs asynchronously, and Retrofit on Android delivers the callbacks on
                // the main thread, which lets showFAQOnScreen create its Handler there.
                Call<ResponseBody> call = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class).faq_list(AppState.sApiKey);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            Tool.hideProgressBar();
                            // Only HTTP 200 counts as success; any other code just hides the
                            // spinner and leaves the cached FAQ on screen.
                            if (response.code() == 200) {
                                // The body can be read only once, so the string is kept, stored
                                // and then parsed.
                                String jsonResponse = response.body().string();

                                // commit writes synchronously, so the cache is on disk before the
                                // new list is shown.
                                SharePreferenceManager.getInstance().getEditor().putString("key_faq_response", jsonResponse).commit();
                                showFAQOnScreen(jsonResponse);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // On failure only the spinner is hidden and the cached list stays as it
                        // is.
                        t.printStackTrace();
                        Tool.hideProgressBar();
                    }
                });
            }
        }
    }

    private void initScrollListener() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("TAG", "onScrolled: ");

                // The cast relies on onCreateView having installed a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (!isLoading && linearLayoutManager != null) {
                    // Fires when the last row is fully visible. With 20 rows, position 19 triggers
                    // loadMore, which makes the size 21 with the loading row, and isLoading blocks
                    // more triggers until that row is removed.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == mData.size() - 1) {
                        if (isLoadingRequired) {
                            loadMore();
                            // loadMore returns at once after starting its thread, so the flag is
                            // set before any result arrives and is cleared only in the delayed
                            // step inside loadMore.
                            isLoading = true;
                        }
                    }
                }
            }
        });
    }

    private void loadMore() {
        // An empty list gives no last row whose time could anchor the next page.
        if (mData.size() == 0)
            return;
        // When the last element is already the null loading row, no second load starts.
        NotificationData lastEl = mData.get(mData.size() - 1);
        if (lastEl != null) {

            // The last row's time is passed to DbManager as the point the next page starts from.
            final long startTime = lastEl.getTime();
            // The null element becomes a loading row, because getItemViewType maps null to
            // VIEW_TYPE_LOADING.
            mData.add(null);
            adapter.notifyItemInserted(mData.size() - 1);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<NotificationData> list;
                    // The tab picks the DbManager type: 1 for news, 0 for notifications; any other
                    // tag gives null.
                    switch (mThisTag) {
                        case "tab_news":
                            list = DbManager.getInstance().getNotification(1, startTime);
                            break;
                        case "tab_notifi":
                            list = DbManager.getInstance().getNotification(0, startTime);
                            break;
                        default:
                            list = null;
                            break;
                    }

                    // A null page turns off paging for good: both flags are cleared, so onScrolled
                    // never calls loadMore again.
                    if (list == null) {
                        isLoading = false;
                        isLoadingRequired = false;
                        return;
                    }

                    final List<NotificationData> finalLiveData = list;
                    final FragmentActivity activity = getActivity();
                    // If the fragment has been detached, the page that was read is dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The Handler is created on the UI thread, so it posts to the main
                            // looper; the 2000 ms delay keeps the loading row on screen before the
                            // rows appear.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    Log.d("TAG", "run: remove");
                                    // Removes the loading row, which is the last element. With 20
                                    // rows plus the loading row, the size drops from 21 to 20 and
                                    // notifyItemRemoved(20) reports the row's old index.
                                    mData.remove(mData.size() - 1);
                                    int scrollPosition = mData.size();
                                    adapter.notifyItemRemoved(scrollPosition);
                                    // An empty page means no more data, so paging stops after
                                    // these rows are added.
                                    isLoadingRequired = finalLiveData.size() != 0;
                                    mData.addAll(finalLiveData);
                                    adapter.notifyDataSetChanged();
                                    isLoading = false;
                                }
                            }, 2000);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is built in code rather than inflated, and it is the whole view of this
        // fragment.
        mRecyclerView = new RecyclerView(getActivity());

        // The parent must be a NotificationFragment; any other parent makes the cast throw.
        NotificationFragment parentFragment = (NotificationFragment) getParentFragment();
        isLoadingRequired = true;
        switch (mThisTag) {
            case "tab_news":
                List<NotificationData> data = parentFragment.getPresenter().getNotificationSystemData().getValue();
                // The constructor writes the LiveData's current list into mData, so the fragment
                // then appends to the same list object the presenter holds; a null value leaves
                // mData as the empty list.
                adapter = new BaseAdapter(parentFragment.getPresenter().getNotificationSystemData().getValue());
                mRecyclerView.setAdapter(adapter);
                break;

            case "tab_notifi":
                data = parentFragment.getPresenter().getNotificationLocalData().getValue();
                adapter = new BaseAdapter(parentFragment.getPresenter().getNotificationLocalData().getValue());
                mRecyclerView.setAdapter(adapter);
                break;
        }

        mRecyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        initScrollListener();
        // The news tab gets its FAQ list whole from the network, so paging is off for it; this
        // overrides the true set above, which only the notification tab keeps.
        isLoadingRequired = !mThisTag.equals("tab_news");
        return mRecyclerView;
    }

    private void showFAQOnScreen(String jsonResponse) {

        final List<NotificationData> notificationDataArrayList = new ArrayList<>();
        // Created on the calling thread, the main thread from onResume or the Retrofit callback,
        // so handleMessage and the 250 ms post run there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 101) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addData(notificationDataArrayList);
                        }
                    }, 250);
                }
            }
        };


        Gson gson = new Gson();
        Log.d("TAG", "onResponse: " + jsonResponse);
        // The JSON is parsed on the calling thread; a response without a data array leaves the
        // list unchanged.
        FAQParser faqParser = gson.fromJson(jsonResponse, FAQParser.class);

        if (faqParser.getData() == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The two fixed video rows come first, then one row per FAQ item in response
                // order.
                notificationDataArrayList.addAll(staticFAQVideoLink());
                Log.d("FAQ DATA FRO RESP:", "" + faqParser.getData());
                for (FAQParser.Datum faqData : faqParser.getData()) {
                    NotificationData notificationData = new NotificationData();
                    notificationData.setContent(faqData.getAnswer());
                    notificationData.question = faqData.getQuestion();

                    notificationData.setMessageType(NotificationData.FAQ);
                    // Each FAQ row gets type 1, the news type used by loadMore, the current time,
                    // and the read flag, so nothing shows as unread.
                    notificationData.setType(1);
                    notificationData.setTime(Calendar.getInstance().getTimeInMillis());
                    notificationData.setIsRead(true);

                    notificationDataArrayList.add(notificationData);
                }

                // The message is sent only after the loop ends, so addData always receives the
                // whole list.
                handler.obtainMessage(101).sendToTarget();
            }
        }).start();
    }

    public String extractURL(String input) {
        List<String> result = new ArrayList<String>();

        Pattern pattern =
                Pattern.compile("\\b((?:https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|])", Pattern.CASE_INSENSITIVE);

        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            String urlStr = input.substring(matcher.start(0), matcher.end(0));
            result.add(urlStr);
        }

        // With no match the field is reset, so the value from an earlier call does not carry over.
        if (result.size() == 0) {
            System.out.println("-1");
            url="";
            return "";
        } else {
            // keeps the last URL found
            for (int i = 0; i < result.size(); i++) {
                Log.d("URL IS==",result.get(i));
                url= result.get(i);
            }
        }

        return url;
    }

    /**
     * Builds the two fixed video rows placed at the top of the FAQ list; both are marked read, and
     * the first is stamped one minute after the second.
     */
    private ArrayList<NotificationData> staticFAQVideoLink() {
        ArrayList<NotificationData> notificationArrayList = new ArrayList<>();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        NotificationData data1 = new NotificationData(1, "https://youtu.be/hN_-d_HVTtQ", "Play video:Part 1", currentTime + 60000, NotificationData.FAQ);
        data1.question = "Instructional Video – Patient Start-up Guide Part 1";
        data1.setIsRead(true);
        notificationArrayList.add(data1);

        NotificationData data2 = new NotificationData(1, "https://youtu.be/rndWvbmR60U", "Play video:Part 2", currentTime, NotificationData.FAQ);
        data2.question = "Instructional Video – Patient Start-up Guide Part 2";
        data2.setIsRead(true);

        notificationArrayList.add(data2);
        return notificationArrayList;
    }


    /**
     * Replaces the whole list, not appending to it; mRecyclerView must already exist, so this may
     * be called only after onCreateView.
     */
    public void addData(List<NotificationData> data) {
        ((BaseAdapter) mRecyclerView.getAdapter()).addData(data);
    }

    /**
     * Inner, non-static class, so every mData it names is the fragment's field and the rows it
     * shows are the rows loadMore changes.
     */
    class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int VIEW_TYPE_ITEM = 0;
        private final int VIEW_TYPE_LOADING = 1;

        /**
         * A null list keeps whatever mData held before.
         */
        public BaseAdapter(List<NotificationData> data) {
            if (data != null)
                mData = data;
        }

        /**
         * Swaps in the new list reference and redraws everything; later loadMore calls append to
         * this new list. Null is ignored.
         */
        public void addData(List<NotificationData> data) {
            if (data != null) {
                mData = data;
                notifyDataSetChanged();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Null rows get VIEW_TYPE_LOADING from getItemViewType and inflate the loading layout
            // instead.
            if (viewType == VIEW_TYPE_ITEM) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notification_item, parent, false);
                return new RViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(itemView);

            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof RViewHolder) {
                RViewHolder holder = (RViewHolder) viewHolder;
                NotificationData note = mData.get(i);

                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(note.getIconResource(note.getMessageType()));
                // Turns "<br/>" tags into newlines; getContent must not be null here.
                String trimContent = note.getContent().replace("<br/>","\n");
                holder.content.setText(trimContent);
                holder.content.setLinksClickable(true);
                // The custom movement method catches link taps so they open the video activity and
                // collapse this row, instead of the default URLSpan handling.
                holder.content.setMovementMethod(new LinkMovementMethodExt(holder));
                Log.d("TAG", "onBindViewHolder: " + holder.content.getLinkTextColors().getDefaultColor());

                if (note.getMessageType() == NotificationData.FAQ) {
                    holder.time.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);

                    // The two fixed video rows hide the question, dropdown and separator; every
                    // other FAQ row shows them, which resets a recycled holder.
                    if (note.getContent().equalsIgnoreCase("https://youtu.be/hN_-d_HVTtQ") || trimContent.equalsIgnoreCase("https://youtu.be/rndWvbmR60U")) {
                        holder.question.setVisibility(View.GONE);
                        holder.dropdown.setVisibility(View.GONE);
                        holder.viewSeprate.setVisibility(View.GONE);
                    } else {
                        holder.dropdown.setVisibility(View.VISIBLE);
                        holder.question.setVisibility(View.VISIBLE);
                        holder.viewSeprate.setVisibility(View.VISIBLE);
                    }

                    // question must not be null. An empty question hides the whole question block;
                    // otherwise the answer view gets the text and the plain content view is
                    // hidden.
                    if (note.question.isEmpty()) {
                        holder.questionLayout.setVisibility(View.GONE);
                    } else {
                        holder.questionLayout.setVisibility(View.VISIBLE);
                        holder.content.setVisibility(View.GONE);
                        holder.btnVideoPlay.setText("Open Link");
                        holder.answer.setText(trimContent);
                        Log.d("ANSER IS==",trimContent);

                        Log.d("QUESTION ID==",note.question);
                        holder.question.setText(note.question);
                        holder.content.setTextColor(Color.GRAY);

                        holder.answer.setLinksClickable(true);
                        holder.answer.setMovementMethod(new LinkMovementMethodExt(holder));
                    }

                    // Accordion behaviour: tapping a question collapses the row that was open,
                    // then expands the tapped one unless it was the one that was open.
                    holder.questionLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (oldView != null) {
                                // Relies on the layout nesting: the grandparent of questionLayout
                                // holds the answer, button, separator and dropdown views.
                                View oldRelativeLayout = (View) oldView.getParent().getParent();

                                oldRelativeLayout.findViewById(R.id.answer).setVisibility(View.GONE);
                                oldRelativeLayout.findViewById(R.id.btnVideo).setVisibility(View.GONE);
                                oldRelativeLayout.findViewById(R.id.sperateAnswer).setVisibility(View.GONE);
                                ImageView imageView = (ImageView) oldRelativeLayout.findViewById(R.id.dropdown);
                                imageView.setRotation(0);
                            }

                            if (oldView != view) {
                                oldView = view;
                                View relativeLayout = (View) oldView.getParent().getParent();
                                relativeLayout.findViewById(R.id.sperateAnswer).setVisibility(View.GONE);
                                // An answer that is entirely a valid URL shows the play button and
                                // hides the text; any other answer shows its text, and videoUrl
                                // becomes its last embedded URL or, if it has none, the whole
                                // text.
                                if (URLUtil.isValidUrl(note.getContent())) {
                                    videoUrl = note.getContent();
                                    relativeLayout.findViewById(R.id.btnVideo).setVisibility(View.VISIBLE);
                                    relativeLayout.findViewById(R.id.answer).setVisibility(View.GONE);
                                    relativeLayout.findViewById(R.id.sperateAnswer).setVisibility(View.VISIBLE);
                                } else {
                                    dataUrl = extractURL(note.getContent());
                                    if (dataUrl.equalsIgnoreCase("")) {
                                        videoUrl = note.getContent();
                                        relativeLayout.findViewById(R.id.btnVideo).setVisibility(View.GONE);
                                    } else {
                                        videoUrl = dataUrl;
                                        relativeLayout.findViewById(R.id.btnVideo).setVisibility(View.GONE);
                                    }
                                    Log.d("DATA URL IS:", dataUrl);
                                    relativeLayout.findViewById(R.id.answer).setVisibility(View.VISIBLE);
                                    relativeLayout.findViewById(R.id.sperateAnswer).setVisibility(View.VISIBLE);
                                }

                                ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.dropdown);
                                imageView.setRotation(180);
                            } else if (oldView == view) {
                                // A second tap on the open row only clears oldView, because the
                                // first block has already collapsed it.
                                oldView = null;
                            }
                        }
                    });

                    // Collapses the row and opens the video activity with videoUrl, which is the
                    // link from the most recently expanded row.
                    holder.btnVideoPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.answer.setVisibility(View.GONE);
                            holder.sperateAnswer.setVisibility(View.GONE);
                            holder.btnVideoPlay.setVisibility(View.GONE);
                            holder.dropdown.setRotation(0);
                            Log.d("VIDEO URL IN BUTTON:", videoUrl);
                            v.getContext().startActivity(new Intent(getContext(), FaqVideoViewActivity.class).putExtra("videoLink", videoUrl));
                        }
                    });

                } else {
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.time.setVisibility(View.VISIBLE);
                    // Non-FAQ rows show the time; toUpperCase turns the AM/PM marker to capitals
                    // in locales that print it in lowercase.
                    holder.time.setText(new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(note.getTime()).toUpperCase());
                }

            } else if (viewHolder instanceof LoadingViewHolder) {
                showLoadingView((LoadingViewHolder) viewHolder, i);
            }
        }


        /**
         * Nothing is bound here, so the loading row shows its layout exactly as inflated.
         */
        private void showLoadingView(LoadingViewHolder viewHolder, int position) {
            Log.d("TAG", "showLoadingView: ");
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null element is the loading row added by loadMore; every other element is a normal
            // item.
            return mData.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
        }

        private class LoadingViewHolder extends RecyclerView.ViewHolder {
            ProgressBar progressBar;

            public LoadingViewHolder(@NonNull View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            }
        }

        /**
         * Looks up each child view by id once per holder; viewSeprate is the view with id sperate,
         * and sperateAnswer is the separator above the answer.
         */
        class RViewHolder extends RecyclerView.ViewHolder {
            private View sperateAnswer;
            private View viewSeprate;
            private TextView time;
            private TextView content;
            private ImageView icon;
            private ImageView dropdown;
            private TextView question;
            private TextView answer;
            private RelativeLayout questionLayout;
            private TextView tvPlayVideo;
            private Button btnVideoPlay;

            public RViewHolder(@NonNull View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.icon);
                content = itemView.findViewById(R.id.content);
                question = itemView.findViewById(R.id.question);
                tvPlayVideo = itemView.findViewById(R.id.tvPlayVideo);
                btnVideoPlay = itemView.findViewById(R.id.btnVideo);
                answer = itemView.findViewById(R.id.answer);
                questionLayout = itemView.findViewById(R.id.questionLayout);
                time = itemView.findViewById(R.id.time);
                dropdown = itemView.findViewById(R.id.dropdown);
                viewSeprate = itemView.findViewById(R.id.sperate);
                sperateAnswer = itemView.findViewById(R.id.sperateAnswer);
            }
        }

    }

    /**
     * One instance per row holder, so a link tap can collapse that same row before it opens the
     * video activity.
     */
    public static class LinkMovementMethodExt extends LinkMovementMethod {
        private BaseAdapter.RViewHolder holder;
        private static LinkMovementMethod sInstance;

        public LinkMovementMethodExt(BaseAdapter.RViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Both DOWN and UP are checked, and the activity starts only when the finger lifts
            // from a link.
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                // Moves the touch point into text layout coordinates by taking away padding and
                // adding scroll: a touch at x 50 with 16 px left padding and no scroll gives x 34.
                int x = (int) event.getX();
                int y = (int) event.getY();
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();
                x += widget.getScrollX();
                y += widget.getScrollY();


                Layout layout = widget.getLayout();
                // Finds the line under y, then the character offset under x on that line, and
                // looks up the clickable spans at that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // The first span is treated as a URLSpan, and its URL becomes the "videoLink"
                // extra.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        Log.d("TAG", "onTouchEvent: ");
                        holder.answer.setVisibility(View.GONE);
                        holder.dropdown.setRotation(0);
                        holder.sperateAnswer.setVisibility(View.GONE);
                        holder.btnVideoPlay.setVisibility(View.GONE);
                        widget.getContext().startActivity(new Intent(widget.getContext(), FaqVideoViewActivity.class).putExtra("videoLink", ((URLSpan) link[0]).getURL().toString()));
                    }
                    // Taking DOWN on a link keeps the gesture here, so its UP also reaches this
                    // method.
                    return true;
                }
            }

            // Touches off a link, and actions other than DOWN and UP, get the default handling,
            // such as scrolling the text.
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}
