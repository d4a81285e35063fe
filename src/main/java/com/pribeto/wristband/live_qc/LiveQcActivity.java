/*
 * Runs an incoming live QC call screen. The user can accept or reject the call; a tablet with
 * auto-answer accepts on its own, and an unanswered call is rejected after a minute. Accepting
 * posts the status to the server, loads stream settings into TestContent and calls publish(),
 * which streams the device camera and microphone over RTSP under the publisher name. Once the
 * publisher reports START_STREAMING, sendRemoteCall and R5GetLiveStreams poll the server's live
 * stream list on listThread until the subscriber name appears, and then onSubscribeReady plays
 * that stream. Watchdog threads republish or resubscribe when streaming has not started 15 seconds
 * after connecting, and they share the isPublishing and isSubscribing flags. The stop button sets
 * isStopManually and posts "completed"; that flag decides whether stopPublish and disconnect()
 * close the screen themselves.
 */
package com.pribeto.wristband.live_qc;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.BootReceiver;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.fcm.HeadsUpNotificationService;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.utility.Tool;
import com.red5pro.streaming.R5Connection;
import com.red5pro.streaming.R5Stream;
import com.red5pro.streaming.R5StreamProtocol;
import com.red5pro.streaming.config.R5Configuration;
import com.red5pro.streaming.event.R5ConnectionEvent;
import com.red5pro.streaming.event.R5ConnectionListener;
import com.red5pro.streaming.event.R5RemoteCallContainer;
import com.red5pro.streaming.media.R5AudioController;
import com.red5pro.streaming.source.R5AdaptiveBitrateController;
import com.red5pro.streaming.source.R5Camera;
import com.red5pro.streaming.source.R5Microphone;
import com.red5pro.streaming.view.R5VideoView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import com.pribeto.wristband.utility.Utils;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Serves as the default R5ConnectionListener for both streams and as the click listener for the
 * stop button. Because publish.client and subscribe.client are set to this instance,
 * R5GetLiveStreams is the method that receives the answer to the remote call made in
 * sendRemoteCall.
 */
