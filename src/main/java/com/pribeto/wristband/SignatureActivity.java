/*
 * Collects a finger-drawn signature and uploads it as a PNG in a multipart request, then records
 * that consent is given. onCreate builds the whole screen in code: an optional image of the
 * current signature, the drawing pad, and Clear and Submit buttons. onSubmitClick checks that
 * something is drawn and that the network is up, then shows a progress dialog and enqueues the
 * upload. Both callbacks dismiss that dialog; on success the callback calls signed, and otherwise
 * it shows an alert. signed writes the consent flags and, outside change mode, opens the dashboard
 * as a new task before finishing.
 */
package com.pribeto.wristband;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Config;
import com.pribeto.wristband.network.INetwork;
import com.pribeto.wristband.network.RetrofitManager;
import com.pribeto.wristband.ui.dashboard.DataMainPageActivity;
import com.pribeto.wristband.utility.Tool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Second step of the consent form: the patient signs on screen and the signature goes to the
 * doctor server (consent_sign_upload). On success consent counts as given; after login the app
 * then starts as LoginActivity would, while in change mode ("isChangeSignature") the screen just
 * closes. In change mode the current signature ("signatureImage") is shown above the pad.
 */
public class SignatureActivity extends AppCompatActivity {
    /**
     * Created in onCreate and used by both buttons; it keeps the strokes until Clear is pressed or
     * the activity ends.
     */
    private SignatureView mPad;
    /**
     * Read once from the intent; it decides whether the current image is shown and whether signed
     * opens the dashboard.
     */
    private boolean isChangeSignature;
    /**
     * Must be set before the upload is enqueued, because both callbacks dismiss it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isChangeSignature = getIntent().getBooleanExtra("isChangeSignature", false);
        setTitle("Sign the consent form");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        String image = getIntent().getStringExtra("signatureImage");
        // The current signature appears only in change mode and only for a non-empty extra;
        // otherwise the pad is alone above the buttons.
        if (isChangeSignature && image != null && !image.isEmpty()) {
            ImageView current = new ImageView(this);
            Glide.with(this).load(image).into(current);
            // Zero height with weights 1 and 2 splits the space left by the buttons, so the image
            // gets one third and the pad two thirds; without the image the pad gets all of it.
            root.addView(current, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        mPad = new SignatureView(this);
        root.addView(mPad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2));
        Button clear = new Button(this);
        clear.setText("Clear");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPad.clear();
            }
        });
        Button submit = new Button(this);
        submit.setText("Submit");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        root.addView(clear);
        root.addView(submit);
        setContentView(root);
    }

    private void onSubmitClick() {
        // The path is empty until the first stroke and again after Clear. A lone tap adds only a
        // moveTo, which Path still counts as empty.
        if (mPad.isEmpty()) {
            showMessage("Please sign in the box first.");
            return;
        }
        if (!Tool.isNetworkAvailable(this)) {
            showMessage("Please check your internet connection.");
            return;
        }
        SharedPreferences prefs = SharePreferenceManager.getInstance().getSharePreference();
        MediaType text = MediaType.parse("text/plain");
        // The PNG is rendered here from the pad's current size, before the dialog goes up.
        RequestBody file = RequestBody.create(MediaType.parse("image/png"), mPad.toPng());
        mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        // Email and key come from shared preferences and are empty if never stored. Each text
        // value goes as a text/plain part, and the image goes as part "signature" named
        // signature.png.
        RetrofitManager.getRetrofit(Config.getDoctorServerIp()).create(INetwork.class).consent_sign_upload(
                RequestBody.create(text, prefs.getString("user_email", "")),
                RequestBody.create(text, prefs.getString("user_key", "")),
                RequestBody.create(text, "trkd"),
                MultipartBody.Part.createFormData("signature", "signature.png", file))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        mDialog.dismiss();
                        try {
                            // For a non-2xx status Retrofit leaves body() null. That case, like a
                            // body that is not JSON, throws here and ends in the generic alert.
                            JSONObject json = new JSONObject(response.body().string());
                            // Only a result of "true", in any letter case, counts as success;
                            // anything else shows msg, which is empty when the server sent none.
                            if ("true".equalsIgnoreCase(json.optString("result"))) {
                                signed();
                            } else {
                                showMessage(json.optString("msg"));
                            }
                        } catch (Exception e) {
                            showMessage("Signature upload failed.");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mDialog.dismiss();
                        // The throwable's message may be null, and then it prints as "null".
                        showMessage("Signature upload failed due to " + t.getMessage());
                    }
                });
    }

    private void signed() {
        // Marks consent as given and clears the removal flag in one asynchronous apply.
        SharePreferenceManager.getInstance().getEditor().putBoolean("has_consent", true)
                .putBoolean("has_consent_removed", false).apply();
        if (!isChangeSignature) {
            Tool.callAPIsBeforeStartApp();
            // NEW_TASK with CLEAR_TASK drops this screen and every activity below it, so Back from
            // the dashboard cannot return to the consent steps.
            startActivity(new Intent(this, DataMainPageActivity.class).putExtra("get_sensor_data", true)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
        // In change mode this only closes the screen and returns to whatever opened it.
        finish();
    }

    private void showMessage(String msg) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg)
                .setPositiveButton(R.string.ok1, null).show();
    }

    /**
     * Drawing pad that keeps the finger strokes as one path.
     */
    static class SignatureView extends View {
        /**
         * All strokes share one path, and each ACTION_DOWN starts a new subpath, so separate
         * strokes are not joined.
         */
        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            // The stroke is 4 dp wide, for example 12 px on a screen with density 3.0.
            mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        }

        boolean isEmpty() {
            return mPath.isEmpty();
        }

        void clear() {
            mPath.reset();
            invalidate();
        }

        byte[] toPng() {
            // The bitmap is at least 1x1, so createBitmap does not throw before layout. draw
            // paints the white background and then the strokes from onDraw.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPath.moveTo(event.getX(), event.getY());
            } else {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events keep arriving.
            return true;
        }
    }
}
