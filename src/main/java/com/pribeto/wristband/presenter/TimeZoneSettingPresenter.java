/*
 * Offers the time-zone choices for the single-item setting screen and stores the one chosen. On
 * construction it reads zone ids from the timezones XML resource and turns each into a label of
 * display name plus GMT offset. It then maps labels to TimeZone objects. getData returns those
 * labels ordered by current offset, and selectedItem saves the chosen zone's id to shared
 * preferences before echoing the label to the view. A presenter rebuilt from a parcel has an empty
 * map.
 */
package com.pribeto.wristband.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.util.Log;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class TimeZoneSettingPresenter implements SingleItemContract.Presenter, Parcelable {
    private SingleItemContract.View mView;

    /**
     * Maps each label to its zone, and a lookup with any other string returns null.
     */
    private HashMap<String, TimeZone> mZones = new HashMap<>();

    public static final Parcelable.Creator<TimeZoneSettingPresenter> CREATOR =
            new Creator<TimeZoneSettingPresenter>() {
        @Override
        public TimeZoneSettingPresenter createFromParcel(Parcel parcel) {
            return new TimeZoneSettingPresenter(parcel);
        }

        @Override
        public TimeZoneSettingPresenter[] newArray(int i) {
            return new TimeZoneSettingPresenter[i];
        }
    };

    protected TimeZoneSettingPresenter(Parcel in) {
        // No view is attached here, so no zones are loaded from the resources.
    }

    /**
     * The view must be a Context, because initTimezones reads resources through it.
     */
    public TimeZoneSettingPresenter(SingleItemContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        initTimezones();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final String XMLTAG_TIMEZONE = "timezone";

    private void initTimezones() {
        ArrayList<String> timeZones = new ArrayList<String>();
        try {
            final XmlResourceParser xrp = ((Context) mView).getResources()
                    .getXml(R.xml.timezones);
            // Skips to the root element's start tag, and the next call then steps past it.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }
            xrp.next();
            // Each child element must be flat, because after reading it the parser jumps to the
            // first end tag. The loop stops at the root's end tag.
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    xrp.next();
                }
                if (xrp.getName().equals(XMLTAG_TIMEZONE)) {
                    // The id is taken from the element's first attribute, whatever that
                    // attribute's name is.
                    String id = xrp.getAttributeValue(0);
                    timeZones.add(id);
                }
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException xppe) {
            Log.e("Timezone", "Ill-formatted timezones.xml file");
        } catch (IOException ioe) {
            Log.e("Timezone", "Unable to read timezones.xml file");
        }

        ArrayList<String> timeStrings = new ArrayList<String>();
        for (int i = 0; i < timeZones.size(); i++) {
            TimeZone timeZone = TimeZone.getTimeZone(timeZones.get(i));

            String timeZoneName = "";
            if (timeZone != null) {
                String gmtString = getTimeZoneText(timeZone, false);
                timeZoneName = timeZone.getDisplayName();

                String nameString = String.format("%s(%s)", timeZoneName, gmtString);
                // Repeated labels are dropped, so the first id in the file wins; for example, two
                // ids sharing a display name and offset produce one entry.
                if (!timeStrings.contains(nameString)) {
                    timeStrings.add(nameString);
                    mZones.put(nameString, timeZone);
                }
            }
        }
    }

    @Override
    public String[] getData(int type) {
        if (mZones.size() != 0) {
            List<String> keys = new ArrayList<>(mZones.keySet());
            Collections.sort(keys, new Comparator<String>() {
                // Taken once, so every comparison uses the same instant and a daylight-saving
                // change cannot shift offsets during the sort.
                long now = new Date().getTime();

                @Override
                public int compare(String o1, String o2) {
                    TimeZone t1 = mZones.get(o1);
                    TimeZone t2 = mZones.get(o2);
                    // Sorts by offset in milliseconds from west to east. For example, -5 h is
                    // -18000000 and +1 h is 3600000, so the difference is negative and the -5 h
                    // zone comes first. Zones with equal offsets keep the map's unspecified
                    // iteration order.
                    int difference = t1.getOffset(now) - t2.getOffset(now);
                    return difference;
                }
            });
            return keys.toArray(new String[0]);
        }
        Log.e("TimeZonePresenter", "Zones should not be empty");
        // With no zones, an empty array is returned after logging.
        return new String[0];
    }

    public static String getTimeZoneText(TimeZone tz, boolean includeName) {
        Date now = new Date();

        // The offset is formatted as of now, so a zone in daylight saving shows its summer offset.
        SimpleDateFormat gmtFormatter = new SimpleDateFormat("ZZZZ");
        gmtFormatter.setTimeZone(tz);
        String gmtString = gmtFormatter.format(now);

        // Ensure that the "GMT+" stays with the "00:00" even if the digits
        // are RTL, and ensure
        // that the string as a whole is run in the current locale's
        // direction.
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        final boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Locale
                .getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
        gmtString = bidiFormatter.unicodeWrap(gmtString,
                isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR);

        if (includeName) {
            // When includeName is true, the long zone name is appended after a space;
            // initTimezones passes false.
            SimpleDateFormat zoneNameFormatter = new SimpleDateFormat("zzzz");
            zoneNameFormatter.setTimeZone(tz);
            gmtString += " " + zoneNameFormatter.format(now);
        }
        return gmtString;
    }

    public TimeZone getSelectedTimezone(String name) {
        return mZones.get(name);
    }

    @Override
    public void selectedItem(String item, int type, String currentItem) {
        SharedPreferences.Editor se = SharePreferenceManager.getInstance().getEditor();
        // item must be a label from getData. Any other string gives a null zone here, and getID
        // then throws.
        se.putString("timezone", mZones.get(item).getID());
        // apply saves asynchronously, so the view is told before the write reaches disk.
        se.apply();
        mView.selectedItem(item);
    }

    @Override
    public TimeZone getTimeZone(String key) {
        return mZones.get(key);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
