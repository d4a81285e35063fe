/*
 * Collects an e-mail address, prefilled from the stored user_email preference, checks its format
 * locally, then sends it to the server's forgot-password call while a progress dialog covers the
 * screen. The subscriber keeps the result from onNext and reports it in onCompleted; a transport
 * error shows a generic request error instead. All messages go through one non-cancelable alert
 * that can also close the screen.
 */
package com.pribeto.wristband.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.WebAPIManager;

import java.util.HashMap;

import rx.Subscriber;

/**
 * Asks the server to send a password reminder to the given e-mail address.
 */
public class PwdForgetActivity extends AppCompatActivity {
    private EditText mEmail;
    /**
     * Set on each send and dismissed by whichever of onCompleted or onError ends the request.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Forgot password");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mEmail = new EditText(this);
        mEmail.setHint("E-mail");
        mEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mEmail.setText(SharePreferenceManager.getInstance().getSharePreference().getString("user_email", ""));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
        root.addView(mEmail);
        root.addView(send);
        setContentView(root);
    }

    private void onSendClick() {
        String email = mEmail.getText().toString().trim();
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            // false keeps the screen open so the address can be corrected.
            show(getString(R.string.invalid_email_address), false);
            return;
        }
        mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
        HashMap<String, String> params = new HashMap<>();
        params.put(WebAPIManager.EMAIL, email);
        WebAPIManager.forgotPwd(new Subscriber<Result>() {
            // Holds the last value delivered by onNext. onCompleted reads it, so the call must
            // emit at least one result before completing.
            private Result mResult;

            @Override
            public void onCompleted() {
                mDialog.dismiss();
                // The status compare ignores case. On success the alert closes the screen;
                // otherwise the server's message is shown and the screen stays.
                boolean ok = WebAPIManager.STATUS_CODE_OK.equalsIgnoreCase(mResult.status);
                show(ok ? "A password reminder has been sent to " + email + "." : mResult.message, ok);
            }

            @Override
            public void onError(Throwable e) {
                mDialog.dismiss();
                show(getString(R.string.request_error), false);
            }

            @Override
            public void onNext(Result result) {
                mResult = result;
            }
        }, params);
    }

    /**
     * close decides whether tapping OK also finishes the activity. The dialog is not cancelable,
     * so OK is the only way out of it.
     */
    private void show(String msg, final boolean close) {
        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (close) finish();
                    }
                }).show();
    }
}
