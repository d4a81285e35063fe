/*
 * Loads, edits and saves the wearer's personal profile for a settings screen. On construction it
 * asks the web API for the profile. When that stream completes or fails, the received fields are
 * copied into shared preferences, and showProfileInformation rebuilds a UserInfo from those
 * preferences, converts height and weight for display and binds it to the layout. The dialog and
 * list callbacks change the same UserInfo, write it back as JSON and, for some choices, send age,
 * gender, weight and height to the band over BLE. The string fields height, weight, race and
 * country hold the form of these values that uploadSetting sends; on success a second request goes
 * to another server.
 */
package com.pribeto.wristband.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.data.UserInfo;
import com.pribeto.wristband.data.WritableUserInfo;
import com.pribeto.wristband.databinding.ActivityUserinfoBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.network.UserProfile;
import com.pribeto.wristband.network.Variable;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.ui.views.NormalDialog;
import com.pribeto.wristband.utility.JsonSerializer;
import com.pribeto.wristband.utility.ResourceTool;
import com.pribeto.wristband.utility.Tool;
import com.pribeto.wristband.utility.UiTool;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscriber;

/**
 * Serves as the presenter for both the screen and its single-choice lists. The view passed in is
 * also cast to Context wherever string or array resources are read, so it must be a Context.
 */
