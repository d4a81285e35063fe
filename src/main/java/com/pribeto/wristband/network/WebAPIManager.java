/*
 * Wraps each server call in an RxJava pipeline. A method takes a caller's Subscriber and a params
 * map, asks one of two Retrofit-built INetwork proxies for the request Observable, runs the
 * request on the io scheduler, and delivers the results either on Android's main thread or on
 * another io thread. It then returns the Subscription. Both proxies are built once when the class
 * loads and are shared by all callers. Some calls retry failed requests or log their parameters
 * first. The class also holds integer alert codes, device type strings and string token constants.
 */
package com.pribeto.wristband.network;

import android.util.Log;

import com.pribeto.wristband.WistbandApplication;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebAPIManager {
    /**
     * The two status tokens differ in case: "WARN" is upper case and "ok" is lower case. A
     * case-sensitive equals matches only the exact spelling.
     */
    public static final String STATUS_CODE_WARNNING = "WARN";   // 接口返回状态码异常
    public static final String STATUS_CODE_OK = "ok";           // 接口返回状态码正常

    /**
     * Proxy bound to whatever address Config.getDoctorServerIp() returns at class load. Because it
     * is static final, it keeps that address even if the config value changes later, so a new
     * address only takes effect in a new process.
     */
    private static final INetwork mNetworkDoctor = RetrofitManager.getRetrofitRxJava(Config.getDoctorServerIp()).create(INetwork.class);
    /**
     * Proxy taken from the shared RetrofitManager instance. It serves registerAccount through
     * getSensorData, except uploadDDEvent. uploadDDEvent and every method from uploadKeys onward
     * use mNetworkDoctor.
     */
    private static final INetwork mNetwork = RetrofitManager.getInstance().getRetrofit().create(INetwork.class);

    /**
     * Integer codes named after alert kinds. The values are not laid out in one block per kind, so
     * no code can be derived from another by adding an offset.
     */
    public static final int TYPE_ID_FALL_DETECTION = 1002;
    public static final int TYPE_ID_GEOFENCE_ALERT = 1001;
    public static final int TYPE_ID_SOS = 1010;

    //PTT
    public static final int TYPE_ID_HIGHER_PTT = 1021;
    /**
     * The stages follow TYPE_ID_HIGHER_PTT at 1022 and 1023. The low PTT code sits at 1035, not
     * 1024, because 1024 belongs to TYPE_ID_HIGHER_OMRON.
     */
    public static final int TYPE_ID_HIGHER_PTT_STAGE1 = 1022;
    public static final int TYPE_ID_HIGHER_PTT_STAGE2 = 1023;
    public static final int TYPE_ID_LOW_PTT = 1035;
    //omron
    public static final int TYPE_ID_HIGHER_OMRON = 1024;
    /**
     * Same layout as the PTT group: 1024, then stages 1025 and 1026, with the low code at 1036,
     * one past TYPE_ID_LOW_PTT.
     */
    public static final int TYPE_ID_HIGHER_OMRON_STAGE1 = 1025;
    public static final int TYPE_ID_HIGHER_OMRON_STAGE2 = 1026;
    public static final int TYPE_ID_LOWER_OMRON = 1036;

    /**
     * Here the numeric order runs opposite to the declaration order: band is 1008 and mobile is
     * 1007. Glucose below does the same, with high at 1033 and low at 1032.
     */
    public static final int TYPE_ID_LOW_BAND_BATTERY = 1008;
    public static final int TYPE_ID_LOW_MOBILE_BATTERY = 1007;

    public static final int TYPE_ID_LOWER_SPO2 = 1020;

    public static final int TYPE_ID_HIGH_GLOCUSE = 1033;
    public static final int TYPE_ID_LOW_GLOCUSE = 1032;
    //HR
    public static final int TYPE_ID_HIGHER_HR = 1011;
    public static final int TYPE_ID_LOWER_HR = 1012;
    //resting HR
    public static final int TYPE_ID_HIGHER_RESTING_HR = 1029;
    public static final int TYPE_ID_LOWER_RESTING_HR = 1030;
    /**
     * 1031 falls between the resting pair (1029, 1030) and the glucose codes (1032, 1033), so the
     * code ranges of different groups interleave.
     */
    public static final int TYPE_ID_NO_HR_DATA = 1031;






    /**
     * Device type ids are Strings, unlike the int alert codes above. They match text such as "21"
     * through equals, not the number 21.
     */
    public static final String TYPE_ID_DEVICE_WB100 = "21";
    public static final String TYPE_ID_DEVICE_JSTYLE = "22";

    /**
     * Each method below follows one pattern. The INetwork call builds the request Observable, and
     * subscribeOn(Schedulers.io()) runs it off the calling thread. observeOn picks the thread for
     * s's callbacks. subscribe starts the request at once and returns a Subscription whose
     * unsubscribe stops further delivery to s. Here the callbacks run on the main thread, so s may
     * update views.
     */
    public static Subscription registerAccount(Subscriber s, HashMap<String, String> params) {
        return mNetwork.registerAccount(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Subscriber is a raw type, so the compiler does not check s against the reply type. A
     * mismatch only shows at run time, when onNext receives an object of another class.
     */
    public static Subscription login(Subscriber s, HashMap<String, String> params) {
        return mNetwork.login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Makes one attempt with no retry, so a network failure reaches s.onError on the main thread
     * directly.
     */
    public static Subscription forgotPwd(Subscriber s, HashMap<String, String> params) {
        return mNetwork.forgotPwd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * The contact list, removal and addition calls share the main-thread pattern and do not retry.
     * Each call is an independent request, so a removal followed by a list may see the list answer
     * first unless the caller waits for the removal's result.
     */
    public static Subscription getContactList(Subscriber s, HashMap<String, String> params) {
        return mNetwork.getContactList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription removeContact(Subscriber s, HashMap<String, String> params) {
        return mNetwork.removeContact(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription addContactList(Subscriber s, HashMap<String, String> params) {
        return mNetwork.addContactList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    /**
     * Like the account calls above, it makes one attempt, with callbacks on the main thread.
     */
    public static Subscription changePwd(Subscriber s, HashMap<String, String> params) {
        return mNetwork.changePwd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * retry(3) resubscribes after each error, and each resubscription sends the request again.
     * That gives at most four attempts, and s.onError sees only the last failure. Callbacks run on
     * an io thread, so s must hand any view update to the main thread.
     */
    public static Subscription uploadUserProfile(Subscriber s, HashMap<String, String> params) {
        Log.d("TAG", "uploadUserProfile: " + params);
        return mNetwork.uploadUserProfile(params)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * Delivers on an io thread like uploadUserProfile, but makes a single attempt.
     */
    public static Subscription getUserProfile(Subscriber s, HashMap<String, String> params) {
        return mNetwork.getUserProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * Also delivers on an io thread with one attempt, unlike getDevice below, whose subscriber
     * runs on the main thread.
     */
    public static Subscription addDevice(Subscriber s, HashMap<String, String> params) {
        return mNetwork.addDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    public static Subscription getDevice(Subscriber s, HashMap<String, String> params) {
        return mNetwork.getDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Makes one attempt, with callbacks on the main thread.
     */
    public static Subscription getEvents(Subscriber s, HashMap<String, String> params) {
        return mNetwork.getEvents(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Sends through mNetworkDoctor, whereas uploadEvent posts through mNetwork. retry(1) allows
     * one repeat, so there are at most two attempts before the error reaches s on an io thread.
     */
    public static Subscription uploadDDEvent(Subscriber s, HashMap<String, String> params) {
        Log.d("TAG", "uploadEventOnDD: " + params);
        return mNetworkDoctor.uploadEventOnDD(params)
                .retry(1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * Allows up to four attempts through retry(3). A request that reached the server but then
     * failed is sent again, so the server may receive the same params more than once.
     */
    public static Subscription uploadEvent(Subscriber s, HashMap<String, String> params) {
        Log.d("TAG", "UploadEventcloud: " + params);
        return mNetwork.uploadEvent(params)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * retry(0) resubscribes zero times, so this acts as a single attempt, and the first error goes
     * to s on an io thread.
     */
    public static Subscription uploadSensorData(Subscriber s, HashMap<String, String> params) {
        return mNetwork.uploadSensorData(params)
                .retry(0)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * Writes the params to the "connection" log before sending, then allows up to four attempts.
     * Only the first attempt is logged, because a retry resubscribes to the request Observable and
     * does not run this method again.
     */
    public static Subscription getSensorData(Subscriber s, HashMap<String, String> params) {
        WistbandApplication.appendLog("getSensorData - " + params.toString(), "connection");
        return mNetwork.getSensorData(params)
                .retry(3)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(s);
    }

    /**
     * Sends params to the changeKeys endpoint of mNetworkDoctor, with callbacks on the main
     * thread.
     */
    public static Subscription uploadKeys(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.changeKeys(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    /**
     * From here on, every call goes through mNetworkDoctor with main-thread delivery and no retry.
     * So s can update views, and it sees the first failure.
     */
    public static Subscription getAlertDetail(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.getAlertDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription geofenceList(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.geofence_list(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription geofenceLog(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.geofence_log(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Battery info reports back on the main thread, unlike uploadSensorData and uploadEvent, which
     * report on an io thread.
     */
    public static Subscription uploadBatteryInfo(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.uploadBatteryInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    /**
     * Makes one request with no retry. A failed sync reaches s.onError and is not repeated here.
     */
    public static Subscription sync_all_data(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.sync_all_data(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    /**
     * The four reminder calls (list, delete, add and update) are separate requests. An add
     * followed at once by a list may get its answers in either order unless the caller waits for
     * the first.
     */
    public static Subscription reminderList(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.get_reminder_list(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription deleteReminder(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.delete_reminder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription addReminder(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.add_reminder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription updateReminder(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.update_reminder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    public static Subscription get_unique_key(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.get_unique_key()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Writes the endpoint path and params to the "connection" log once per call, before the
     * request starts.
     */
    public static Subscription deviceDetail(Subscriber s, HashMap<String, String> params) {
        WistbandApplication.appendLog("/user/profile/deviceDetail\n" + params, "connection");
        return mNetworkDoctor.deviceDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }


    public static Subscription uploadAppLog(Subscriber s, HashMap<String, String> params) {
        return mNetworkDoctor.appLog(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }



    /**
     * Constant string tokens whose spelling and case are exact and mixed. For example, RACE is
     * "Race", POSTCODE is "ZipCode" and GENDER is "gender", so refer to them through the constants
     * rather than retyping the text.
     */
    public static final String IS_APP = "isApp";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String OLD_PWD = "oldpw";
    public static final String NEW_PWD1 = "newpw1";
    public static final String NEW_PWD2 = "newpw2";
    public static final String PASSWORD = "password";
    public static final String IS_HISTORY_REQ = "is_history_req";
    public static final String DEVICE_TYPE_ID = "device_type_ids";
    public static final String DEVICE_UID = "device_uid";
    public static final String SCHEDULE_BP = "schedule_bp";
    public static final String SCHEDULE_ECG = "schedule_ecg";
    public static final String SCHEDULE_BP_CUFF = "schedule_bp_cuff";
    public static final String SCHEDULE_SPO2 = "schedule_spo2";
    public static final String SCHEDULE_SDNN = "schedule_sdnn";
    public static final String SCHEDULE_HRV1 = "schedule_hrv1";
    public static final String SCHEDULE_HRV2 = "schedule_hrv2";
    public static final String DEVICE_NAME = "device_name";
    public static final String OLD_VERSION = "old_version";
    public static final String TIMEZONE = "timezone";
    public static final String HIRES = "hires";
    public static final String DATE_FROM = "date_from";
    public static final String DAYS = "days";
    public static final String LAST_SYNC_TIME = "last_sync_time";

    public static final String KEY = "key";
    public static final String SENSOR_TYPE = "sensor_type";
    public static final String DATA = "data";

    public static final String GENDER = "gender";
    public static final String HEIGHT = "height";
    public static final String WEIGHT = "weight";
    public static final String AGE = "age";
    public static final String BIRTHDAY = "birthday";
    public static final String RACE = "Race";
    public static final String COUNTRY = "Country";
    public static final String POSTCODE = "ZipCode";
    public static final String CREATE_DATE = "create_date_login";
    /**
     * These tokens are separate from GENDER, HEIGHT and WEIGHT above, so both forms exist side by
     * side.
     */
    public static final String GENDER_VALUE = "gender_val";
    public static final String HEIGHT_CM = "height_cm";
    public static final String WEIGHT_KG = "weight_kg";
    public static final String SYSTOLIC_THRESHOLD = "SystolicThreshold";
    public static final String DIASTOLIC_THRESHOLD = "DiastolicThreshold";
    /**
     * The constant names spell GLOCUSE, yet this token reads "Glucosevalue" while the threshold
     * tokens below keep "GLOCUSE". Search by constant name, not by token text.
     */
    public static final String GLOCUSE_VALUE = "Glucosevalue";
    public static final String WEIGHT_VALUE = "Weightvalue";
    public static final String ECONTACT1 = "EContact1";
    public static final String ECONTACT_MSG1 = "EContactMessage1";
    public static final String ECONTACT_PHONE1 = "EContactPhone1";
    public static final String ECL_NAME = "ecl_name";
    public static final String ECL_DESCRIPTION = "ecl_desc";
    public static final String ECL_PHONE = "ecl_phone";
    public static final String ECL_ID = "ecl_id";
    /**
     * These differ from SCHEDULE_HRV1 and SCHEDULE_HRV2 above ("schedule_hrv1", "schedule_hrv2")
     * in both spelling and case.
     */
    public static final String HRVSchedule1 = "HRVSchedule1";
    public static final String HRVSchedule2 = "HRVSchedule2";
    public static final String EVENTRESTINGHR = "EVENTRESTINGHR";
    public static final String HIGHRESTINGHR = "HIGHRESTINGHR";
    public static final String HIGH_GLOCUSE_THRESHOLD = "HighGLOCUSEThreshold";
    public static final String LOW_GLOCUSE_THRESHOLD = "LowGLOCUSEThreshold";
    public static final String LOW_DIASTOLIC_THRESHOLD = "LowDiastolicThreshold";
    public static final String LOW_SYSTOLIC_THRESHOLD = "LowSystolicThreshold";
    public static final String EVENT = "event";
    public static final String HIGHHR = "HIGHHR";
    public static final String LOWHR = "LOWHR";
    public static final String LOWSPO2 = "LowSpO2";
    public static final String LOWRESTINGHR = "LOWRESTINGHR";
    /**
     * Differs from CREATE_DATE ("create_date_login") only by the "create_" prefix.
     */
    public static final String LOGIN_DATE = "date_login";
    public static final String WEARING_HAND = "WearingHand";
    public static final String SYSTOLIC = "SYSTOLIC";
    public static final String DIASTOLIC = "DIASTOLIC";
    public static final String ASK_FOR_PAYMENT = "ask_payment";

    public static final String FCM_TOKEN = "fcm_token";
    public static final String POSITION = "position";


}
