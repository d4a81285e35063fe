package com.pribeto.wristband.network;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Every Retrofit here returns rx Observables or Calls and reads the Jackson-annotated results.
 * getInstance().getRetrofit() targets Config.getServerIp(); the static methods take their base.
 */
public class RetrofitManager {

    private static final OkHttpClient sClient = new OkHttpClient();
    private static RetrofitManager sInstance;

    private final Retrofit mRetrofit;

    private RetrofitManager() {
        mRetrofit = getRetrofit(Config.getServerIp());
    }

    public static synchronized RetrofitManager getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitManager();
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public static Retrofit getRetrofitRxJava(String baseUrl) {
        return getRetrofit(baseUrl);
    }

    public static Retrofit getRetrofit(String baseUrl) {
        // Setting: the system property wristband.server (for example "http://127.0.0.1:8080/")
        // replaces every base URL, MAIN, DOCTOR and LOG alike, so a run or a test reaches a local
        // server without editing Config.
        String server = System.getProperty("wristband.server");
        if (server != null && server.length() > 0) {
            baseUrl = server;
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                // Call callbacks on the main thread, as Retrofit gives them on a device.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
