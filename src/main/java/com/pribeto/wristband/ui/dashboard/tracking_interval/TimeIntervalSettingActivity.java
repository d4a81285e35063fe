/*
 * Lists location-tracking intervals of 5 to 30 minutes and marks the one stored in
 * TrackingPreference. A tap saves the chosen value, toggles TrackingService on or off, and closes
 * the screen. The adapter reads the shared timeInterval list and rereads the stored preference on
 * every row bind, so the check mark always follows the last saved value.
 */
package com.pribeto.wristband.ui.dashboard.tracking_interval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.pribeto.wristband.R;
import com.pribeto.wristband.services.TrackingPreference;
import com.pribeto.wristband.services.TrackingService;
import com.pribeto.wristband.ui.dashboard.BaseActivity;

import java.util.ArrayList;

public class TimeIntervalSettingActivity extends BaseActivity {

  private ListView list;
  /**
   * Entries are bare minute strings such as "5". They are saved in that form, and the " mins"
   * suffix is added only for display.
   */
  private ArrayList<String> timeInterval = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_timer_interval);

    list = findViewById(R.id.list);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }

    // custom actionbar
    View actionBarView = findViewById(R.id.red_actionbar);
    actionBarView.setVisibility(View.VISIBLE);
    TextView tvTitle = actionBarView.findViewById(R.id.actionbar_title);
    tvTitle.setText(R.string.location_interval);

    // add 5 -> 30 to adapter
    for (int i = 0; i <= 25; ++i) {
      timeInterval.add("" + (5 + i));
    }

    TimerIntervalAdapter adapter = new TimerIntervalAdapter();
    list.setAdapter(adapter);

    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapter, View v, int position, long parentID) {
        View selectedView = v.findViewById(R.id.selected);
        // Only rows on screen exist as children, so the old mark is hidden only if its row is
        // visible. The loop stops at the first visible mark it finds.
        if (selectedView != null && !selectedView.isShown()) {
          //find old selected & hide old selected
          for (int i = 0; i < list.getChildCount(); ++i) {
            View view = list.getChildAt(i);
            View view1 = view.findViewById(R.id.selected);
            if (view1 != null && view1.isShown()) {
              view1.setVisibility(View.GONE);
              break;
            }
          }

          //show selected item
          selectedView.setVisibility(View.VISIBLE);
        }

        // position indexes timeInterval directly, so tapping position 0 saves "5".
        new TrackingPreference(TimeIntervalSettingActivity.this).saveLocationInterval(timeInterval.get(position));

        //stop TrackingService if it is running, otherwise start it
        if (TrackingService.isInstanceCreated()) {
          stopService(new Intent(TimeIntervalSettingActivity.this, TrackingService.class));
        } else {
          startService(new Intent(TimeIntervalSettingActivity.this, TrackingService.class));
        }

        finish();
      }
    });
  }

  public void onCloseClick(View view) {
    finish();
  }

  class TimerIntervalAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return timeInterval.size();
    }

    @Override
    public String getItem(int position) {
      return timeInterval.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Recycled rows keep their old mark, which is why both branches below set the visibility
      // explicitly.
      if (convertView == null) {
        convertView = View.inflate(TimeIntervalSettingActivity.this, R.layout.simple_dropdown_item_line, null);
      }
      TextView text = convertView.findViewById(R.id.text);

      String strItem = getItem(position);
      text.setText(strItem + " mins");

      // Plain string equality is used, so a stored value outside "5".."30" marks no row.
      if (strItem.equals(new TrackingPreference(TimeIntervalSettingActivity.this).getLocationInterval())) {
        convertView.findViewById(R.id.selected).setVisibility(View.VISIBLE);
      } else {
        convertView.findViewById(R.id.selected).setVisibility(View.GONE);
      }
      return convertView;
    }
  }
}