public class UserInfoActivityPresenter implements UserInfoActivityContract.Presenter, Parcelable, NormalDialog.Callback,
        SingleItemContract.Presenter {
    /**
     * Holds the last profile emitted by getProfileFromServer's stream; it is read when that stream
     * completes and stays null if nothing was emitted.
     */
    private UserProfile mResultProfile;
    /**
     * Holds the last result emitted by the upload stream, which uploadSetting's onCompleted
     * inspects.
     */
    private Result mResult1;
    /**
     * Holds the sorted country display names from the last getCountries call.
     */
    private ArrayList<String> mCountries = new ArrayList<>();
    /**
     * Maps each of those display names back to a Locale, so that a chosen name can be turned into
     * its region code in selectedItem.
     */
    private HashMap<String, Locale> mHashCountry = new HashMap<>();

    /**
     * Height in centimetres, kept as text for the upload maps; "0" until showProfileInformation or
     * the height dialog sets it.
     */
    private String height = "0";
    /**
     * Weight in kilograms as text; both display units are converted back to kilograms before it is
     * set.
     */
    private String weight = "0";
    /**
     * Race as the stored 1-based code in text form, e.g. "3", not the display name.
     */
    private String race = "";
    /**
     * Country as a region code; it is only changed when a non-empty code is stored or one is
     * picked from the list.
     */
    private String country = "";

    private BleManager mBleManager;
    private UserInfo mUser;
    private ActivityUserinfoBinding binding;
    private UserInfoActivityContract.View mView;

    /**
     * Restores nothing from the Parcel, so a presenter built this way has no view, binding, BLE
     * manager or user.
     */
    protected UserInfoActivityPresenter(Parcel in) {
    }


    /**
     * Registers itself with the view first and then starts the profile fetch at once, so the view
     * and binding must be ready before construction.
     */
    public UserInfoActivityPresenter(UserInfoActivityContract.View view, ActivityUserinfoBinding binding, BleManager bleManager) {
        mView = view;
        mView.setPresenter(this);
        mBleManager = bleManager;
        this.binding = binding;
        getProfileFromServer();
    }

    /**
     * Rebuilds the displayed user from the cached JSON and overrides it with the individual
     * preference keys. It also writes derived values (age, gender_val, height_cm, weight_kg) back
     * with commit, and it fills the height, weight, race and country fields used for upload.
     */
    public void showProfileInformation() {
        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();

        mUser = JsonSerializer.deserialize(preferences.getString("user_info", "{}"), UserInfo.class);

        mUser.email.set(preferences.getString("email", ""));
        mUser.name.set(preferences.getString("name", ""));
        String birthdayPref = preferences.getString("birthday", "");
        // A birthday such as "1990-05-12" is cut to "1990", so only the year reaches the birth
        // field.
        if (birthdayPref.trim().length() > 0) {
            if (birthdayPref.contains("-")) {
                birthdayPref = birthdayPref.substring(0, birthdayPref.indexOf("-"));// keep only the year part
            }
            mUser.birth.set(birthdayPref);
        }

        try {
            //calculate age
            String tmp = mUser.birth.get();
            // A value longer than four characters is parsed as a full dash-separated date. A
            // four-character value is taken as a bare year, e.g. a current year of 2024 minus
            // "1990" gives age 34.
            if (!tmp.isEmpty() && tmp.length() > 4) {
                Date bod = UiTool.detailDateFormatDash.parse(mUser.birth.get());
                mUser.birthdayValue = UiTool.detailDateFormat.format(bod);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(bod);
                mUser.ageValue = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
            } else if (!tmp.isEmpty() && tmp.length() == 4) {
                mUser.ageValue = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthdayPref);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any parse failure the birthday shows the format of time zero and the age falls
            // back to 0.
            mUser.birthdayValue = UiTool.detailDateFormat.format(0);
            mUser.ageValue = 0;
        }
        preferences.edit().putInt("age", mUser.ageValue).commit();

        String[] arrays = ResourceTool.getArray((Context) mView, R.array.gender);
        String oldSettingGenderValue = "3";
        // Gender code "1" picks array entry 0, "2" entry 1, and any other code entry 2. When the
        // key is absent the default is "1".
        if ("1".equals(preferences.getString("gender", "1"))) {
            oldSettingGenderValue = arrays[Integer.valueOf("1") - 1];
        } else if ("2".equals(preferences.getString("gender", "1"))) {
            oldSettingGenderValue = arrays[Integer.valueOf("2") - 1];
        } else {
            oldSettingGenderValue = arrays[Integer.valueOf("3") - 1];
        }
        mUser.gender.set(oldSettingGenderValue);

        // Uses the same code mapping as the label above: "1" is Female, "2" is Male, anything else
        // is OTHER.
        mUser.genderValue = preferences.getString("gender", "1").equals("1") ? UserInfo.Gender.Female :
                preferences.getString("gender", "1").equals("2") ? UserInfo.Gender.Male : UserInfo.Gender.OTHER;
        preferences.edit().putInt("gender_val", mUser.genderValue.value).commit();

        // Height is stored in centimetres whatever unit is shown; type_height 2, which is also the
        // default, selects feet and inches.
        float height = preferences.getFloat("height", 0);
        mUser.heightValue = height;
        this.height = "" + height;
        preferences.edit().putFloat("height_cm", height).commit();

        int heightTypeUnit = preferences.getInt("type_height", 2);
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        if (heightTypeUnit != 2) {
            DecimalFormat df = Tool.getDecimalFormat("#");
            mUser.heightDisplay.set(String.format("%s %s", df.format(height), ResourceTool.getString((Context) mView, R.string.unit_cm)));
        } else {
            int inches = 0;
            int feets = 0;
            // Converts centimetres to whole inches and splits them by 12. For example 180 cm gives
            // (int)70.87 = 70, then 70 / 12 = 5 and 70 - 60 = 10. Those two numbers are printed
            // before "ft" and "in" respectively, giving "5 ft 10 in"; a height of 0 gives "0 ft 0
            // in".
            if (height != 0) {
                int allInches = (int) (height / 2.54f);
                inches = allInches / 12;
                feets = allInches - (12 * inches);
            }
            DecimalFormat df = Tool.getDecimalFormat("#");
            mUser.heightDisplay.set(String.format("%s %s", df.format(inches) + " ft", df.format(feets) + " in"));
        }

        // Weight is stored in kilograms; type_weight 2, the default, shows pounds.
        float weight = preferences.getFloat("weight", 0);
        mUser.weightValue = weight;
        this.weight = "" + weight;
        int heightWeightUnit = preferences.getInt("type_weight", 2);
        DecimalFormat df = Tool.getDecimalFormat("#.0");
        preferences.edit().putFloat("weight_kg", weight).commit();

        if (heightWeightUnit != 2) {
            mUser.weightDisplay.set(String.format("%s %s", df.format(weight), ResourceTool.getString((Context) mView, R.string.unit_kg)));
        } else {
            float weightTemp = 0;
            // Divides by the kilograms in one pound, so 70 kg shows as about 154.3 with the
            // one-decimal pattern.
            if (weight != 0) {
                weightTemp = weight / 0.45359236f;
            }
            mUser.weightDisplay.set(String.format("%s %s", df.format(weightTemp), ResourceTool.getString((Context) mView, R.string.unit_pound)));
        }

        String[] raceName = ResourceTool.getArray((Context) mView, R.array.race_new);
        try {
            // Race codes are 1-based, so "3" selects entry 2. Both 0 and 1 select entry 0, and a
            // non-numeric or out-of-range code falls back to entry 0 through the catch.
            int intRace = Integer.valueOf(preferences.getString("Race", "0"));
            race = "" + intRace;
            if (intRace > 0) {
                intRace = intRace - 1;
            }
            mUser.race.set(raceName[intRace]);
        } catch (Exception c) {
            c.printStackTrace();
            mUser.race.set(raceName[0]);
        }
        String nameOfCountry = null;
        try {
            // The stored value is a region code such as the one saved by selectedItem, turned into
            // a country name in the default locale. The country field is only updated for a
            // non-empty code.
            String c = preferences.getString("Country", "");
            nameOfCountry = c;
            if (!c.equals("")) {
                country = c;
                nameOfCountry = new Locale.Builder().setRegion(c).build().getDisplayCountry();
            } else {
                nameOfCountry = new Locale.Builder().setRegion(c).build().getDisplayCountry();
            }
        } catch (Exception d) {
            d.printStackTrace();
        }
        mUser.country.set(nameOfCountry);
        mUser.postcode.set(preferences.getString("ZipCode", ""));
        // Binding the user makes the layout show every value set above.
        binding.setUser(mUser);
    }

    /**
     * Fetches the profile and always ends by calling showProfileInformation, either with the
     * server values merged into preferences or, on error, from the cached preferences alone.
     */
    public void getProfileFromServer() {
        mView.showProgressBar();
        Subscriber subscriber = new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                // Only keys with a non-null value overwrite preferences; absent or null fields
                // keep what was stored before.
                SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
                if (mResultProfile != null) {
                    editor.putString("email", mResultProfile.email);
                }
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(1);

                if (mResultProfile != null && mResultProfile.field != null) {
                    String birthday = "";
                    if (mResultProfile.field.personal != null) {

                        for (Variable variable : mResultProfile.field.personal) {
                            if (variable.value == null) {
                                continue;
                            }
                            switch (variable.variable) {
                                case "gender":
                                    editor.putString("gender", variable.value);
                                    break;
                                case "birthday":
                                    // Normalises the date to year-MM-DD. "1990-3-7" splits into
                                    // three parts and becomes "1990-03-07". "1990" or a date with
                                    // a different part count becomes "1990-01-01", and non-numeric
                                    // month or day parts also give 01-01.
                                    String y = variable.value;
                                    if (variable.value.contains("-")) {
                                        y = y.substring(0, variable.value.indexOf("-"));
                                    }
                                    String[] n = variable.value.split("-");
                                    if (!variable.value.equals("") && n.length == 3) {
                                        try {
                                            birthday = String.format(Locale.US, "%s-%02d-%02d", y, Integer.valueOf(n[1]), Integer.valueOf(n[2]));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            birthday = String.format(Locale.US, "%s-%02d-%02d", y, 1, 1);
                                        }
                                    } else {
                                        birthday = String.format(Locale.US, "%s-%02d-%02d", y, 1, 1);
                                    }

                                    editor.putString("birthday", birthday);
                                    break;
                                case "height":
                                    try {
                                        editor.putFloat("height", Float.valueOf(variable.value));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "weight":
                                    try {
                                        editor.putFloat("weight", Float.valueOf(variable.value));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case "Race":
                                    editor.putString("Race", variable.value);
                                    break;
                                case "name":
                                    editor.putString("name", variable.value);
                                    break;
                                case "Country":
                                    editor.putString("Country", variable.value);
                                    break;
                                case "ZipCode":
                                    editor.putString("ZipCode", variable.value);
                                    break;
                            }
                        }
                    }
                    // Race, country and zip code may arrive in this group as well as in personal.
                    // This loop runs later, so its values win.
                    if (mResultProfile.field.ethnicityRegion != null) {
                        for (Variable variable : mResultProfile.field.ethnicityRegion) {
                            if (variable.value == null) {
                                continue;
                            }
                            switch (variable.variable) {
                                case "ZipCode":
                                    editor.putString("ZipCode", variable.value);
                                    break;
                                case "Race":
                                    editor.putString("Race", variable.value);
                                    break;
                                case "Country":
                                    editor.putString("Country", variable.value);
                                    break;
                            }
                        }
                    }

                    SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
                    // Starts from the stored contact, so the flag below is set when a name and a
                    // phone number exist from either the server or earlier storage; it is only
                    // ever set to true here.
                    String tempContact = preferences.getString("EContact1", "");
                    String tempContactPhone = preferences.getString("EContactPhone1", "");
                    if (mResultProfile.field.emergencyContact != null) {
                        for (Variable variable : mResultProfile.field.emergencyContact) {
                            if (variable.value == null) {
                                continue;
                            }
                            switch (variable.variable) {
                                case "EContact1":
                                    editor.putString("EContact1", variable.value);
                                    tempContact = variable.value;
                                    break;
                                case "EContactPhone1":
                                    editor.putString("EContactPhone1", variable.value);
                                    tempContactPhone = variable.value;
                                    break;
                                case "EContactMessage1":
                                    editor.putString("EContactMessage1", variable.value);
                                    break;
                            }
                        }
                    }

                    // Contact values just sent by the server take the place of the stored ones.
                    if (!tempContact.equals("") && !tempContactPhone.equals("")) {
                        editor.putBoolean("has_emergency_contact", true);
                    }
                    try {
                        Date bod = UiTool.detailDateFormatDash.parse(birthday);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(bod);
                        int age = Calendar.getInstance().get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (mResultProfile.field.wristbandSetting != null) {
                        for (Variable variable : mResultProfile.field.wristbandSetting) {
                            if (variable.value == null) {
                                continue;
                            }
                            switch (variable.variable) {
                                case "WearingHand":
                                    // an empty value leaves the stored hand unchanged
                                    if (!variable.value.equals("")) {
                                        editor.putString("WearingHand", variable.value.equals("") ? "left" : variable.value);
                                    }
                                    break;
                            }
                        }
                    }
                }
                // All server values are written in one apply before the screen is rebuilt from
                // preferences.
                editor.apply();
                mView.hideProgressBar();
                showProfileInformation();
            }

            @Override
            public void onError(Throwable e) {
                mView.hideProgressBar();
                showProfileInformation();
            }


            @Override
            public void onNext(UserProfile result) {
                // Only the last emitted profile is kept; it is handled in onCompleted.
                mResultProfile = result;
            }
        };

        HashMap<String, String> map = new HashMap<>();
        // The request carries only the API key.
        map.put("key", AppState.sApiKey);
        Log.d("TAG", "getUserProfile");
        WebAPIManager.getUserProfile(subscriber, map);
    }


    /**
     * Applies the value confirmed in a dialog, where type names the field edited. If no user has
     * been built yet, it falls back to the cached user_info JSON and stops when that cannot be
     * read.
     */
    @Override
    public void onPositiveClick(String type, NormalDialog dialog) {
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        if (mUser == null) {
            mUser = JsonSerializer.deserialize(SharePreferenceManager.getInstance().getSharePreference()
                    .getString("user_info", "{}"), UserInfo.class);
            if (mUser == null) {
                WistbandApplication.appendLog("User is null", "connection");
                return;
            }
        }
        if (type.equals("name")) {
            String name = ((EditText) dialog.getBodyView().findViewById(R.id.edit_bar)).getText().toString();
            mUser.nameValue = name;
            mUser.name.set(name);
            editor.putString("name", mUser.name.get());
        } else if (type.equals("post")) {
            String postcode = ((EditText) dialog.getBodyView().findViewById(R.id.edit_bar)).getText().toString();
            mUser.postcodeValue = postcode;
            mUser.postcode.set(postcode);
            editor.putString("ZipCode", mUser.postcode.get());
        } else if (type.equals("birth")) {
            View view = dialog.getBodyView();
            NumberPicker yearPicker = (NumberPicker) view.findViewById(R.id.year_picker);
            NumberPicker monthPicker = (NumberPicker) view.findViewById(R.id.month_picker);
            NumberPicker dayPicker = (NumberPicker) view.findViewById(R.id.day_picker);
            int year = yearPicker.getValue();
            int month = monthPicker.getValue();
            int day = dayPicker.getValue();
            // The birth field and birthdayValue keep only the year. The birthday preference keeps
            // the full date, e.g. 1985, 4, 9 gives "1985-04-09", and the age is the current year
            // minus 1985.
            mUser.birth.set(String.format(Locale.US, "%d", year));

            mUser.birthdayValue = String.format(Locale.US, "%d", year);
            mUser.ageValue = Calendar.getInstance().get(Calendar.YEAR) - year;
            editor.putInt("age", mUser.ageValue);
            editor.putString("birthday", String.format(Locale.US, "%d-%02d-%02d", year, month, day));
        } else if (type.equals("height")) {
            View view = dialog.getBodyView();
            Button metricUnit = (Button) view.findViewById(R.id.btn_metric_unit);
            float heightPref = 0;
            // A selected metric button means the picker holds centimetres, and type_height becomes
            // 1.
            if (metricUnit.isSelected()) {
                NumberPicker metricHighPicker = (NumberPicker) view.findViewById(R.id.metric_hight_picker);
                int hValue = metricHighPicker.getValue();
                mUser.heightDisplay.set(String.format(Locale.US, "%d %s", hValue, ResourceTool.getString((Context) mView, R.string.unit_cm)));
                mUser.heightValue = Float.parseFloat(String.format(Locale.US, "%d", hValue));
                editor.putInt("type_height", 1);
                heightPref = hValue;
            } else { //british
                NumberPicker britishFeetPicker = (NumberPicker) view.findViewById(R.id.british_feet_picker);
                NumberPicker britishInchPicker = (NumberPicker) view.findViewById(R.id.british_inch_picker);
                int feet = britishFeetPicker.getValue();
                int inch = britishInchPicker.getValue();
                mUser.heightDisplay.set(String.format(Locale.US, "%d ft %d in", feet, inch));
                editor.putInt("type_height", 2);
                // Converts to centimetres, e.g. 5 ft 10 in gives 70 × 2.54 = 177.8.
                heightPref = (feet * 12 + inch) * 2.54f;
                mUser.heightValue = heightPref;
            }
            editor.putFloat("height", heightPref);

            this.height = "" + heightPref;
            mUser.heightCmValue = heightPref;
            editor.putFloat("height_cm", heightPref);
        } else if (type.equals("weight")) {
            View view = dialog.getBodyView();
            String unit = ((TextView) view.findViewById(R.id.txt_unit)).getText().toString();
            Button metricUnit = (Button) view.findViewById(R.id.btn_metric_unit);
            NumberPicker decimalPicker = (NumberPicker) view.findViewById(R.id.decimal_picker);
            NumberPicker pointPicker = (NumberPicker) view.findViewById(R.id.point_picker);

            // Combines the whole and tenth pickers into one number, e.g. 154 and 3 give 154.3 in
            // the unit shown in the dialog.
            int i = decimalPicker.getValue();
            int d = pointPicker.getValue();
            mUser.weightDisplay.set(String.format(Locale.US, "%d.%d %s", i, d, unit));
            // weightValue starts as the picked number and is set below to kilograms, which the
            // weight preferences always hold.
            mUser.weightValue = Float.parseFloat(String.format(Locale.US, "%d.%d", i, d));

            float weightPref = Float.valueOf(i + "." + d);

            if (metricUnit.isSelected()) {
                editor.putInt("type_weight", 1);
            } else {
                // A pound value is converted to kilograms, so 154.3 lb becomes about 69.99 kg;
                // type_weight 2 marks pounds for display.
                weightPref = weightPref * 0.45359236f;
                editor.putInt("type_weight", 2);
            }
            editor.putFloat("weight", weightPref);
            this.weight = "" + weightPref;
            mUser.weightKgValue = weightPref;
            mUser.weightValue = weightPref;
            editor.putFloat("weight_kg", weightPref);
        }
        // Saves the whole user as JSON and then sends the updated values to the band.
        writePrefData(mUser);
        writeBleData(mUser);
    }

    /**
     * Skipped when no BLE manager was supplied. Otherwise it writes age, gender code, weight and
     * height as one record to the characteristic named by the UUID string.
     */
    private void writeBleData(UserInfo user) {
        if (mBleManager != null) {
            WritableUserInfo data = new WritableUserInfo(user.ageValue, user.genderValue, user.weightValue,
                    user.heightValue);
            mBleManager.write("e2e20100-1b06-4225-a8bd-ab36bacc0756", data);
        }
    }

    /**
     * Stores the whole UserInfo under user_info, which showProfileInformation and the null
     * fallbacks read back.
     */
    private void writePrefData(UserInfo user) {
        String jsonStr = JsonSerializer.serialize(user);
        SharePreferenceManager.getInstance().getEditor().putString("user_info", jsonStr).apply();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public String[] getData(int type) {
        // A presenter rebuilt from its Parcel has no view to read the arrays from.
        if (mView == null) return new String[0];
        switch (type) {
            case 11:
                return ResourceTool.getArray((Context) mView, R.array.gender);
            case 12:
                return ResourceTool.getArray((Context) mView, R.array.race_new);
            case 13:
                return getCountries();
        }
        return new String[0];
    }

    /**
     * Keeps one entry per display name, taking the first locale found for it, and drops locales
     * without a country. The names are then sorted alphabetically, which is the order the list
     * shows.
     */
    private String[] getCountries() {
        Locale[] availableLocales = Locale.getAvailableLocales();
        mCountries.clear();
        mHashCountry.clear();
        for (Locale locale : availableLocales) {
            String country = locale.getDisplayCountry();
            if (country.trim().length() > 0 && !mCountries.contains(country)) {
                mCountries.add(country);
                mHashCountry.put(country, locale);
            }
        }
        Collections.sort(mCountries);
        return mCountries.toArray(new String[]{});
    }

    /**
     * Applies a choice from a list, where position is the index in the array that getData returned
     * for that list.
     */
    @Override
    public void selectedItem(String item, int position, String type) {
        SharedPreferences.Editor editor = SharePreferenceManager.getInstance().getEditor();
        if (mUser == null) {
            mUser = JsonSerializer.deserialize(SharePreferenceManager.getInstance().getSharePreference()
                    .getString("user_info", "{}"), UserInfo.class);
            if (mUser == null) {
                WistbandApplication.appendLog("selectedItem() User is null", "connection");
                return;
            }
        }
        if (type.equals("gender")) {
            mUser.gender.set(item);
            // Position 0 is Female and 1 is Male, matching the order of the gender array. These
            // map to the stored codes "1" and "2"; any other position is OTHER with code "3".
            mUser.genderValue = (position == 1) ? UserInfo.Gender.Male : ((position == 0) ? UserInfo.Gender.Female : UserInfo.Gender.OTHER);
            writePrefData(mUser);
            writeBleData(mUser);
            editor.putString("gender", (mUser.genderValue == UserInfo.Gender.Female ? "1"
                    : (mUser.genderValue == UserInfo.Gender.Male ? "2" : "3")));
            editor.putInt("gender_val", mUser.genderValue.value);
        } else if (type.equals("race")) {

            mUser.raceValue = item;
            mUser.race.set(item);
            writePrefData(mUser);
            // Stores the 1-based code, so position 2 becomes "3", which showProfileInformation
            // turns back into index 2.
            editor.putString("Race", String.valueOf(position + 1));
            race = String.valueOf(position + 1);
        } else if (type.equals("country")) {

            mUser.countryValue = item;
            mUser.country.set(item);
            writePrefData(mUser);
            // Depends on getCountries having filled the map during this presenter's life, so that
            // the chosen display name resolves to its locale and region code.
            Locale localeSingapore = mHashCountry.get(mUser.country.get());
            country = localeSingapore.getCountry();
            editor.putString("Country", localeSingapore.getCountry());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    @Override
    public TimeZone getTimeZone(String id) {
        return null;
    }


    public static final Creator<UserInfoActivityPresenter> CREATOR = new Creator<UserInfoActivityPresenter>() {
        @Override
        public UserInfoActivityPresenter createFromParcel(Parcel in) {
            return new UserInfoActivityPresenter(in);
        }

        @Override
        public UserInfoActivityPresenter[] newArray(int size) {
            return new UserInfoActivityPresenter[size];
        }
    };

    @Override
    public void uploadSetting() {
        mView.showProgressBar();
        Subscriber subscriber = new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                mView.hideProgressBar();
                if ("ok".equalsIgnoreCase(mResult1.status)) {
                    Log.i("TAG", "UPLOAD_USER_PROFILE all OK");
                    setprpofile_DD();
                    mView.close("Personal Info successfully saved");

                } else {
                    Log.e("TAG", "UPLOAD_USER_PROFILE Fail all, " + mResult1.message);

                    if (mResult1.message.equalsIgnoreCase("Wrong API key") || mResult1.message.equalsIgnoreCase("Unauthorized access")) {
                        mView.error("Session expired please login again to proceed", true);
                        WistbandApplication.appendLog(mResult1.message + " Session Expired", "api");

                    } else {
                        mView.error(mResult1.message, false);
                    }
                }
            }

            // Network failures close the screen with a message that depends on whether the host
            // could not be resolved or the connection was refused.
            @Override
            public void onError(Throwable e) {
                mView.hideProgressBar();
                if (e instanceof UnknownHostException) {
                    mView.close("Can not reach to server. Please contact Contoso Fitness support team.");
                } else if (e instanceof ConnectException) {
                    mView.close("Please check your internet connection.");
                } else {
                    mView.close("Personal Info failed due to " + e.getMessage());
                }

            }

            @Override
            public void onNext(Result result) {
                mResult1 = result;
            }
        };

        // Height, weight, race and country come from the presenter's fields, and the birthday
        // comes from preferences in its full year-MM-DD form.
        HashMap<String, String> map = new HashMap<>();
        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
        try {
            map.put("name", mUser.name.get());
            map.put("birthday", preferences.getString("birthday", ""));
            map.put("height", height);
            map.put("weight", weight);
            String gender = mUser.genderValue == UserInfo.Gender.Female ? "1"
                    : (mUser.genderValue == UserInfo.Gender.Male ? "2" : "3");
            map.put("gender", gender);
            // Emergency contact fields are only sent once a name and a phone number have been
            // seen, as recorded in the flag set during the fetch.
            if (preferences.getBoolean("has_emergency_contact", false)) {
                map.put("EContact1", preferences.getString("EContact1", ""));
                map.put("EContactPhone1", preferences.getString("EContactPhone1", ""));
                map.put("EContactMessage1", preferences.getString("EContactMessage1", ResourceTool.getString(AppState.sContext, R.string.msg_hint_short)));
            }
            map.put("Race", race);
            map.put("Country", country);
            map.put("ZipCode", mUser.postcode.get());
            map.put("key", AppState.sApiKey);

            WebAPIManager.uploadUserProfile(subscriber, map);
        } catch (Exception e) {
            e.printStackTrace();
            mView.hideProgressBar();
            mView.close("Personal Info failed due to " + e);
        }
    }

    /**
     * Sends weight, height, the gender code and the full birthday to the server from
     * Config.getDoctorServerIp. It runs only after the main upload reports ok, and its outcome is
     * only logged; the screen is not changed.
     */
    public void setprpofile_DD() {
        SharedPreferences preferences = SharePreferenceManager.getInstance().getSharePreference();
        String gendervalue;
        if (mUser.genderValue == UserInfo.Gender.Female) {
            gendervalue = "1";
        } else if (mUser.genderValue == UserInfo.Gender.Male) {
            gendervalue = "2";
        } else {
            gendervalue = "3";
        }


        Log.d("update_setprpofile_DD height", height);
        Log.d("update_setprpofile_DD weight", weight);
        Log.d("update_setprpofile_DD", gendervalue);
        Log.d("update_setprpofile_DD", preferences.getString("birthday", ""));
        INetwork server = RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class);
        Call<ResponseBody> call = server.setprofile_dd(AppState.sApiKey, weight, height, gendervalue, preferences.getString("birthday", ""));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // the body can only be read once
                    String s = response.body().string();
                    WistbandApplication.appendLog("setprpofile_DD_onResponse: " + s, "connection");

                    // The body is logged before the status check, so the response text is recorded
                    // for non-200 codes too.
                    if (response.code() == 200) {
                        WistbandApplication.appendLog("update_setprpofile_DD = call successfully", "connection");
                        Log.d("update_setprpofile_DD", s);
                        if (s.contains("\"result\":\"true\"")) {
                            JSONObject REVobj = new JSONObject(s);
                        }
                    } else {
                        Log.d("update_setprpofile_DD", "onResponse: " + response.code());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                String e = t.getMessage();
                if (t instanceof UnknownHostException) {
                } else if (t instanceof ConnectException) {
                }
            }
        });
    }

}