public class LiveQcActivity extends AppCompatActivity implements R5ConnectionListener, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Local camera preview, attached to the publish stream in publish(); display shows the remote
     * stream attached in onSubscribeReady or Subscribe().
     */
    protected R5VideoView preview;
    protected R5VideoView display;
    private Activity activity;
    protected R5Camera camera;
    /**
     * Created and attached to each new publish stream in publish(); onConnectionEvent reads its
     * current level when an ABR_LEVEL_CHANGED event arrives.
     */
    protected R5AdaptiveBitrateController adaptor;
    protected Camera cam;
    /**
     * Degrees in 0..359: the sensor orientation of the opened camera plus the device-rotation
     * correction, set by openFrontFacingCameraGingerbread or openBackFacingCameraGingerbread and
     * then fed to the R5Camera and the display orientation.
     */
    protected int camOrientation;
    protected PowerManager.WakeLock mWakeLock;
    /**
     * Holds a Camera.CameraInfo facing constant. It starts at 0 (CAMERA_FACING_BACK), publish()
     * sets it to front, and switchCamera flips it only when the other camera actually opened.
     */
    private int currentCamMode = 0;
    /**
     * Becomes true on the publisher's START_STREAMING event and false on ERROR or STOP_STREAMING;
     * both publisher watchdogs republish only while it is false.
     */
    protected boolean isPublishing = false;
    protected boolean isRefreshRequired = false;
    /**
     * Becomes true when the remote stream starts playing. The subscriber watchdog resubscribes
     * only while it is false, and a DISCONNECTED event tears down the call only while it is true.
     */
    protected boolean isSubscribing = false;
    /**
     * Sent with every call status update and compared against the call_id extra of the reject
     * broadcast in RejectLiveQCBroadcast.
     */
    private String call_id = "";
    /**
     * Gates opening and attaching the camera in publish(); only Subscribe() sets it to false,
     * which makes later publishes audio-only.
     */
    private boolean canPublishVideo = true;
    protected R5Stream publish;
    protected R5Stream subscribe;
    /**
     * Receives the flush-start and flush-complete callbacks and is set to null after the first
     * completion, so it is notified at most once per stopPublish call.
     */
    protected PublishTestListener publishTestListener;
    /**
     * Watchdog threads started on a CONNECTED event; each sleeps 15 s and then reconnects unless
     * it was interrupted by the stop helpers below.
     */
    protected Thread subscriberConnectionThread, publisherConnectionThread;
    /**
     * publisher is the stream name this device publishes; subscriber is the remote stream name
     * that R5GetLiveStreams waits for. Both come from the launch intent.
     */
    private String publisher, subscriber;
    /**
     * Set only by the stop button. While it is false, stopPublish ends the screen on its own;
     * while it is true, disconnect() is the one that ends it.
     */
    boolean isStopManually= false;
    /**
     * Ensures the tablet auto-answer clicks accept only once across onCreate and every later
     * onResume.
     */
    private boolean autoAnswered = false;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its runnables run on the main looper; cancelled by accept, reject and onDestroy.
     */
    private Handler autoDisconnectHandler = new Handler();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only acts while this screen
     * exists.
     */
    private RejectLiveQCBroadcast liveQCBroadcast = new RejectLiveQCBroadcast();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 27 the activity methods show the screen over the lock screen and wake the
        // display. The window flags added below do the same on older releases and are added on all
        // releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // A null callback means the result of the keyguard dismissal is not observed.
            keyguardManager.requestDismissKeyguard(this, null);
        }
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Kept for use as the Context in callbacks, dialogs and service calls made from inner
        // classes.
        activity = this;
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_live_qc);

        if(getSupportActionBar() != null)
            getSupportActionBar().hide();

        ((WistbandApplication) getApplication()).startLiveQC(this);

        preview = (R5VideoView) findViewById(R.id.videoPreview);
        display = (R5VideoView) findViewById(R.id.videoView);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        // A screen-dim wake lock taken without a timeout keeps the display on for the whole call;
        // it is released only in onDestroy.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();

        // Every touch on this view is consumed, and lifting the finger switches between the front
        // and back camera once publishing has started.
        findViewById(R.id.swipeCamera).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return onPublishTouch(motionEvent);
            }
        });

        // The screen opens on the request view. The live view and stop button stay hidden until
        // the server confirms acceptance in accept_qc_request.
        findViewById(R.id.liveQC).setVisibility(View.GONE);
        findViewById(R.id.stopLiveQC).setVisibility(View.GONE);
        findViewById(R.id.stopLiveQC).setOnClickListener(this);
        findViewById(R.id.requestScreen).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.description)).setText("Call received from : " + Html.fromHtml(getIntent().getStringExtra("description")));

        // These extras identify the two stream names and the call. A missing call_id would make
        // call_id null, which the receiver later dereferences.
        publisher = getIntent().getStringExtra("publisher");
        subscriber = getIntent().getStringExtra("subscriber");
        call_id = getIntent().getStringExtra("call_id");

        WistbandApplication.appendLog("LiveQC started -> pub:" + publisher +" , sub:"+subscriber+", call_id:"+call_id,"LiveQC");

        // reject the call automatically if it is not answered within a minute
        autoDisconnectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WistbandApplication.appendLog("LiveQC Disconnected ","LiveQC");
                // Runs 60,000 ms (1000*60) after creation unless accept, reject or onDestroy has
                // cleared the handler first. It hands the rejection to BootReceiver with action
                // reject_call and a copy of the original launch extras.
                Intent intent = new Intent(LiveQcActivity.this, BootReceiver.class);
                intent.setAction("reject_call");
                intent.putExtras(getIntent().getExtras());
                sendBroadcast(intent);
            }
        }, 1000*60);

        // Accept cancels the auto-reject timer, cancels the alarm registered with the
        // pending_intent extra, stops the heads-up notification service and then asks the server
        // to accept.
        findViewById(R.id.accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WistbandApplication.appendLog("LiveQC Accepted button press","LiveQC");
                if(autoDisconnectHandler != null)
                    autoDisconnectHandler.removeCallbacksAndMessages(null);

                PendingIntent pendingIntent = getIntent().getParcelableExtra("pending_intent");
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // AlarmManager.cancel removes any alarm whose PendingIntent matches this one.
                alarmManager.cancel(pendingIntent);
                Log.d(TAG, "onClick: PendingIntent->Cancelled");
                activity.stopService(new Intent(activity, HeadsUpNotificationService.class));
                accept_qc_request();
            }
        });

        // Reject cancels the auto-reject timer and the notification service the same way, but
        // leaves the pending_intent alarm alone before asking the server to reject.
        findViewById(R.id.reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WistbandApplication.appendLog("LiveQC Reject button press","LiveQC");
                if(autoDisconnectHandler != null)
                    autoDisconnectHandler.removeCallbacksAndMessages(null);
                activity.stopService(new Intent(activity, HeadsUpNotificationService.class));
                reject_qc_request();
            }
        });

        // Lets another component end this screen by broadcasting this action with a matching
        // call_id.
        registerReceiver(liveQCBroadcast, new IntentFilter("com.trkd.reject.liveqc"));

        boolean tabletDevice = SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false);
        boolean autoAnswer = SharePreferenceManager.getInstance().getSharePreference().getBoolean("KEY_AUTO_ANSWER", false);
        WistbandApplication.appendLog("LiveQC -> tabletDevice="+tabletDevice+", autoAnswer="+autoAnswer,"LiveQC");
        // Tablets with auto-answer accept as soon as the screen opens; autoAnswered keeps
        // onResume from accepting again.
        if (tabletDevice && autoAnswer) {
            autoAnswered = true;
            // performClick runs the accept listener synchronously, so the accept request is
            // already queued before onCreate returns.
            findViewById(R.id.accept).performClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown. During a live call it presses the stop button; on
        // the request screen it does nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(findViewById(R.id.stopLiveQC).isShown()) {
                    findViewById(R.id.stopLiveQC).performClick();
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // On API 23 and later the camera and microphone permissions are requested with request
        // code 333. The accept, reject and auto-answer handling in the else branch runs only on a
        // resume where both are already granted; below API 23 none of it runs here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utils.hasPermission(Manifest.permission.CAMERA, this) || !Utils.hasPermission(Manifest.permission.RECORD_AUDIO, this)) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 333);
            } else {
                // A notification can launch this screen with CALL_RECEIVE_ACTION or
                // CALL_CANCEL_ACTION to accept or reject directly. accept_qc_request later swaps
                // in an empty Intent, so the action is not replayed on later resumes.
                String  action = getIntent().getStringExtra("CALL_RESPONSE_ACTION_KEY");
                Log.d(TAG, "onResume: "+action+"--");

                boolean tabletDevice = SharePreferenceManager.getInstance().getSharePreference().getBoolean("is_tablet", false);
                boolean autoAnswer = SharePreferenceManager.getInstance().getSharePreference().getBoolean("KEY_AUTO_ANSWER", false);
                WistbandApplication.appendLog("LiveQC onResume() -> tabletDevice="+tabletDevice+", autoAnswer="+autoAnswer+", action="+action,"LiveQC");

                // The tablet auto-answer path returns before the action check, so a notification
                // action never triggers a second accept or a reject.
                if (tabletDevice && autoAnswer) {
                    if (!autoAnswered) {
                        autoAnswered = true;
                        findViewById(R.id.accept).performClick();
                    }
                    return;
                }

                if(action != null) {
                    WistbandApplication.appendLog("LiveQC Performing action->"+action,"LiveQC");
                    if (action.equals("CALL_RECEIVE_ACTION")) {
                        findViewById(R.id.accept).performClick();
                    } else if (action.equals("CALL_CANCEL_ACTION")) {
                        findViewById(R.id.reject).performClick();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        ((WistbandApplication) getApplication()).closeLiveQC();
        WistbandApplication.appendLog(" LiveQC OnDestroy  -> pub:","LiveQC");
        // Stops a pending auto-reject so no reject_call broadcast goes out after the screen
        // closes.
        if(autoDisconnectHandler != null)
            autoDisconnectHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(liveQCBroadcast);

        // Stops the publish stream and releases its camera. If isStopManually is false,
        // stopPublish also posts the completed status when the stop button is shown, or calls
        // finish otherwise.
        stopPublish(publishTestListener);
        // Releases the wake lock acquired in onCreate.
        mWakeLock.release();

        try {
            // Interrupting the latest polling thread makes a pending sleep end, so no stream query
            // or subscribe follows once the screen is gone.
            if (listThread != null) {
                listThread.interrupt();
                listThread.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    protected void publish() {
        // Clears any earlier watchdog and stream first, so a republish from a watchdog releases
        // the old camera before opening it again.
        stopPublisherConnectionThread();
        releasePublishStream();
        WistbandApplication.appendLog("publish()","LiveQC");
        // Host, port, context, buffer time, license key and the other properties read here come
        // from TestContent, which accept_qc_request loads from the live_qc raw resource before
        // calling this method.
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                TestContent.GetPropertyString("host"),
                TestContent.GetPropertyInt("port"),
                TestContent.GetPropertyString("context"),
                TestContent.GetPropertyFloat("publish_buffer_time"));
        config.setLicenseKey(TestContent.GetPropertyString("license_key"));
        config.setBundleID(getPackageName());

        R5Connection connection = new R5Connection(config);
        publish = new R5Stream(connection);
        publish.audioController.sampleRate = TestContent.GetPropertyInt("sample_rate");
        // This instance is the listener only for now; the anonymous listener set at the end
        // replaces it and forwards every event back to onConnectionEvent.
        publish.setListener(this);
        publish.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        R5Camera camera = null;

        if (TestContent.GetPropertyBool("video_on") && canPublishVideo) {
            cam = openFrontFacingCameraGingerbread();
            currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // The preview orientation adds 180 to the front camera orientation. For example,
            // camOrientation 90 gives (90 + 180) % 360 = 270.
            int rotate = (camOrientation + 180) % 360;
            cam.setDisplayOrientation(rotate);
            camera = new R5Camera(cam, TestContent.GetPropertyInt("camera_width"), TestContent.GetPropertyInt("camera_height"));
            // bitrate
            camera.setBitrate(TestContent.GetPropertyInt("bitrate"));
            // framerate
            camera.setFramerate(TestContent.GetPropertyInt("fps"));
            // Orientation
            camera.setOrientation(camOrientation);
            // Camera Preview/View
            preview.setZOrderMediaOverlay(true);
        }

        // bitrate level controller
        adaptor = new R5AdaptiveBitrateController();
        // Each publish gets a new controller attached to the new stream, so the ABR level read in
        // onConnectionEvent always belongs to the current stream.
        adaptor.AttachStream(publish);

        if (TestContent.GetPropertyBool("audio_on")) {
            // microphone
            R5Microphone mic = new R5Microphone();
            publish.attachMic(mic);
        }

        // The camera is attached to the stream and preview only under the same condition that
        // opened it above, so camera is non-null here.
        if (TestContent.GetPropertyBool("video_on") && canPublishVideo) {
            // camera preview (must get video view from gui)
            preview = (R5VideoView) findViewById(R.id.videoPreview);
            preview.attachStream(publish);
            publish.attachCamera(camera);
            preview.showDebugView(TestContent.GetPropertyBool("debug_view"));
        }

        WistbandApplication.appendLog("publish() publisher " + publisher + ", subscriber: "+subscriber,"LiveQC");
        // Publishing starts under the publisher name with RecordType.Record. The camera preview is
        // started only after this call.
        publish.publish(publisher, R5Stream.RecordType.Record);
        if (TestContent.GetPropertyBool("video_on") && canPublishVideo) {
            cam.startPreview();
        }
        // Remote call answers on this connection, such as the streams list requested in
        // sendRemoteCall, are delivered to methods of this activity.
        publish.client = this;

        // A final alias is needed so the anonymous listener can forward events to the activity's
        // own handler.
        final LiveQcActivity activityListener = this;
        publish.setListener(new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(final R5ConnectionEvent event) {
                // Forwarding first lets onConnectionEvent handle the license, ABR and flush events
                // before the publisher-specific state below.
                activityListener.onConnectionEvent(event);
                WistbandApplication.appendLog("publish() -> LiveSession M to M publisher msg:" + event.message +", name: "+event.name() + ", val:" + event.value(),"LiveQC");

                final TextView tvPublisherStatus = findViewById(R.id.tvPublisherStatus);

                isRefreshRequired = true;
                // On CONNECTED a watchdog thread shows Connecting and republishes if
                // START_STREAMING has not set isPublishing within 15 s.
                if (event == R5ConnectionEvent.CONNECTED) {
                    // republish if streaming has not started within 15 seconds
                    publisherConnectionThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WistbandApplication.appendLog("Publisher status -> Connecting","LiveQC");
                                    tvPublisherStatus.setText("Connecting");
                                    tvPublisherStatus.setTextColor(getResources().getColor(R.color.yellow));
                                }
                            });

                            // An interrupt ends the watchdog without the isPublishing check below.
                            try {
                                Thread.sleep(1000 * 15);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                                return;
                            }


                            // After 15,000 ms without streaming, publish() runs on the UI thread
                            // and builds a new connection, camera and listener.
                            if (!isPublishing) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WistbandApplication.appendLog("Publisher status -> Re-connecting","LiveQC");
                                        tvPublisherStatus.setText("Re-connecting");
                                        tvPublisherStatus.setTextColor(getResources().getColor(R.color.yellow));
                                        publish();
                                    }
                                });
                            }
                        }
                    });

                    publisherConnectionThread.start();
                }

                // Streaming has started, so the stream-list polling that leads to subscribing
                // begins, the publisher watchdog is stopped and the subscriber status changes to
                // Connecting.
                if (event == R5ConnectionEvent.START_STREAMING) {
                    WistbandApplication.appendLog("Publisher status -> Start Streaming","LiveQC");
                    isPublishing = true;
                    sendRemoteCall();
                    stopPublisherConnectionThread();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvPublisherStatus.setText("Connected");
                            tvPublisherStatus.setTextColor(getResources().getColor(R.color.white));
                            ((TextView) findViewById(R.id.tvSubscribeStatus)).setText("Connecting");
                            ((TextView) findViewById(R.id.tvSubscribeStatus)).setTextColor(getResources().getColor(R.color.yellow));
                        }
                    });

                } else if (event == R5ConnectionEvent.BUFFER_FLUSH_START) {
                    if (publishTestListener != null) {
                        publishTestListener.onPublishFlushBufferStart();
                    }

                } else if (event == R5ConnectionEvent.BUFFER_FLUSH_EMPTY || event == R5ConnectionEvent.DISCONNECTED) {
                    if (publishTestListener != null) {
                        publishTestListener.onPublishFlushBufferComplete();
                        publishTestListener = null;
                    }
                }

                // On ERROR or STOP_STREAMING the screen shows Connecting, asks the server for a
                // refresh, then waits 15 s and republishes unless streaming came back. Unlike the
                // CONNECTED case, the wait blocks the thread that delivered this event, and an
                // interrupt just continues to the check.
                if (event == R5ConnectionEvent.ERROR || event == R5ConnectionEvent.STOP_STREAMING) {
                    isRefreshRequired = false;
                    isPublishing = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WistbandApplication.appendLog("Publisher Error status -> Connecting","LiveQC");
                            tvPublisherStatus.setText("Connecting");
                            tvPublisherStatus.setTextColor(getResources().getColor(R.color.yellow));
                            call_refresh_update();

                        }
                    });

                    try {
                        Thread.sleep(1000 * 15);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (!isPublishing) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WistbandApplication.appendLog("Publisher status -> Re-connecting","LiveQC");
                                tvPublisherStatus.setText("Re-connecting");
                                tvPublisherStatus.setTextColor(getResources().getColor(R.color.yellow));
                                publish();
                            }
                        });

                    }
                }

                // If the publisher drops while the remote stream is playing, the subscriber is
                // stopped as well. disconnect() then ends the screen only if the user had pressed
                // stop.
                if (event == R5ConnectionEvent.DISCONNECTED && isSubscribing) {
                    isSubscribing = false;
                    subscribe.stop();
                    subscribe = null;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WistbandApplication.appendLog("Publisher status -> disconnect()","LiveQC");
                            disconnect();
                        }
                    });
                }
            }
        });
    }


    /**
     * Opens the first front-facing camera that opens without a RuntimeException and sets
     * camOrientation from its sensor orientation plus applyDeviceRotation.
     */
    protected Camera openFrontFacingCameraGingerbread() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    // Camera.open throws a RuntimeException when the camera is busy or cannot be
                    // opened; the loop then tries the next front camera.
                    cam = Camera.open(camIdx);
                    camOrientation = cameraInfo.orientation;
                    applyDeviceRotation();
                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        // The fallbacks pass the facing constant as a camera id and then use the default camera.
        // On these paths camOrientation keeps its previous value.
        if (cam == null) {
            Log.d("TAG", "Camera Front is null -- " + Camera.getNumberOfCameras());
            cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (cam == null) {
                Log.d("TAG", "Front Camera is null");
                cam = Camera.open();
            }
        }
        return cam;
    }

    /**
     * Maps the display rotation to a correction (90 to 270, 270 to 90, 0 and 180 unchanged) and
     * adds 180 when a landscape-shaped display is at 0 or 180, or a portrait-shaped display at 90
     * or 270. Example: sensor 270 on a wide display at ROTATION_0 gives 270 + 180 = 450, and 450 %
     * 360 = 90.
     */
    protected void applyDeviceRotation() {
        int deviceRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }

        Rect viewSize = new Rect();
        activity.getWindowManager().getDefaultDisplay().getRectSize(viewSize);
        float viewRatio = (1.0f * viewSize.width()) / (1.0f * viewSize.height());
        // A square display (ratio exactly 1.0) matches neither clause and gets no extra 180.
        if (viewRatio > 1.0f && degrees % 180 == 0 || viewRatio < 1.0f && degrees % 180 > 0) {
            degrees = degrees + 180;
        }

        camOrientation += degrees;
        camOrientation %= 360;
    }

    /**
     * Stops the publisher watchdog, stores the flush listener, stops the stream and releases the
     * camera held by its R5Camera, then decides whether the screen ends here.
     */
    public void stopPublish(PublishTestListener listener) {
        WistbandApplication.appendLog("stopPublish()","LiveQC");
        stopPublisherConnectionThread();
        try {
            publishTestListener = listener;
            if (publish != null) {
                publish.stop();
                WistbandApplication.appendLog("stopPublish() publish.stop()","LiveQC");

                // The video source is null when publishing audio-only, either because video_on is
                // off or because Subscribe() cleared canPublishVideo, so there is no camera to
                // release.
                if (publish.getVideoSource() != null) {
                    R5Camera rtmpCamera = (R5Camera) publish.getVideoSource();
                    Camera camera = rtmpCamera.getCamera();
                    camera.stopPreview();
                    camera.release();
                    Log.d("TAG", "stopPublish() Camera released");
                }
                publish = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TAG", "stopPublish() --> " + e);

            if (findViewById(R.id.stopLiveQC).isShown()) {
                complete_mob_live_qc();
            } else {
                finish();
            }
            return;
        }

        // After a manual stop, complete_mob_live_qc has already been posted from onClick, so
        // nothing more is done here.
        if (!isStopManually) {
            if (findViewById(R.id.stopLiveQC).isShown()) {
                complete_mob_live_qc();
            } else {
                finish();
            }
        }
    }



    /**
     * Posts call_id and patient_key to the refresh endpoint after a publisher error. The reply is
     * only logged and parsed, so its visible effects are the progress bar and, on a network
     * failure, an alert.
     */
    private void call_refresh_update() {
        if (!Tool.isNetworkAvailable(activity)) {
            showErrorMessage("Please check your internet connection.");
            return;
        }
        Tool.showProgressBar(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("call_id", call_id);
        WistbandApplication.appendLog("completed -> " + map,"LiveQC");
        // patient_key is added after the log line, which keeps it out of the log.
        map.put("patient_key", AppState.sApiKey);
        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getDoctorServerIp());
        retrofit.create(INetwork.class)
                .call_refresh_update(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Tool.hideProgressBar();
                        // Only HTTP 200 is read; any other code just hides the progress bar.
                        if (response.code() == 200) {
                            try {
                                String res = response.body().string();
                                WistbandApplication.appendLog("Refresh -> " + res,"LiveQC");
                                JSONObject object = new JSONObject(res);
                                String result = object.getString("result");
                                if (result.equalsIgnoreCase("true")) {

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Tool.hideProgressBar();
                        t.printStackTrace();
                        String message = t.getMessage();
                        // Unknown-host and connection failures get fixed user messages; anything
                        // else shows the throwable's own message, which may be null.
                        if (t instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (t instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }

                        Tool.showAlert(activity, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Reports the call as completed. A true result shows a confirmation whose dismissal finishes
     * the screen, and any other result finishes at once. A non-200 code, a parse error or a
     * network failure leaves the screen open.
     */
    private void complete_mob_live_qc() {
        // Unlike accept and reject, having no network here shows the error but keeps the screen
        // open.
        if (!Tool.isNetworkAvailable(activity)) {
            showErrorMessage("Please check your internet connection.");
            return;
        }
        Tool.showProgressBar(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("call_id", call_id);
        map.put("call_status", "completed");
        WistbandApplication.appendLog("completed -> " + map,"LiveQC");
        // patient_key is added after logging, so the log shows only call_id and status.
        map.put("patient_key", AppState.sApiKey);
        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getDoctorServerIp());
        retrofit.create(INetwork.class)
                .call_status_update(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Tool.hideProgressBar();
                        if (response.code() == 200) {
                            try {
                                String res = response.body().string();
                                WistbandApplication.appendLog("completed -> " + res,"LiveQC");
                                JSONObject object = new JSONObject(res);
                                String result = object.getString("result");
                                if (result.equalsIgnoreCase("true")) {
                                    Tool.showAlert(activity, "Call ended successfully", new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Tool.hideProgressBar();
                        t.printStackTrace();
                        String message = t.getMessage();
                        if (t instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (t instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }

                        Tool.showAlert(activity, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }


    /**
     * Returns true for every event so the view keeps receiving the gesture through to ACTION_UP;
     * before publishing starts there is no stream whose camera could be switched.
     */
    private boolean onPublishTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (publish == null) {
                return true;
            }
            switchCamera();
        }
        return true;
    }

    /**
     * Releases the current camera, then opens the opposite one and hands it to the same R5Camera
     * so the stream continues. Example: a front sensor at 270 with ROTATION_0 on a tall display
     * gives camOrientation 270 and a display orientation of (270 + 180) % 360 = 90.
     */
    private void switchCamera() {
        R5Camera rtmpCamera = (R5Camera) publish.getVideoSource();
        Camera camera = rtmpCamera.getCamera();
        camera.stopPreview();
        camera.release();
        int rotate = 0;
        // If the other camera fails to open, currentCamMode stays unchanged and no camera is
        // attached, although the old one is already released.
        if (currentCamMode == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            camera = openBackFacingCameraGingerbread();
            if (camera != null) {
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        } else {
            camera = openFrontFacingCameraGingerbread();
            // The extra 180 for the front camera matches the rotation used in publish().
            rotate = 180;
            if (camera != null) {
                currentCamMode = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }
        }

        if (camera != null) {
            camera.setDisplayOrientation((camOrientation + rotate) % 360);
            rtmpCamera.setCamera(camera);
            rtmpCamera.setOrientation(camOrientation);
            camera.startPreview();
        }
    }

    /**
     * Same scan as the front-camera method, but for back-facing cameras, and it corrects with
     * applyInverseDeviceRotation.
     */
    protected Camera openBackFacingCameraGingerbread() {
        int cameraCount = 0;
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        System.out.println("Number of cameras: " + cameraCount);

        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                try {
                    cam = Camera.open(camIdx);

                    camOrientation = cameraInfo.orientation;
                    applyInverseDeviceRotation();

                    break;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        if (cam == null) {
            Log.d("TAG", "Camera Back is null -- " + Camera.getNumberOfCameras());
            cam = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (cam == null) {
                Log.d("TAG", "Back Camera is null");
                cam = Camera.open();
            }
        }

        return cam;
    }

    /**
     * Uses the same rotation-to-degrees mapping as applyDeviceRotation but without the
     * display-shape check. Example: sensor 90 with ROTATION_90 gives (90 + 270) % 360 = 0.
     */
    protected void applyInverseDeviceRotation() {
        int deviceRotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 270;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }
        camOrientation += degrees;
        camOrientation %= 360;
    }

    /**
     * Receives events forwarded from the publish listener and, until Subscribe() replaces it,
     * events from that subscriber. It shows a license error, logs ABR level changes and drives the
     * flush callbacks of publishTestListener.
     */
    @Override
    public void onConnectionEvent(R5ConnectionEvent event) {
        WistbandApplication.appendLog("onConnectionEvent() LiveSession M to M R5ConnectionEvent msg:" + event.message + ", name: " + event.name() + ", val:" + event.value()+",msg: " + event.message,"LiveQC");
        if (event.name() == R5ConnectionEvent.LICENSE_ERROR.name()) {
            Log.d("TAG", "License is Invalid");
            // Events may arrive off the main thread, so the dialog is posted to the main looper.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                    alertDialog.setTitle("Error");
                    alertDialog.setMessage("License is Invalid");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            });
        }

        if (event.name() == R5ConnectionEvent.ABR_LEVEL_CHANGED.name()) {
            int level = adaptor.getBitRateLevel();
            Log.d("TAG", "Bitrate :- " + level);
            // A negative level is skipped because it cannot index the bitrate value array.
            if (level >= 0) {
                Log.d("Publisher", "ABR Level Change: level(" + level + "), bitrate(" + adaptor.getBitrateLevelValues()[level] + ")");
            }
        }

        if (event.name() == R5ConnectionEvent.START_STREAMING.name()) {
        } else if (event.name() == R5ConnectionEvent.BUFFER_FLUSH_START.name()) {
            if (publishTestListener != null) {
                publishTestListener.onPublishFlushBufferStart();
            }
        } else if (event.name() == R5ConnectionEvent.BUFFER_FLUSH_EMPTY.name() || event.name() == R5ConnectionEvent.DISCONNECTED.name()) {
            // The completion callback runs once and the listener is then cleared, so a later
            // DISCONNECTED after BUFFER_FLUSH_EMPTY does not call it again.
            if (publishTestListener != null) {
                publishTestListener.onPublishFlushBufferComplete();
                publishTestListener = null;
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Marking the stop as manual before posting completion makes the later stopPublish skip
        // its own end step and makes disconnect() end the screen.
        if (view.getId() == R.id.stopLiveQC) {
            WistbandApplication.appendLog("StopLiveQC Pressed","LiveQC");
            Log.e("developer","stopLiveQC");
            isStopManually = true;
            complete_mob_live_qc();
        }
    }

    /**
     * Holds only the most recently started polling or subscribe-delay thread. Each new one
     * replaces the reference, and killListThread and onDestroy interrupt whichever is current.
     */
    protected Thread listThread;

    /**
     * The interrupt comes first so a watchdog sleeping its 15 s returns through its
     * InterruptedException branch. On Android, Thread.stop throws UnsupportedOperationException,
     * which the catch absorbs.
     */
    private void stopSubscriberConnectionThread() {
        try {
            if (subscriberConnectionThread != null) {
                subscriberConnectionThread.interrupt();
                subscriberConnectionThread.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same stream stop and camera release as stopPublish, but without touching the flush
     * listener or ending the screen, so publish() can rebuild in place.
     */
    private void releasePublishStream() {
        try {
            if (publish != null) {
                publish.stop();
                if (publish.getVideoSource() != null) {
                    Camera camera = ((R5Camera) publish.getVideoSource()).getCamera();
                    camera.stopPreview();
                    camera.release();
                }
                publish = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same interrupt-then-stop pattern as the subscriber version, so a sleeping publisher watchdog
     * returns without republishing.
     */
    private void stopPublisherConnectionThread() {
        try {
            if (publisherConnectionThread != null) {
                publisherConnectionThread.interrupt();
                publisherConnectionThread.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread that waits 2500 ms before querying. An interrupt during the
     * sleep throws and is caught; the interrupted() check covers an interrupt that arrives just
     * after it. A null publish, for example after stopPublish, also lands in the catch, so no
     * query is made.
     */
    private void sendRemoteCall() {
        // asks the server for the live streams; the answer arrives in R5GetLiveStreams
        listThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2500);
                    if (Thread.interrupted()) {
                        return;
                    }
                    publish.connection.call(new R5RemoteCallContainer("streams.getLiveStreams", "R5GetLiveStreams", null));
                } catch (Exception e) {
                    if (e.toString().contains("InterruptedException")) {
                        e.printStackTrace();
                    }
                    System.out.println("failed to get new streams");
                }

            }
        });
        listThread.start();
    }

    /**
     * Expects a JSON array of stream names. If subscriber is in it, onSubscribeReady runs after
     * 2500 ms. Otherwise the query is repeated after 1500 ms plus the 2500 ms inside
     * sendRemoteCall, which is one query about every 4 s.
     */
    public void R5GetLiveStreams(String streams) {
        System.out.println("Got the streams: " + streams);
        WistbandApplication.appendLog("Got the streams: " + streams,"LiveQC");
        try {
            JSONArray arr = new JSONArray(streams);

            for (int q = 0; q < arr.length(); q++) {
                try {
                    Log.d(getClass().getSimpleName(), "R5GetLiveStreams: stream2 " + TestContent.GetPropertyString("stream2"));
                    // Items that are not strings throw inside this inner try, so the rest of the
                    // array is still checked.
                    if (subscriber.equals(arr.getString(q))) {
                        listThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2500);
                                    if (Thread.interrupted()) {
                                        return;
                                    }
                                    onSubscribeReady();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        listThread.start();
                        // Returning here skips the re-poll below once the subscriber stream is
                        // found.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Item at index " + q + " cannot be retrieved as a String");
                }
            }

            listThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                        sendRemoteCall();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            listThread.start();
        } catch (Exception e) {
            // If the reply cannot be parsed as an array, no further poll is scheduled, so polling
            // stops until sendRemoteCall is called again.
            System.out.println("Failed to parse streams to JSONArray");
        }
    }

    /**
     * Builds and plays the subscriber stream on the main looper. Its listener resubscribes through
     * sendRemoteCall on a watchdog timeout, an error, a stop or an unpublish notice, and it tears
     * the call down on a disconnect after playback had started.
     */
    private void onSubscribeReady() {
        // An existing subscriber means this path has already run, so a duplicate find in the
        // stream list does nothing.
        if (subscribe != null) {
            return;
        }

        stopSubscriberConnectionThread();
        System.out.println("bitrate - subscribe start");

        WistbandApplication.appendLog("subscribe start","LiveQC");

        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Create a configuration
                R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                        TestContent.GetPropertyString("host"),
                        TestContent.GetPropertyInt("port"),
                        TestContent.GetPropertyString("context"),
                        TestContent.GetPropertyFloat("subscribe_buffer_time"));
                config.setLicenseKey(TestContent.GetPropertyString("license_key"));
                config.setBundleID(getPackageName());

                // Create the connection
                R5Connection connection = new R5Connection(config);

                // Create the stream using the connection
                subscribe = new R5Stream(connection);
                subscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);
                // Use video view to display the remote stream
                display.attachStream(subscribe);
                display.showDebugView(TestContent.GetPropertyBool("debug_view"));

                final TextView tvSubscribeStatus = findViewById(R.id.tvSubscribeStatus);
                R5ConnectionListener listener = new R5ConnectionListener() {

                    @Override
                    public void onConnectionEvent(R5ConnectionEvent event) {
                        WistbandApplication.appendLog("onSubscribeReady() LiveSession M to M Subscriber msg:" + event.message + ", name: " + event.name() + ", val:" + event.value(),"LiveQC");
                        if (event == R5ConnectionEvent.CONNECTED) {
                            // resubscribe if streaming has not started within 15 seconds
                            subscriberConnectionThread = new Thread(new Runnable() {
                                @Override
                                public void run() {


                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvSubscribeStatus.setText("Waiting for streaming");
                                            tvSubscribeStatus.setTextColor(getResources().getColor(R.color.yellow));
                                        }
                                    });


                                    try {
                                        Thread.sleep(1000 * 15);
                                    } catch (InterruptedException ie) {
                                        ie.printStackTrace();
                                        return;
                                    }

                                    // Logged after the 15 s wait, just before the flag decides
                                    // whether to resubscribe.
                                    Log.d("Subscriber", "run: " + isSubscribing);

                                    if (!isSubscribing) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                tvSubscribeStatus.setText("Re-connecting");
                                                tvSubscribeStatus.setTextColor(getResources().getColor(R.color.yellow));
                                            }
                                        });


                                        // Clearing subscribe before sendRemoteCall lets the next
                                        // successful poll pass the null check in onSubscribeReady
                                        // and subscribe again.
                                        subscribe.stop();
                                        subscribe = null;
                                        isSubscribing = false;
                                        sendRemoteCall();
                                    }

                                }
                            });

                            subscriberConnectionThread.start();


                        }

                        if (event == R5ConnectionEvent.START_STREAMING) {
                            isSubscribing = true;

                            stopSubscriberConnectionThread();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvSubscribeStatus.setText("Connected");
                                    tvSubscribeStatus.setTextColor(getResources().getColor(R.color.white));
                                }
                            });

                        }

                        // Errors, a stop, or a NET_STATUS reporting that the remote side
                        // unpublished all drop the subscriber and go back to polling the stream
                        // list until the subscriber name reappears.
                        if (event == R5ConnectionEvent.ERROR || event == R5ConnectionEvent.STOP_STREAMING
                                || (event == R5ConnectionEvent.NET_STATUS && event.message.equalsIgnoreCase("NetStream.Play.UnpublishNotify"))) {
                            Log.d("TAG", "Subscriber Event --> ERROR " + event.value() + ", " + event.message);
                            stopSubscriberConnectionThread();
                            try {
                                subscribe.stop();
                                subscribe = null;
                                isSubscribing = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sendRemoteCall();

                        }

                        // A disconnect before playback started only stops the watchdog; after
                        // playback it stops the stream and lets disconnect() decide whether the
                        // screen closes.
                        if (event == R5ConnectionEvent.DISCONNECTED) {
                            Log.d("TAG", "Subscriber Event --> Disconnected");
                            stopSubscriberConnectionThread();
                            if (isSubscribing) {
                                try {
                                    isSubscribing = false;
                                    subscribe.stop();
                                    subscribe = null;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        disconnect();
                                    }
                                });
                            }
                        }
                    }
                };

                // The listener is attached before play so the first connection events reach it.
                // killListThread then interrupts any pending poll so no further stream query is
                // sent.
                subscribe.setListener(listener);
                subscribe.play(subscriber);
                killListThread();
            }
        });
    }


    /**
     * Ends the screen only after a manual stop: it posts completion while the stop button is
     * visible and finishes otherwise. Automatic reconnect paths leave the screen open.
     */
    private void disconnect() {
        Log.d("TAG", "disconnect()");
        if (isStopManually){
            if(findViewById(R.id.stopLiveQC).isShown()) {
                complete_mob_live_qc();
            }else {
                finish();
            }
        }
    }

    /**
     * Interrupting ends a pending 2500 ms or 1500 ms sleep. Clearing the reference means onDestroy
     * has nothing left to interrupt.
     */
    protected void killListThread() {
        if (listThread != null) {
            listThread.interrupt();
            listThread = null;
        }
    }

    /**
     * Subscribes directly to stream2, which accept_qc_request sets to the publisher name, without
     * polling. It also clears canPublishVideo, so any later publish() sends audio only.
     */
    public void Subscribe() {
        Tool.hideProgressBar();
        canPublishVideo = false;
        R5Configuration config = new R5Configuration(R5StreamProtocol.RTSP,
                TestContent.GetPropertyString("host"),
                TestContent.GetPropertyInt("port"),
                TestContent.GetPropertyString("context"),
                TestContent.GetPropertyFloat("subscribe_buffer_time"));

        config.setLicenseKey(TestContent.GetPropertyString("license_key"));
        config.setBundleID(activity.getPackageName());

        R5Connection connection = new R5Connection(config);
        subscribe = new R5Stream(connection);

        // special case where we set the audio controller at the stream level
        R5AudioController rac = new R5AudioController();
        // The sample rate comes from the same TestContent property that publish() uses for the
        // microphone.
        rac.sampleRate = TestContent.GetPropertyInt("sample_rate");
        subscribe.audioController = rac;
        subscribe.client = this;

        // Until the anonymous listener below replaces it, events from this stream go to
        // onConnectionEvent.
        subscribe.setListener(this);
        subscribe.setLogLevel(R5Stream.LOG_LEVEL_DEBUG);

        // use video view to display the remote stream
        display.attachStream(subscribe);
        display.showDebugView(TestContent.GetPropertyBool("debug_view"));

        // play
        subscribe.play(TestContent.GetPropertyString("stream2"));

        final TextView tvSubscribeStatus = findViewById(R.id.tvSubscribeStatus);
        R5ConnectionListener listener = new R5ConnectionListener() {
            @Override
            public void onConnectionEvent(R5ConnectionEvent event) {
                Tool.hideProgressBar();
                WistbandApplication.appendLog("Subscribe() -> LiveSession M to M R5ConnectionEvent msg:" + event.message +", name: "+event.name() + ", val:" + event.value(),"LiveQC");

                if (event == R5ConnectionEvent.START_STREAMING) {
                    isSubscribing = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvSubscribeStatus.setText("Connected");
                            tvSubscribeStatus.setTextColor(getResources().getColor(R.color.white));
                        }
                    });

                }

                // Every NET_STATUS event, not only an unpublish notice, stops this subscriber
                // while one exists.
                if (event == R5ConnectionEvent.ERROR || (event == R5ConnectionEvent.NET_STATUS && subscribe != null)) {
                    Log.d("TAG", "Subscriber ===> Event ERROR " + event.message + " == " + event.value());


                    subscribe.stop();
                    subscribe = null;
                    isSubscribing = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            disconnect();
                        }
                    });
                }

                if (event == R5ConnectionEvent.DISCONNECTED) {
                    Log.d("TAG", "Subscriber ===> Event DISCONNECTED ");
                    if (isSubscribing) {
                        isSubscribing = false;
                        subscribe.stop();
                        subscribe = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disconnect();
                            }
                        });

                    }
                }
            }
        };
        // The listener is replaced only after play has been called, so events before this line
        // reach onConnectionEvent instead.
        subscribe.setListener(listener);
    }

    /**
     * Without a network the screen shows the error and finishes. Otherwise the server is told the
     * call is accepted, and on a true result the live view is shown, TestContent is loaded and
     * publishing starts.
     */
    private void accept_qc_request() {
        if (!Tool.isNetworkAvailable(activity)) {
            showErrorMessage("Please check your internet connection.");
            finish();
            return;
        }
        Tool.showProgressBar(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("call_id", call_id);
        map.put("call_status", "accepted");
        WistbandApplication.appendLog( map.toString(),"LiveQC");
        map.put("patient_key", AppState.sApiKey);
        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getDoctorServerIp());
        retrofit.create(INetwork.class)
                .call_status_update(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Tool.hideProgressBar();
                        // The launch intent is replaced for any response, successful or not, so
                        // the CALL_RESPONSE_ACTION_KEY extra no longer triggers accept or reject
                        // in onResume.
                        LiveQcActivity.this.setIntent(new Intent());
                        if (response.code() == 200) {
                            try {
                                String res = response.body().string();
                                JSONObject object = new JSONObject(res);
                                WistbandApplication.appendLog("Accepted " + res,"LiveQC");
                                String result = object.getString("result");
                                if (result.equalsIgnoreCase("true")) {
                                    findViewById(R.id.liveQC).setVisibility(View.VISIBLE);
                                    findViewById(R.id.requestScreen).setVisibility(View.GONE);
                                    findViewById(R.id.stopLiveQC).setVisibility(View.VISIBLE);

                                    // Properties must be loaded before publish() reads host, port
                                    // and the other settings. stream1 is set to the remote name
                                    // and stream2 to this device's name; Subscribe() plays
                                    // stream2.
                                    TestContent.LoadTests(getResources().openRawResource(R.raw.live_qc));
                                    TestContent.SetPropertyString("stream1", subscriber);
                                    TestContent.SetPropertyString("stream2", publisher);
                                    publish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Tool.hideProgressBar();
                        t.printStackTrace();
                        String message = t.getMessage();
                        if (t instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (t instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }

                        Tool.showAlert(activity, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Without a network the screen shows the error and finishes. Otherwise the server is told the
     * call is rejected; a true result shows a confirmation whose dismissal finishes the screen,
     * and any other result finishes at once.
     */
    private void reject_qc_request() {
        if (!Tool.isNetworkAvailable(activity)) {
            showErrorMessage("Please check your internet connection.");
            finish();
            return;
        }
        Tool.showProgressBar(activity);
        HashMap<String, String> map = new HashMap<>();
        map.put("call_id", call_id);
        map.put("call_status", "rejected");
        WistbandApplication.appendLog("Rejected " + map,"LiveQC");
        // patient_key is added after the log line, so the logged map holds only call_id and
        // status.
        map.put("patient_key", AppState.sApiKey);
        Retrofit retrofit = RetrofitManager.getRetrofit(Config.getDoctorServerIp());
        retrofit.create(INetwork.class)
                .call_status_update(map)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Tool.hideProgressBar();
                        if (response.code() == 200) {
                            try {
                                String res = response.body().string();
                                JSONObject object = new JSONObject(res);
                                WistbandApplication.appendLog("Rejected " + res,"LiveQC");
                                String result = object.getString("result");
                                if (result.equalsIgnoreCase("true")) {
                                    Tool.showAlert(activity, "Call rejected successfully", new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finish();
                                        }
                                    });
                                } else {
                                    finish();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Tool.hideProgressBar();
                        t.printStackTrace();
                        String message = t.getMessage();
                        if (t instanceof UnknownHostException) {
                            message = "Can not reach to server. Please contact Acme Health support team.";
                        } else if (t instanceof ConnectException) {
                            message = "Please check your internet connection.";
                        }

                        Tool.showAlert(activity, message, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * Shows a titled dialog whose OK button only dismisses it. The accept and reject paths call
     * finish right after showing it.
     */
    private void showErrorMessage(String message) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Inner class, so it can read call_id and finish this activity. It closes the screen only when
     * the broadcast's call_id matches, ignoring case; a missing extra is null and never matches.
     */
    public class RejectLiveQCBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WistbandApplication.appendLog("onReceive " + intent.getAction() ,"LiveQC");
            if (intent.getAction().equalsIgnoreCase("com.trkd.reject.liveqc")) {
                WistbandApplication.appendLog("onReceive " + intent.getAction() + " = "+LiveQcActivity.this.call_id+" -> "+intent.getStringExtra("call_id"),"LiveQC");
                if(LiveQcActivity.this.call_id.equalsIgnoreCase(intent.getStringExtra("call_id"))){
                    LiveQcActivity.this.finish();
                }

            }
        }
    }

}
