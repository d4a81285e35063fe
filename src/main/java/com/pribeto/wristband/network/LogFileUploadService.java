/*
 * Runs as a background Android service that collects app log files from the external cache
 * directory, copies them under a per-user name into hidden upload folders, and sends them one at a
 * time to a log server and to a second server. onCreate starts two chains. In the first,
 * copyAPIErrorLogFile feeds apiLogRunnable, which uploads one file through uploadAPIErrorFile. In
 * the second, copyFile feeds runnable, which uploads one file through uploadFile and, when the
 * server reports success, deletes that file and runs again. When the upload folder is empty or a
 * request fails, startWaitThread sleeps five minutes and repeats both copy steps, and onDestroy
 * restarts the service while the user is logged in.
 */
package com.pribeto.wristband.network;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.BleService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LogFileUploadService extends Service {
    /**
     * Subfolder of the external cache that holds the general logs. onCreate replaces it with the
     * app name between slashes, so this default only applies to code that runs before onCreate.
     */
    private String logDirectory = "/TRKD/";
    /**
     * Hidden folder inside logDirectory where renamed copies wait for upload; runnable reads only
     * from here.
     */
    private final String uploadDirectory = ".upload";

    /**
     * True from onCreate until onDestroy clears the static instance.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * When true, copyFile also takes the current hour's files and keeps the originals, and upload
     * errors are reported through BleService.apiErrorLog. The value is read from preferences in
     * onCreate and again before each delayed round.
     */
    private boolean isForcefullyUploadLog = false;

    /**
     * Builds the prefix put in front of every copied file name: a stored email X gives X_TRKD_APK,
     * and with no stored email the prefix is just _TRKD_APK. It also refreshes AppState.sEmail as
     * a side effect.
     */
    private String getUniqueFileName() {

        AppState.sEmail = SharePreferenceManager.getInstance().getSharePreference().getString("user_email", "");
        return AppState.sEmail+"_TRKD_APK";
    }

    /**
     * Set in onCreate and cleared in onDestroy; isInstanceCreated and stopService both read it.
     */
    private static LogFileUploadService instance = null;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so no binder is offered.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        logDirectory = "/" + getString(R.string.app_name) + "/";

        WistbandApplication.showNotificationForService(this);

        AppState.sEmail = SharePreferenceManager.getInstance().getSharePreference().getString("user_email", "");
        isForcefullyUploadLog = SharePreferenceManager.getInstance().getSharePreference().getBoolean("forcefully_upload_log", false);
        WistbandApplication.showNotificationForService(this);
        // stopSelf only asks the system to stop the service later, so onCreate still goes on to
        // the copy steps below.
        if (!SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false)) {
            stopSelf();
        }

        // Each copy step has its own try block, so a failure with the API error logs does not stop
        // the general logs from being copied and uploaded.
        try {
            copyAPIErrorLogFile();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            copyFile();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Has no effect when no instance exists.
     */
    public static void stopService() {
        if (instance != null) {
            instance.stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("LogFileUploadService", "onStartCommand: ");

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and the copy steps again.
        return Service.START_STICKY;
    }


    /**
     * Copies each .txt file from API_Error_Logs into its hidden .APIErrorLogs subfolder as
     * <prefix>_<original name>, deletes the original, then starts apiLogRunnable on a new thread.
     * Files without .txt and the .APIErrorLogs subfolder itself, which is not a file, are left in
     * place. A failure on one file is printed and the loop moves on to the next.
     */
    public void copyAPIErrorLogFile() throws Exception {
        Log.d("LogFileUploadService", "copyAPIErrorLogFile: ");
        File apiErrorLogFile = new File(getExternalCacheDir().getAbsolutePath() + "/API_Error_Logs");
        File uploadApiErrorLogFile = new File(getExternalCacheDir().getAbsolutePath() + "/API_Error_Logs/" + ".APIErrorLogs");

        if (!apiErrorLogFile.exists()) {
            Log.d("LogFileUploadService", "copyAPIErrorLogFile: " + apiErrorLogFile.getPath());
            return;
        }
        if (apiErrorLogFile.length() == 0) {
            return;
        }

        // requireNonNull throws when the path cannot be listed as a directory, which ends this
        // method with an exception that the caller in onCreate or the wait thread catches.
        for (int i = 0; i < Objects.requireNonNull(apiErrorLogFile.listFiles()).length; i++) {
            File current = Objects.requireNonNull(apiErrorLogFile.listFiles())[i];
            if (current.isFile()) {

                if (!current.getName().endsWith(".txt")) {
                    Log.d("LogFileUploadService", "copyFile: current hour files are skipped" + current.getName());
                    continue;
                }

                String fileName = current.getName();
                try {
                    File uploadDir = new File(uploadApiErrorLogFile.getPath());
                    if (!uploadDir.exists()) {
                        uploadDir.mkdirs();
                    }
                    // Copies in 1 KB chunks; read returns -1 at the end of the file.
                    InputStream in = new FileInputStream(current.getAbsolutePath());
                    OutputStream out = new FileOutputStream(uploadDir.getAbsoluteFile() + "/" + getUniqueFileName()+ "_"+fileName);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    // write the output file
                    out.flush();
                    out.close();
                    if (!current.delete()) {
                        File toDelete = new File(uploadDir.getAbsoluteFile() + "/" + fileName);
                        toDelete.delete();
                    }
                } catch (FileNotFoundException fnfe1) {
                    fnfe1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The upload thread starts even when nothing was copied this time, so files left from
        // earlier rounds are still sent.
        new Thread(apiLogRunnable).start();

    }

    /**
     * Uploads only the first plain file found in .APIErrorLogs and then returns; any remaining
     * files are picked up on a later round started by startWaitThread. Does nothing if the folder
     * is missing.
     */
    public Runnable apiLogRunnable = () -> {
        File apiErrorLogFile = new File(getExternalCacheDir().getAbsolutePath() + "/API_Error_Logs/" + ".APIErrorLogs");
        File[] fileList = apiErrorLogFile.listFiles();
        if (fileList == null) {
            return;
        }

        for (File current : fileList) {
            if (current.isFile()) {
                String fileName = current.getName();
                uploadAPIErrorFile(new File(apiErrorLogFile.getPath() + "/" + fileName));
                return;
            }
        }
    };

    /**
     * Background thread that sleeps five minutes, re-reads the forced-upload flag and runs both
     * copy steps again, which restarts both upload chains. This is the retry path after an empty
     * upload folder or a failed request.
     */
    public void startWaitThread() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5 * 60 * 1000);
                        isForcefullyUploadLog = SharePreferenceManager.getInstance().getSharePreference().getBoolean("forcefully_upload_log", false);
                        copyAPIErrorLogFile();
                        copyFile();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each file in logDirectory into the .upload folder as <prefix>_<original name>, then
     * starts runnable on a new thread. Unless uploads are forced, files from the current hour are
     * skipped and each original is deleted after it is copied. When uploads are forced, every file
     * is copied and the originals are kept.
     */
    public void copyFile() throws Exception {
        Log.d("LogFileUploadService", "copyFile: ");
        // The dd_MM pattern is replaced below before the formatter is ever used.
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM");
        File folder = new File(getExternalCacheDir().getAbsolutePath() + logDirectory);
        File uploadFolder = new File(getExternalCacheDir().getAbsolutePath() + logDirectory + uploadDirectory);

        if (!folder.exists()) {
            Log.d("LogFileUploadService", "copyFile: " + folder.getPath());
            return;
        }
        if (folder.length() == 0) {
            return;
        }
        // Prefix of the current hour's files: at 14:30 the formatted text ends in ' 14_', so a
        // file named with today's date and ' 14_' is skipped until the hour changes.
        sdf.applyPattern("yyyy-MM-dd HH_");
        Date date = Calendar.getInstance().getTime();
        String s = sdf.format(date);

        // A null listing, from a path that is not a readable directory, ends the method quietly
        // here.
        if (folder.listFiles() == null) {
            return;
        }

        for (int i = 0; i < Objects.requireNonNull(folder.listFiles()).length; i++) {
            File current = Objects.requireNonNull(folder.listFiles())[i];
            if (current.isFile()) {

                if (!isForcefullyUploadLog) {
                    if (current.getName().startsWith(s)) {
                        Log.d("LogFileUploadService", "copyFile: current hour files are skipped" + s);
                        continue;
                    }
                }
                String fileName = current.getName();
                try {
                    File uploadDir = new File(uploadFolder.getPath());
                    if (!uploadDir.exists()) {
                        uploadDir.mkdirs();
                    }
                    InputStream in = new FileInputStream(current.getAbsolutePath());
                    OutputStream out = new FileOutputStream(uploadDir.getAbsoluteFile() + "/" + getUniqueFileName() + "_"+fileName);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    // write the output file
                    out.flush();
                    out.close();
                    // Forced rounds keep the source files, so a later round copies them again over
                    // the same upload names.
                    if (!isForcefullyUploadLog) {
                        if (!current.delete()) {
                            File toDelete = new File(uploadDir.getAbsoluteFile() + "/" + fileName);
                            toDelete.delete();
                        }
                    }

                } catch (FileNotFoundException fnfe1) {
                    fnfe1.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        // Runs even when nothing was copied, so files waiting from earlier rounds are still sent.
        new Thread(runnable).start();

    }

    /**
     * Uploads one file from .upload and returns. It reverses the listing and takes the first plain
     * file, and listFiles gives no ordering guarantee. The upload callback starts this runnable
     * again after a success or a rename. When the folder is missing or holds no plain file,
     * control passes to startWaitThread.
     */
    public Runnable runnable = () -> {
        File folder = new File(getExternalCacheDir().getAbsolutePath() + logDirectory + uploadDirectory);
        File[] fileList = folder.listFiles();
        if (fileList != null) {
            List<File> list = Arrays.asList(fileList);
            Collections.reverse(list);
            for (File current : list) {
                Log.d("TAG", ": " + current.getAbsolutePath());
                if (current.isFile()) {
                    String fileName = current.getName();
                    uploadFile(new File(folder.getPath() + "/" + fileName));
                    return;
                }
            }
        }
        startWaitThread();
    };

    /**
     * Sends the file as multipart field fileToUpload to the log server and acts on the reply text.
     * 'has been uploaded' deletes the file and moves to the next one, 'file already exists'
     * renames the file and retries, and any other 200 reply waits five minutes. A non-200 reply is
     * only logged, and reported when uploads are forced, and no further round is scheduled from
     * here.
     */
    public void uploadFile(File file) {
        MultipartBody.Part body = null;
        if (file != null) {
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // MultipartBody.Part is used to send also the actual file name
            String filename = file.getName();
            Log.d("LogFileUploadService", filename);
            body = MultipartBody.Part.createFormData("fileToUpload", filename, requestFile);
        }

        // Reached only when the file is null.
        if (body == null) {
            return;
        }

        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getLogServerIp());

        INetwork getDataService = retrofit.create(INetwork.class);
        Call<ResponseBody> call = getDataService.uploadFile(body);

        // enqueue returns at once; the callbacks below decide the next step of the upload chain.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String message = response.body().string();
                        Log.d("LogFileUploadService", file.getName() + " " + message);
                        if (message.contains("has been uploaded")) {
                            Log.d("LogFileUploadService", file.getAbsolutePath() + " - " + file.delete());
                            new Thread(runnable).start();
                        } else if (message.contains("file already exists")) {
                            // Inserts the current HH_mm before the last dot and forces a .txt
                            // ending, so at 14:05 the name log.txt becomes log14_05.txt and the
                            // next attempt sends a different name.
                            String path = file.getPath();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH_mm");
                            Date date = Calendar.getInstance().getTime();
                            String time = sdf.format(date);
                            String s = path.substring(0, path.lastIndexOf(".")) + time + ".txt";
                            file.renameTo(new File(s));
                            new Thread(runnable).start();
                        } else {
                            startWaitThread();
                        }
                    } else {
                        Log.d("LogFileUploadService", "onResponse: " + response.code());
                        if (isForcefullyUploadLog) {
                            BleService.apiErrorLog(LogFileUploadService.this, Config.getLogServerIp() + "/trkdlog/index.php", "upload log file", response.code() + " in response");
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (isForcefullyUploadLog)
                        BleService.apiErrorLog(LogFileUploadService.this, Config.getLogServerIp() + "/trkdlog/index.php", "upload log file", ex.getMessage() + "_" + ex);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                startWaitThread();
                if (isForcefullyUploadLog)
                    BleService.apiErrorLog(LogFileUploadService.this, Config.getLogServerIp() + "/trkdlog/index.php", "upload log file", t.getMessage() + "_" + t);
            }
        });
    }

    /**
     * Sends one API error log as multipart field myfile, together with the current API key, to the
     * doctor server. The file is deleted only when the reply contains 'Send mail successfully.';
     * any other reply leaves it for a later round, and this callback starts no further upload.
     */
    public void uploadAPIErrorFile(File file) {
        MultipartBody.Part body = null;
        if (file != null) {
            // create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);

            // MultipartBody.Part is used to send also the actual file name
            String filename = file.getName();
            Log.d("LogFileUploadService", filename);
            body = MultipartBody.Part.createFormData("myfile", filename, requestFile);
        }

        if (body == null) {
            return;
        }

        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getDoctorServerIp());
        INetwork getDataService = retrofit.create(INetwork.class);

        Call<ResponseBody> call = getDataService.uploadAPIFile(body,createPartFromString(AppState.sApiKey));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.code() == 200) {
                        String message = response.body().string();
                        Log.d("LogFileUploadService", file.getName() + " " + message);

                        if (message.contains("Send mail successfully.")) {
                            Log.d("LogFileUploadService", file.getAbsolutePath() + " - " + file.delete());
                        }
                    } else {
                        Log.d("LogFileUploadService", "onResponse: "+response.code());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (isForcefullyUploadLog)
                        BleService.apiErrorLog(LogFileUploadService.this, Config.getLogServerIp() + "/logFile", ex.getMessage() + "_" + ex, "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                startWaitThread();
                if (isForcefullyUploadLog)
                    BleService.apiErrorLog(LogFileUploadService.this, Config.getLogServerIp() + "/logFile", t.getMessage() + "_" + t, "");
            }
        });
    }

    /**
     * Wraps a plain string as a multipart text part; used here for the API key.
     */
    private RequestBody createPartFromString(String reqString) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), reqString);
    }

    public LogFileUploadService() {
    }

    /**
     * Removing the app's task stops the service, which then reaches onDestroy and may restart it.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    /**
     * Restarts the service while has_logined is true, so stopping it only lasts once the user is
     * logged out. From Android O the foreground variant is used, and onCreate then posts the
     * service notification.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the restart, so isInstanceCreated reports false until the new instance's
        // onCreate runs.
        instance = null;
        boolean isLoggedIn = (SharePreferenceManager.getInstance().getSharePreference().getBoolean("has_logined", false));
        if (isLoggedIn) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, LogFileUploadService.class));
            } else {
                startService(new Intent(this, LogFileUploadService.class));
            }
        }
    }
}
