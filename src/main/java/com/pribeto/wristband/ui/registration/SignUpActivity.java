/*
 * Collects a name, email, password and password confirmation, checks them in a fixed order, and
 * sends them to WebAPIManager.registerAccount to create an account. onCreate wires four fields
 * that come from reused included layouts, hides their caption views, and hooks the password and
 * confirmation fields to checkPwd so the confirmation caption switches to a mismatch warning while
 * typing. The request's Subscriber keeps the emitted Result in mResult during onNext and only acts
 * on it in onCompleted. On success the key and email go to AppState and preferences, and
 * GenderActivity replaces this screen.
 */
package com.pribeto.wristband.ui.registration;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.ui.views.MsgDialog;
import com.pribeto.wristband.utility.PasswordVerification;
import com.pribeto.wristband.utility.Tool;

import java.util.HashMap;

import rx.Subscriber;

public class SignUpActivity extends BaseActivity {

    /**
     * Used both as the log tag and as the fragment tag for the failure dialogs.
     */
    private String TAG = SignUpActivity.class.getSimpleName();

    private EditText mNameEdit, mEmailEdit, mPwdEdit, mPwdConfirmEdit;
    private TextView mPwdTitle;
    /**
     * Holds the last Result emitted by the registration stream; onCompleted relies on onNext
     * having set it first.
     */
    private Result mResult;
    /**
     * Modal progress dialog shown while the request is pending; either subscriber callback or
     * onDestroy dismisses it.
     */
    private ProgressDialog mDialog;
    private Subscriber<Result> mSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Block screenshots and screen recording of this page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_signup);
        TextView tvTitle=findViewById(R.id.txt_title);
        tvTitle.setText(R.string.signup);
        TextView SubTitleTv=findViewById(R.id.txt_subtitle);
        SubTitleTv.setText(R.string.enter_email_pwd);
        // The activity title shows the app name, while txt_title carries the sign-up heading.
        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        ViewGroup nameSet = (ViewGroup) findViewById(R.id.name_set);
        // Needn't this name title
        TextView nameTitle = (TextView) nameSet.findViewById(R.id.txt_subject);
        nameTitle.setText(R.string.name);
        nameSet.findViewById(R.id.txt_subject).setVisibility(View.GONE);
        // Every included set reuses the id edittxt, so the lookup must be scoped to nameSet rather
        // than the whole activity.
        mNameEdit = (EditText) nameSet.findViewById(R.id.edittxt);
        mNameEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.person_icon, 0, 0, 0);
        mNameEdit.setHint(R.string.enter_name);
        // All three callbacks are empty, so the name is only checked when onNextClick runs.
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ViewGroup emailSet = (ViewGroup) findViewById(R.id.email_set);
        mEmailEdit = (EditText) emailSet.findViewById(R.id.edittxt);
        // Needn't this Email Title
        emailSet.findViewById(R.id.txt_subject).setVisibility(View.GONE);
        mEmailEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.msg_box, 0, 0, 0);
        // Also empty; the email is validated only in onNextClick.
        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ViewGroup pwdSet = (ViewGroup) findViewById(R.id.pwd_set);
        // The password and confirmation sets share the ids edit_pwd, txt_pwd and btn_hide_pwd, so
        // each lookup goes through its own parent group.
        mPwdEdit = (EditText) pwdSet.findViewById(R.id.edit_pwd);
        // Needn't this Password Title
        pwdSet.findViewById(R.id.txt_pwd).setVisibility(View.GONE);
        mPwdEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
        mPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-compares only once the confirmation holds text, so typing the first password
                // never shows a mismatch before a confirmation has been entered.
                if (!mPwdConfirmEdit.getText().toString().equals("")) {
                    checkPwd();
                }
            }
        });


        // The button's selected flag records the state: a tap while unselected sets
        // TYPE_TEXT_VARIATION_VISIBLE_PASSWORD with TYPE_CLASS_TEXT, a tap while selected sets
        // TYPE_TEXT_VARIATION_PASSWORD with TYPE_CLASS_TEXT, and the flag is then flipped.
        pwdSet.findViewById(R.id.btn_hide_pwd).setOnClickListener((view) -> {
            final boolean isSelected = view.isSelected();
            if (!isSelected)
                mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            else
                mPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            view.setSelected(!isSelected);
        });


        ViewGroup pwdConfrimSet = findViewById(R.id.pwd_confirm_set);
        // Kept in a field because checkPwd rewrites this caption's text and color on every
        // comparison.
        mPwdTitle = pwdConfrimSet.findViewById(R.id.txt_pwd);
        mPwdTitle.setText(R.string.pwd_confirm);
        pwdConfrimSet.findViewById(R.id.txt_pwd).setVisibility(View.GONE);
        mPwdConfirmEdit = pwdConfrimSet.findViewById(R.id.edit_pwd);
        mPwdConfirmEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock, 0, 0, 0);
        mPwdConfirmEdit.setHint(R.string.enter_pwd_confirm);
        mPwdConfirmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every edit to the confirmation re-compares, including when it is cleared back to
                // empty.
                checkPwd();

            }
        });
        mPwdConfirmEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPwdConfirmEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    checkPwd();
                // Returning false leaves the action unconsumed, so the default Done handling still
                // runs after checkPwd.
                return false;
            }
        });

        pwdConfrimSet.findViewById(R.id.btn_hide_pwd).setOnClickListener((view) -> {
            final boolean isSelected = view.isSelected();
            if (!isSelected)
                mPwdConfirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            else
                mPwdConfirmEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            view.setSelected(!isSelected);
        });
    }

    /**
     * Compares the two texts exactly, without trimming, so "abc" and "abc " count as a mismatch. A
     * match restores the pwd_confirm caption in the edittxtTitle color; a mismatch shows
     * pwd_not_matched in the mainTitle color.
     */
    private boolean checkPwd() {
        if (mPwdEdit.getText().toString().equals(mPwdConfirmEdit.getText().toString())) {
            mPwdTitle.setTextColor(getColor(R.color.edittxtTitle));
            mPwdTitle.setText(R.string.pwd_confirm);
            return true;
        } else {
            mPwdTitle.setTextColor(getColor(R.color.mainTitle));
            mPwdTitle.setText(R.string.pwd_not_matched);
            return false;
        }
    }

    /**
     * Shows a plain alert titled with the app name, whose OK button only dismisses it. Callers
     * return right after calling it, so only the first failing check is ever reported.
     */
    private void showValidation(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns false for null or empty input before running the pattern. It is static, so it needs
     * no activity state.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /*
    Checks the password strength and shows a message when it fails.
    */
    public boolean isValidPassword(String pwd) {
        int isSafe = PasswordVerification.Verify(pwd);
        // Any nonzero code from Verify counts as a failure, and every such code leads to the same
        // invalid_password message.
        if (isSafe != 0) {
            final String invalidMsg = getString(R.string.invalid_password);
            showValidation(invalidMsg);
            return false;
        }
        return true;
    }

    /**
     * Checks run top to bottom: empty name, trimmed name shorter than 5, empty email, email
     * pattern, empty password, strength, empty confirmation, match, trimmed email, network. For
     * example, "  Al  " is not empty but trims to 2 characters, so it stops at the length check.
     */
    public void onNextClick(View view) {

        /*
        1. name
        */
        if (mNameEdit.getText().toString().isEmpty()) {
            final String emptyName = getString(R.string.please_enter_name);
            showValidation(emptyName);
            return;
        }

        /*
        2. name length
        */
        if (!mNameEdit.getText().toString().isEmpty() && mNameEdit.getText().toString().trim().length() < 5) {
            final String nameOutOfRange = getString(R.string.name_lengh_not_matched);
            showValidation(nameOutOfRange);
            return;
        }

        /*
        3. email
        */
        if (mEmailEdit.getText().toString().isEmpty()) {
            final String emptyEmail = getString(R.string.empty_email);
            showValidation(emptyEmail);
            return;
        }

        // Matches the untrimmed text, so an address with a trailing space is rejected here before
        // the trimmed check further down is reached.
        if (!Patterns.EMAIL_ADDRESS.matcher(mEmailEdit.getText()).matches()) {
            final String invalidMsg = getString(R.string.invalid_email_address);
            showValidation(invalidMsg);
            return;
        }

        /*
        4. password
        */
        if (mPwdEdit.getText().toString().isEmpty()) {
            final String emptyPwd = getString(R.string.empty_password);
            showValidation(emptyPwd);
            return;
        }

        // Strength is judged on the trimmed password, while the untrimmed text is what goes into
        // the request map.
        if (!isValidPassword(mPwdEdit.getText().toString().trim())) {
            return;
        }
        /*
        5. confirmed Password
        */
        if (mPwdConfirmEdit.getText().toString().isEmpty()) {
            final String emptyPwd = getString(R.string.empty_confirm_pwd);
            showValidation(emptyPwd);
            return;
        }
        // Exact comparison, the same rule checkPwd applies while typing.
        if (!mPwdConfirmEdit.getText().toString().equals(mPwdEdit.getText().toString())) {
            final String invalidMsg = getString(R.string.password_not_matched);
            showValidation(invalidMsg);
            return;
        }

        boolean ret = isValidEmail(mEmailEdit.getText().toString().trim());
        if (!ret) {
            final String invalidMsg = getString(R.string.invalid_email_address);
            showValidation(invalidMsg);
            return;
        }

        // Connectivity is checked last, so field errors are reported even when offline.
        if (!Tool.isNetworkAvailable(this)) {
            final String invalidMsg = getString(R.string.check_internet_connection);
            showValidation(invalidMsg);
            return;
        }

        // Indeterminate and not cancelable, so the user cannot resubmit while the request is in
        // flight.
        mDialog = ProgressDialog.show(this, "",
                getString(R.string.please_wait), true);
        mDialog.setCancelable(false);

        Subscriber<Result> subscriber = new Subscriber<Result>() {
            @Override
            public void onCompleted() {
                mDialog.dismiss();
                // The literal comes first, so a null status falls into the failure branch instead
                // of throwing; the match ignores case.
                if ("ok".equalsIgnoreCase(mResult.status)) {
                    AppState.sApiKey = mResult.key;
                    AppState.sEmail = mEmailEdit.getText().toString();
                    // Records the login flag, key and email under has_logined, user_key and
                    // user_email for later sessions.
                    SharePreferenceManager.getInstance().getEditor()
                            .putBoolean("has_logined", true);
                    SharePreferenceManager.getInstance().getEditor()
                            .putString("user_key", mResult.key);
                    SharePreferenceManager.getInstance().getEditor()
                            .putString("user_email", mEmailEdit.getText().toString());

                    Intent intent = new Intent(SignUpActivity.this, GenderActivity.class);
                    startActivity(intent);
                    // Finishing removes sign-up from the back stack, so Back from GenderActivity
                    // does not return here.
                    finish();

                } else {
                    MsgDialog confirmDialog = MsgDialog.create();
                    final Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.fail_registration));
                    // The server's own message becomes the body of the failure dialog.
                    bundle.putString("msg", mResult.message);
                    confirmDialog.setArguments(bundle);
                    confirmDialog.show(getFragmentManager(), TAG);
                }
            }

            @Override
            public void onError(Throwable e) {
                mDialog.dismiss();
                Log.d(TAG, String.valueOf(e.getMessage()));
                MsgDialog confirmDialog = MsgDialog.create();
                final Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.fail_registration));
                // Shows a generic request_error text instead of the exception message, which only
                // goes to the log.
                bundle.putString("msg", getString(R.string.request_error));
                bundle.putString("positive", getString(R.string.ok1));
                confirmDialog.setArguments(bundle);
                confirmDialog.show(getFragmentManager(), TAG);
            }

            @Override
            public void onNext(Result result) {
                mResult = result;
            }
        };

        String pwd = mPwdEdit.getText().toString();
        String email = mEmailEdit.getText().toString();
        String name = mNameEdit.getText().toString();
        // The name is saved before the request is sent, so it stays stored even if registration
        // fails.
        SharePreferenceManager.getInstance().getSharePreference().edit()
                .putString("name", name).apply();

        HashMap<String, String> registerMap = new HashMap<String, String>();
        registerMap.put("name", name);
        registerMap.put("email", email);
        registerMap.put("password", pwd);
        Log.d(TAG, "onNextClick: name=" + name + ", email=" + email);
        // Starts the request; from here the subscriber callbacks drive the rest of the flow.
        mSubscriber = subscriber;
        WebAPIManager.registerAccount(subscriber, registerMap);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
        }
        // Dismisses a still-showing progress dialog so it is not left attached to a destroyed
        // window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
