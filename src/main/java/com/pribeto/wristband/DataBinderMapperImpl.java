/*
 * Maps between layout ids, view tags and binding classes for the Android data binding library, as
 * a DataBinderMapper. getDataBinder turns a layout id into a small local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. A switch on that constant then checks the root view's tag string and
 * builds the matching BindingImpl class. getLayoutId works the other way, from a tag string back
 * to a layout id, and convertBrIdToString turns a numeric binding id into its property name. The
 * tag strings in the switch and in InnerLayoutIdLookup must agree, and each layout needs a
 * constant, a lookup entry, a switch case and a tag entry.
 */
package com.pribeto.wristband;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pribeto.wristband.databinding.ActivityAddconsetBindingImpl;
import com.pribeto.wristband.databinding.ActivityEmergencyContactUserBindingImpl;
import com.pribeto.wristband.databinding.ActivityFirmwareBindingImpl;
import com.pribeto.wristband.databinding.ActivityHistoryOverviewBindingImpl;
import com.pribeto.wristband.databinding.ActivityHistoryOverviewTwoColumnsBindingImpl;
import com.pribeto.wristband.databinding.ActivityModifyPwdBindingImpl;
import com.pribeto.wristband.databinding.ActivityTodayHistoryOverviewBindingImpl;
import com.pribeto.wristband.databinding.ActivityUserinfoBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabDataBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabDataBindingXlargeImpl;
import com.pribeto.wristband.databinding.FragmentTabDataOld12FebBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabDataXBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabDeviceBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabHealthBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabHealthBindingXlargeImpl;
import com.pribeto.wristband.databinding.FragmentTabHistoryBindingImpl;
import com.pribeto.wristband.databinding.FragmentTabHistoryTwoColumnsBindingImpl;
import com.pribeto.wristband.databinding.FragmentTodayHistoryDetailBindingImpl;
import com.pribeto.wristband.databinding.ViewActionbarWithDatabindingBindingImpl;
import com.pribeto.wristband.databinding.ViewAllHistoryTitleBlockTwoColumnsBindingImpl;
import com.pribeto.wristband.databinding.ViewHistoryTitleBlockBindingImpl;
import com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBindingBindingImpl;
import com.pribeto.wristband.databinding.ViewHistoryTitleBlockTwoColumnsBindingImpl;
import com.pribeto.wristband.databinding.ViewPwdConfirmSetBindingImpl;
import com.pribeto.wristband.databinding.ViewPwdNewSetBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers for each bindable layout run from 1 to 23 with no gaps or repeats. 0 is left
   * unused because the lookup below returns 0 for a layout it does not know, so a constant of 0
   * could not be told apart from a miss.
   */
  private final static int LAYOUT_ACTIVITYADDCONSET = 1;
  private final static int LAYOUT_ACTIVITYEMERGENCYCONTACTUSER = 2;
  private final static int LAYOUT_ACTIVITYFIRMWARE = 3;
  private final static int LAYOUT_ACTIVITYHISTORYOVERVIEW = 4;
  private final static int LAYOUT_ACTIVITYHISTORYOVERVIEWTWOCOLUMNS = 5;
  private final static int LAYOUT_ACTIVITYMODIFYPWD = 6;
  private final static int LAYOUT_ACTIVITYTODAYHISTORYOVERVIEW = 7;
  private final static int LAYOUT_ACTIVITYUSERINFO = 8;
  private final static int LAYOUT_FRAGMENTTABDATA = 9;
  private final static int LAYOUT_FRAGMENTTABDATAOLD12FEB = 10;
  private final static int LAYOUT_FRAGMENTTABDATAX = 11;
  private final static int LAYOUT_FRAGMENTTABDEVICE = 12;
  private final static int LAYOUT_FRAGMENTTABHEALTH = 13;
  private final static int LAYOUT_FRAGMENTTABHISTORY = 14;
  private final static int LAYOUT_FRAGMENTTABHISTORYTWOCOLUMNS = 15;
  private final static int LAYOUT_FRAGMENTTODAYHISTORYDETAIL = 16;
  private final static int LAYOUT_VIEWACTIONBARWITHDATABINDING = 17;
  private final static int LAYOUT_VIEWALLHISTORYTITLEBLOCKTWOCOLUMNS = 18;
  private final static int LAYOUT_VIEWHISTORYTITLEBLOCK = 19;
  private final static int LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNS = 20;
  private final static int LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNSBINDING = 21;
  private final static int LAYOUT_VIEWPWDCONFIRMSET = 22;
  private final static int LAYOUT_VIEWPWDNEWSET = 23;
  /**
   * Maps each R.layout id to its local constant, and the capacity of 23 matches the number of put
   * calls below. SparseIntArray.get returns 0 for a missing key, which getDataBinder treats as an
   * unknown layout.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(23);
  static {
    // Runs once when the class is initialized, and nothing in the shown code writes to this table
    // afterwards.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_addconset, LAYOUT_ACTIVITYADDCONSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_emergency_contact_user, LAYOUT_ACTIVITYEMERGENCYCONTACTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_firmware, LAYOUT_ACTIVITYFIRMWARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_overview, LAYOUT_ACTIVITYHISTORYOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_history_overview_two_columns, LAYOUT_ACTIVITYHISTORYOVERVIEWTWOCOLUMNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_modify_pwd, LAYOUT_ACTIVITYMODIFYPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_today_history_overview, LAYOUT_ACTIVITYTODAYHISTORYOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_userinfo, LAYOUT_ACTIVITYUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_data, LAYOUT_FRAGMENTTABDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_data_old_12_feb, LAYOUT_FRAGMENTTABDATAOLD12FEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_data_x, LAYOUT_FRAGMENTTABDATAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_device, LAYOUT_FRAGMENTTABDEVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_health, LAYOUT_FRAGMENTTABHEALTH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_history, LAYOUT_FRAGMENTTABHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tab_history_two_columns, LAYOUT_FRAGMENTTABHISTORYTWOCOLUMNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_today_history_detail, LAYOUT_FRAGMENTTODAYHISTORYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_actionbar_with_databinding, LAYOUT_VIEWACTIONBARWITHDATABINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_all_history_title_block_two_columns, LAYOUT_VIEWALLHISTORYTITLEBLOCKTWOCOLUMNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_history_title_block, LAYOUT_VIEWHISTORYTITLEBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_history_title_block_two_columns, LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_history_title_block_two_columns_binding, LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNSBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pwd_confirm_set, LAYOUT_VIEWPWDCONFIRMSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pwd_new_set, LAYOUT_VIEWPWDNEWSET);
  }
  /**
   * Builds the binding for a single inflated root view. The layout id picks a case, and the view's
   * tag must then equal one of the exact tag strings listed for that layout. A layout the table
   * does not know yields null rather than an error.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, the fragment_tab_health layout id gives 13 here, while an id missing from the
    // table gives 0 and skips straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known, so views of unknown layouts may carry no
      // tag at all.
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a binding class, so this throws
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares with equals against fixed strings, so a tag that differs in any
      // character, such as another layout's tag, ends in that case's IllegalArgumentException. No
      // case falls through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDCONSET: {
          if ("layout/activity_addconset_0".equals(tag)) {
            return new ActivityAddconsetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_addconset is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEMERGENCYCONTACTUSER: {
          if ("layout/activity_emergency_contact_user_0".equals(tag)) {
            return new ActivityEmergencyContactUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_emergency_contact_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRMWARE: {
          if ("layout/activity_firmware_0".equals(tag)) {
            return new ActivityFirmwareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_firmware is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORYOVERVIEW: {
          if ("layout/activity_history_overview_0".equals(tag)) {
            return new ActivityHistoryOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHISTORYOVERVIEWTWOCOLUMNS: {
          if ("layout/activity_history_overview_two_columns_0".equals(tag)) {
            return new ActivityHistoryOverviewTwoColumnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_history_overview_two_columns is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMODIFYPWD: {
          if ("layout/activity_modify_pwd_0".equals(tag)) {
            return new ActivityModifyPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTODAYHISTORYOVERVIEW: {
          if ("layout/activity_today_history_overview_0".equals(tag)) {
            return new ActivityTodayHistoryOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_today_history_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERINFO: {
          if ("layout/activity_userinfo_0".equals(tag)) {
            return new ActivityUserinfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_userinfo is invalid. Received: " + tag);
        }
        // This layout accepts two tags. The plain tag builds FragmentTabDataBindingImpl and the
        // layout-xlarge tag builds FragmentTabDataBindingXlargeImpl, so the same layout id yields
        // either class depending on the tag the inflated view carries.
        case  LAYOUT_FRAGMENTTABDATA: {
          if ("layout/fragment_tab_data_0".equals(tag)) {
            return new FragmentTabDataBindingImpl(component, view);
          }
          if ("layout-xlarge/fragment_tab_data_0".equals(tag)) {
            return new FragmentTabDataBindingXlargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_data is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABDATAOLD12FEB: {
          if ("layout/fragment_tab_data_old_12_feb_0".equals(tag)) {
            return new FragmentTabDataOld12FebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_data_old_12_feb is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABDATAX: {
          if ("layout/fragment_tab_data_x_0".equals(tag)) {
            return new FragmentTabDataXBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_data_x is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABDEVICE: {
          if ("layout/fragment_tab_device_0".equals(tag)) {
            return new FragmentTabDeviceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_device is invalid. Received: " + tag);
        }
        // This follows the same two-tag pattern as fragment_tab_data. A root tagged
        // "layout-xlarge/fragment_tab_health_0" yields FragmentTabHealthBindingXlargeImpl, and the
        // plain tag yields FragmentTabHealthBindingImpl.
        case  LAYOUT_FRAGMENTTABHEALTH: {
          if ("layout/fragment_tab_health_0".equals(tag)) {
            return new FragmentTabHealthBindingImpl(component, view);
          }
          if ("layout-xlarge/fragment_tab_health_0".equals(tag)) {
            return new FragmentTabHealthBindingXlargeImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_health is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABHISTORY: {
          if ("layout/fragment_tab_history_0".equals(tag)) {
            return new FragmentTabHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTABHISTORYTWOCOLUMNS: {
          if ("layout/fragment_tab_history_two_columns_0".equals(tag)) {
            return new FragmentTabHistoryTwoColumnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tab_history_two_columns is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTODAYHISTORYDETAIL: {
          if ("layout/fragment_today_history_detail_0".equals(tag)) {
            return new FragmentTodayHistoryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_today_history_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWACTIONBARWITHDATABINDING: {
          if ("layout/view_actionbar_with_databinding_0".equals(tag)) {
            return new ViewActionbarWithDatabindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_actionbar_with_databinding is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWALLHISTORYTITLEBLOCKTWOCOLUMNS: {
          if ("layout/view_all_history_title_block_two_columns_0".equals(tag)) {
            return new ViewAllHistoryTitleBlockTwoColumnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_all_history_title_block_two_columns is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHISTORYTITLEBLOCK: {
          if ("layout/view_history_title_block_0".equals(tag)) {
            return new ViewHistoryTitleBlockBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_history_title_block is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNS: {
          if ("layout/view_history_title_block_two_columns_0".equals(tag)) {
            return new ViewHistoryTitleBlockTwoColumnsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_history_title_block_two_columns is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHISTORYTITLEBLOCKTWOCOLUMNSBINDING: {
          if ("layout/view_history_title_block_two_columns_binding_0".equals(tag)) {
            return new ViewHistoryTitleBlockTwoColumnsBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_history_title_block_two_columns_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPWDCONFIRMSET: {
          if ("layout/view_pwd_confirm_set_0".equals(tag)) {
            return new ViewPwdConfirmSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pwd_confirm_set is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPWDNEWSET: {
          if ("layout/view_pwd_new_set_0".equals(tag)) {
            return new ViewPwdNewSetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_pwd_new_set is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id was not in INTERNAL_LAYOUT_ID_LOOKUP, since the lookup
    // yields only 1 to 23 and every one of those cases either returns or throws.
    return null;
  }

  /**
   * Overload for a layout given as several root views. For a known layout only the first view's
   * tag is checked, and a missing tag throws. No case here builds a binding, so every call that
   * does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array has no first view to read a tag from, so the method returns before views[0]
    // is touched.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected, and tags on the remaining views are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverses the tag checks in getDataBinder by turning a tag string into its layout id. For
   * example, both "layout/fragment_tab_data_0" and "layout-xlarge/fragment_tab_data_0" return the
   * same fragment_tab_data id. A null tag, or a tag missing from the map, returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Kept as Integer because HashMap.get returns null for a missing tag, and unboxing that null
    // directly would throw NullPointerException. The next line maps null to 0 instead.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a numeric binding id into its property name through InnerBrLookup. Ids outside 0 to 6
   * come back as null because SparseArray.get returns null for a missing key. For example, 6 gives
   * "user" and 7 gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call, holding one mapper from
   * androidx.databinding.library.baseAdapters, the only dependency this mapper declares.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a static nested class, its table is built only when sKeys is first read, which happens on
   * the first convertBrIdToString call. Ids run from 0 to 6 with no gaps, and the capacity of 7
   * matches that count.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "device");
      sKeys.put(2, "modifypwd");
      sKeys.put(3, "obj");
      sKeys.put(4, "realtimeMeasures");
      sKeys.put(5, "tabinfo");
      sKeys.put(6, "user");
    }
  }

  /**
   * Loaded lazily like InnerBrLookup, on the first getLayoutId call with a non-null tag. It holds
   * 25 entries for 23 layouts because fragment_tab_data and fragment_tab_health each have a plain
   * tag and a layout-xlarge tag, and both tags of a pair map to the same layout id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // Each key must equal, character for character, the string compared in getDataBinder. A tag
      // added in one place but not the other makes getLayoutId and getDataBinder disagree about
      // that layout.
      sKeys.put("layout/activity_addconset_0", R.layout.activity_addconset);
      sKeys.put("layout/activity_emergency_contact_user_0", R.layout.activity_emergency_contact_user);
      sKeys.put("layout/activity_firmware_0", R.layout.activity_firmware);
      sKeys.put("layout/activity_history_overview_0", R.layout.activity_history_overview);
      sKeys.put("layout/activity_history_overview_two_columns_0", R.layout.activity_history_overview_two_columns);
      sKeys.put("layout/activity_modify_pwd_0", R.layout.activity_modify_pwd);
      sKeys.put("layout/activity_today_history_overview_0", R.layout.activity_today_history_overview);
      sKeys.put("layout/activity_userinfo_0", R.layout.activity_userinfo);
      sKeys.put("layout/fragment_tab_data_0", R.layout.fragment_tab_data);
      sKeys.put("layout-xlarge/fragment_tab_data_0", R.layout.fragment_tab_data);
      sKeys.put("layout/fragment_tab_data_old_12_feb_0", R.layout.fragment_tab_data_old_12_feb);
      sKeys.put("layout/fragment_tab_data_x_0", R.layout.fragment_tab_data_x);
      sKeys.put("layout/fragment_tab_device_0", R.layout.fragment_tab_device);
      sKeys.put("layout/fragment_tab_health_0", R.layout.fragment_tab_health);
      sKeys.put("layout-xlarge/fragment_tab_health_0", R.layout.fragment_tab_health);
      sKeys.put("layout/fragment_tab_history_0", R.layout.fragment_tab_history);
      sKeys.put("layout/fragment_tab_history_two_columns_0", R.layout.fragment_tab_history_two_columns);
      sKeys.put("layout/fragment_today_history_detail_0", R.layout.fragment_today_history_detail);
      sKeys.put("layout/view_actionbar_with_databinding_0", R.layout.view_actionbar_with_databinding);
      sKeys.put("layout/view_all_history_title_block_two_columns_0", R.layout.view_all_history_title_block_two_columns);
      sKeys.put("layout/view_history_title_block_0", R.layout.view_history_title_block);
      sKeys.put("layout/view_history_title_block_two_columns_0", R.layout.view_history_title_block_two_columns);
      sKeys.put("layout/view_history_title_block_two_columns_binding_0", R.layout.view_history_title_block_two_columns_binding);
      sKeys.put("layout/view_pwd_confirm_set_0", R.layout.view_pwd_confirm_set);
      sKeys.put("layout/view_pwd_new_set_0", R.layout.view_pwd_new_set);
    }
  }
}
