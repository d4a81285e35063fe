/*
 * Retrofit service description of the server calls. Each method maps to one HTTP request whose
 * form fields come from a map, from named @Field parameters or from multipart parts. The reply is
 * decoded into a model class or left as a raw ResponseBody. Methods returning an rx Observable
 * send their request when subscribed; methods returning a Call send it when the caller executes or
 * enqueues it. Paths starting with a slash resolve from the base URL's host root, while the
 * others, including every DD_API route, are appended to the base URL's path.
 */
package com.pribeto.wristband.network;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface INetwork {
    /**
     * Must stay a compile-time constant, because the annotation values below concatenate it; it
     * holds the same text as Config.ServerIp.DD_API_VERSION, and the two are not linked.
     */
    String DD_API = "index.php/trkd/Api_v21";

    /**
     * Each FieldMap entry becomes one url-encoded form field; Retrofit rejects a map that has a
     * null key or value.
     */
    @POST("/api/login")
    @FormUrlEncoded
    Observable<Result> login(@FieldMap Map<String, String> options);

    /**
     * Has no leading slash, so this path is appended to any path in the base URL instead of
     * replacing it.
     */
    @POST("api/app_log")
    @FormUrlEncoded
    Observable<AppLogResult> appLog(@FieldMap Map<String, String> options);

    @POST("user/registration/add_user")
    @FormUrlEncoded
    Observable<Result> registerAccount(@FieldMap Map<String, String> options);

    @POST("/user/profile")
    @FormUrlEncoded
    Observable<UserProfile> getUserProfile(@FieldMap Map<String, String> options);

    @POST("/user/profile/store")
    @FormUrlEncoded
    Observable<Result> uploadUserProfile(@FieldMap Map<String, String> options);

    /**
     * Returns the raw body; the caller must read and close it, as with every ResponseBody method
     * here.
     */
    @POST("/user/profile/changepw")
    @FormUrlEncoded
    Observable<ResponseBody> changePwd(@FieldMap Map<String, String> options);

    @POST("/user/forgotten/sendreminder")
    @FormUrlEncoded
    Observable<Result> forgotPwd(@FieldMap Map<String, String> options);

    /**
     * Decoded into Events, whose EventData list holds each entry's values as strings.
     */
    @POST("/main/events")
    @FormUrlEncoded
    Observable<Events> getEvents(@FieldMap Map<String, String> options);

    @POST("/user/ecl")
    @FormUrlEncoded
    Observable<ResultEmergencyContactPojo> getContactList(@FieldMap Map<String, String> options);

    @POST("/user/ecl/store")
    @FormUrlEncoded
    Observable<Result> addContactList(@FieldMap Map<String, String> options);

    @POST("/main/charts/table")
    @FormUrlEncoded
    Observable<SensorResult> getSensorData(@FieldMap Map<String, String> options);

    @POST("/user/ecl/delete_confirmed")
    @FormUrlEncoded
    Observable<Result> removeContact(@FieldMap Map<String, String> options);

    @POST("/main/devices/store")
    @FormUrlEncoded
    Observable<Result> addDevice(@FieldMap Map<String, String> options);

    @POST("/main/devices")
    @FormUrlEncoded
    Observable<Result> getDevice(@FieldMap Map<String, String> options);

    /**
     * uploadSensorData and uploadEvent post to the same /api/store route and differ only in method
     * name, so the caller's map alone decides what is stored.
     */
    @POST("/api/store")
    @FormUrlEncoded
    Observable<ResponseBody> uploadSensorData(@FieldMap Map<String, String> options);

    @POST("/api/store")
    @FormUrlEncoded
    Observable<ResponseBody> uploadEvent(@FieldMap Map<String, String> options);

    @Multipart
    @POST("trkdlog/index.php")
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file);

    /**
     * A Call can run only once; clone it to send the request again.
     */
    @GET(DD_API + "/android_current_version")
    Call<ResponseBody> android_current_version();

    @FormUrlEncoded
    @POST(DD_API+"/band_calibration_hr_threshold")
    Call<ResponseBody> band_calibration_hr_threshold(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API+"/sync_all_data")
    Observable<ResponseBody> sync_all_data(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API+"/patient_consent_details")
    Call<ResponseBody> patient_consent_details(@Field("patient_key")String patient_key, @Field("email_address")String email_address);

    /**
     * A GET with no parameters whose reply is decoded into UniqueKeyResult.
     */
    @GET(DD_API+"/get_unique_key")
    Observable<UniqueKeyResult> get_unique_key();

    /**
     * Named changeKeys, but it posts to the after_app_login route and decodes an UpdateKeyResult.
     */
    @FormUrlEncoded
    @POST(DD_API+"/after_app_login")
    Observable<UpdateKeyResult> changeKeys(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API + "/updatePhoneDetail")
    Observable<ResponseBody> uploadBatteryInfo(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API + "/app_device_details")
    Observable<Result> deviceDetail(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API+"/add_reminder")
    Observable<ResponseBody> add_reminder(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API + "/update_reminder")
    Observable<ResponseBody> update_reminder(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API+"/get_reminder_list")
    Observable<ResponseBody> get_reminder_list(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API+"/delete_reminder")
    Observable<ResponseBody> delete_reminder(@FieldMap Map<String, String> options);



    @FormUrlEncoded
    @POST(DD_API + "/call_refresh_update")
    Call<ResponseBody> call_refresh_update(@FieldMap Map<String, String> options);

    @FormUrlEncoded
    @POST(DD_API + "/call_status_update")
    Call<ResponseBody> call_status_update(@FieldMap Map<String, String> options);

    /**
     * The trailing 2 is a fixed segment of the route, not a parameter.
     */
    @FormUrlEncoded
    @POST(DD_API + "/client_faq_list/2")
    Call<ResponseBody> faq_list(@Field("patient_key") String patient_key);

    /**
     * Each RequestBody goes into the body as a form-data part named by its annotation.
     */
    @Multipart
    @POST(DD_API + "/add_patient_consult")
    Call<ResponseBody> add_patient_consult(@Part("patient_key")RequestBody RpatientKey, @Part("time_taken") RequestBody Rtime_taken, @Part("note") RequestBody Rnotes);

    /**
     * Mixes named text parts with an unnamed MultipartBody.Part that must carry its own form-data
     * name.
     */
    @Multipart
    @POST(DD_API + "/consent_sign_upload")
    Call<ResponseBody> consent_sign_upload(@Part("email_address")RequestBody RemailAddress, @Part("patient_key") RequestBody RpatientKey, @Part("is_app") RequestBody RisApp, @Part MultipartBody.Part file);

    @FormUrlEncoded
    @POST(DD_API + "/update_calibration")
    Call<ResponseBody> update_calibration(@Field("patient_key") String patient_key,@Field("patient_sp") String patient_sp, @Field("patient_dp") String patient_dp);

    @FormUrlEncoded
    @POST(DD_API + "/get_metrics_schedule")
    Call<ResponseBody> sync_all_scheduler(@Field("patient_key") String patient_key);

    @FormUrlEncoded
    @POST(DD_API + "/get_metrics_threshold")
    Call<ResponseBody> get_metrics_threshold(@Field("patient_key") String patient_key);

    @FormUrlEncoded
    @POST(DD_API + "/get_organization_code")
    Call<ResponseBody> getOrgCode(@Field("patient_key") String patient_key);

    /**
     * Sends the profile values as plain strings; their units and the date format are whatever the
     * caller passes.
     */
    @FormUrlEncoded
    @POST(DD_API + "/sync_personal_info")
    Call<ResponseBody> setprofile_dd(@Field("patient_key")String patient_key,@Field("weight")String weight, @Field("height")String height, @Field("gender")String gender, @Field("birth_date")String birth_date);


    /**
     * Parts are written in parameter order, so the file part comes before the patient_key text
     * part.
     */
    @Multipart
    @POST(DD_API + "/api_error_detail")
    Call<ResponseBody> uploadAPIFile(@Part MultipartBody.Part file, @Part("patient_key")RequestBody RpatientKey);

    /**
     * The four schedule values travel as separate form fields alongside patient_key.
     */
    @FormUrlEncoded
    @POST(DD_API + "/store_all_scheduler")
    Call<ResponseBody> store_all_scheduler(
            @Field("patient_key") String patient_key,
            @Field("schedule_sdnn") String schedule_sdnn,
            @Field("schedule_spo2") String schedule_spo2,
            @Field("schedule_bp_device") String schedule_bp_device,
            @Field("schedule_bp") String schedule_bp

    );

    /**
     * The route name differs from the method name; the reply stays raw for the caller to parse.
     */
    @FormUrlEncoded
    @POST(DD_API + "/massage_schedular")
    Observable<ResponseBody> getAlertDetail(@FieldMap Map<String, String> options);

    /**
     * Posts to DD_API/store, a different path from the slash-rooted /api/store used by
     * uploadEvent.
     */
    @FormUrlEncoded
    @POST(DD_API + "/store")
    Observable<ResponseBody> uploadEventOnDD(@FieldMap Map<String, String> options);

    @POST(DD_API + "/geofence_list")
    @FormUrlEncoded
    Observable<ResponseBody> geofence_list(@FieldMap Map<String, String> options);

    @POST(DD_API + "/geofence_log")
    @FormUrlEncoded
    Observable<ResponseBody> geofence_log(@FieldMap Map<String, String> options);



}
