/*
 * Edits one emergency contact, made of a name, a phone number and a message. The fields are
 * prefilled from ecl_* extras when an existing contact is edited, or from a device contact picked
 * after the contacts permission is granted. onNextClick checks that all three fields are filled
 * and posts them to the web API. The screen closes with RESULT_OK once the user confirms the
 * success dialog. onSaveClick instead hands the values to the presenter and closes at once. The
 * presenter is bound in onCreate and must be set before any click is handled.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;

import com.pribeto.wristband.ui.registration.FinishRegisterActivity;
import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.databinding.ActivityEmergencyContactUserBinding;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.presenter.EmergencyContactPersonContract;
import com.pribeto.wristband.presenter.EmergencyContactPersonPresenter;
import com.pribeto.wristband.ui.views.MsgDialog;
import com.pribeto.wristband.utility.Tool;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;

import rx.Subscriber;

public class EmergencyContactPersonActivity extends Activity    implements EmergencyContactPersonContract.View {

    private EditText mEditName;
    private EditText mEditPhone;
    private EditText mEditMsg;
    /**
     * onActivityResult only handles results that carry this request code.
     */
    public static final int EMERGENCYCODE = 100;
    /**
     * onRequestPermissionsResult only acts on permission results with this request code.
     */
    public static final int PERMISSIONS_REQUEST_READ_CONTACTS = 11;
    /**
     * Bundle keys showContact reads the picked contact's name and phone from.
     */
    public static final String NAME = "name";
    public static final String PHONE = "phone";

    private EmergencyContactPersonContract.Presenter mPresenter;

    private ImageView mBtnContact;
    private ProgressDialog mDialog;
    private Result mResult;
    /**
     * Id of the contact being edited. It comes from the extra when present and is null otherwise,
     * in which case addContactList leaves ecl_id out of the request.
     */
    private String ecl_id = "";
    public ObservableBoolean mIsDataChanged = new ObservableBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        ActivityEmergencyContactUserBinding binding =
                DataBindingUtil.setContentView(this, R.layout.activity_emergency_contact_user);
        // Makes this activity the layout's binding object.
        binding.setObj(this);

        // the presenter registers itself through setPresenter
        new EmergencyContactPersonPresenter(this);

        ((TextView)findViewById(R.id.actionbar_title)).setText(R.string.emergency_contact);
        ((TextView)findViewById(R.id.txt_description)).setText(R.string.contact_info);
        mEditName = (EditText) findViewById(R.id.edtContactName);
        mEditName.addTextChangedListener(mWatcher);
        mEditPhone = (EditText) findViewById(R.id.edtContactNo);
        mEditPhone.addTextChangedListener(mWatcher);
        mEditPhone.setHint(getResources().getString(R.string.phone_number_hint));

        mEditMsg = (EditText)findViewById(R.id.msg_edittxt);
        mEditMsg.addTextChangedListener(mMsgWatcher);

        mBtnContact = (ImageView) findViewById(R.id.btn_on_right);
        mBtnContact.setOnClickListener(mClickListener);

        // Editing an existing contact: the ecl_name, ecl_phone and ecl_desc extras prefill the
        // three fields.
        if(getIntent().hasExtra("ecl_id")){
            ecl_id = getIntent().getStringExtra("ecl_id");
            mEditName.setText(getIntent().getStringExtra("ecl_name"));
            mEditPhone.setText(getIntent().getStringExtra("ecl_phone"));
            mEditMsg.setText(getIntent().getStringExtra("ecl_desc"));
        }else{
            ecl_id = null;
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Picking from contacts starts with the permission request; the pick continues in
            // onRequestPermissionsResult when a grant arrives under
            // PERMISSIONS_REQUEST_READ_CONTACTS.
            if (v.getId() == R.id.btn_on_right) {
                mPresenter.requestContactsPermission(EmergencyContactPersonActivity.this);
            }
        }
    };

    private TextWatcher mWatcher = new TextWatcher() {
        private String mTypedString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mTypedString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mTypedString = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher mMsgWatcher = new TextWatcher() {
        private String mTypedString;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (!mEditName.getText().toString().equals("") || !mEditPhone.getText().toString().equals("")) {
                mTypedString = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!mEditName.getText().toString().equals("") || !mEditPhone.getText().toString().equals("")) {
                mTypedString = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request it is that we're responding to
        if (requestCode == EMERGENCYCODE) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The user picked a contact.
                // We will then receive the content provider data via the intent
                mPresenter.loadContact(data);

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // A denied or cancelled request does nothing, so the fields keep their current values.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPresenter.pickContact(this);
            }
        }
    }


    @Override
    public void setPresenter(EmergencyContactPersonContract.Presenter presenter) {
        // Every click and result handler here dereferences mPresenter, so this must run before any
        // of them.
        mPresenter = presenter;
    }


    @Override
    public void showContact(Bundle bundle) {
        // Overwrites both fields, so a picked contact replaces any typed name and phone; the
        // message is left as it is.
        mEditName.setText(bundle.getString(NAME));
        mEditPhone.setText(bundle.getString(PHONE));
    }

    /**
     * Unlike onNextClick, nothing is trimmed or validated here: the values go to the presenter as
     * typed, and the screen closes without a result code.
     */
    public void onSaveClick(View view)
    {
        String name = mEditName.getText().toString();
        String phone = mEditPhone.getText().toString();
        mPresenter.saveData(name, phone, mEditMsg.getText().toString());
        // The contact is switched on when either name or phone has any text, e.g. a name with an
        // empty phone still counts, and so does a field of only spaces.
        if (name.equals("") && phone.equals(""))
        {
            mPresenter.setContactON(false);
        } else {
            mPresenter.setContactON(true);
        }
        finish();
    }

    private void showValidation(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage(message)
                .setTitle(getString(R.string.app_name))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).create();
        dialog.show();
    }

    public void onNextClick(View view) {
        // The fields are trimmed first, so whitespace-only input fails. The checks run in name,
        // phone, message order, and only the first missing field is reported.
        String name = mEditName.getText().toString().trim();
        String phone = mEditPhone.getText().toString().trim();
        String description = mEditMsg.getText().toString().trim();

        if (name.isEmpty()) {

            showValidation(getString(R.string.empty_emergency_contact_name));

        }
        else if (phone.isEmpty()) {

            showValidation(getString(R.string.empty_emergency_contact_number));

        }
        else if (description.isEmpty()) {

            showValidation(getString(R.string.empty_emergency_contact_description));

        }
        else {

            // Only a fully filled form reaches the network call.
            addContactList(name, phone, description);
        }
    }

    public void onCloseClick(View view)
    {
        finish();
    }


    private void addContactList(String name, String phone, String description){
        // When offline, a message dialog is shown and no request is sent.
        if (Tool.isNetworkAvailable(this)){
            mDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true);
            // The user cannot dismiss the progress dialog; both the onCompleted and onError paths
            // dismiss it.
            mDialog.setCancelable(false);
            Subscriber<Result> subscriber = new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                    mDialog.dismiss();
                    // onNext stores the response before onCompleted runs, so mResult holds this
                    // request's result. Its status is compared ignoring case, so "OK" and "ok"
                    // both count as success.
                    if ("ok".equalsIgnoreCase(mResult.status)){
                        MsgDialog dialog = MsgDialog.create();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", mResult.message);
                        bundle.putString("positive", getString(R.string.ok1));
                        // The success dialog can't be cancelled, so the user must press the
                        // positive button, which sets RESULT_OK and closes the screen for the
                        // caller.
                        dialog.setCancelable(false);
                        dialog.setArguments(bundle);
                        dialog.setCallback(new MsgDialog.Callback() {
                            @Override
                            public void onPositive() {
                                setResult(RESULT_OK);
                                // Not started for a result means the registration flow
                                // (WeightActivity), which ends with FinishRegisterActivity.
                                if (getCallingActivity() == null)
                                    startActivity(new Intent(EmergencyContactPersonActivity.this, FinishRegisterActivity.class));
                                finish();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                        dialog.show(getFragmentManager(), "Emergency_Contact_Saved");
                    }else{
                        MsgDialog dialog = MsgDialog.create();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", mResult.message);
                        bundle.putString("positive", getString(R.string.ok1));
                        dialog.setArguments(bundle);
                        dialog.show(getFragmentManager(), "Emergency_Contact_Not_Saved");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mDialog.dismiss();
                    Log.d("EmergencyContactList", String.valueOf(e.getMessage()));
                    // The default text carries the exception message; an unknown host and a
                    // refused connection get fixed messages instead.
                    String errorMsg = "Contact add Failed due to " + e.getMessage();
                    if(e instanceof UnknownHostException){
                        errorMsg = "Can not reach to server. Please contact Acme Vitals support team.";
                    }else if(e instanceof ConnectException){
                        errorMsg = "Please check your internet connection.";
                    }
                    MsgDialog dialog = MsgDialog.create();
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", errorMsg);
                    bundle.putString("positive", getString(R.string.ok1));
                    dialog.setArguments(bundle);
                    dialog.show(getFragmentManager(), "EmergencyContactList");
                }

                @Override
                public void onNext(Result result) {
                    mResult = result;
                }
            };

            HashMap<String, String> params = new HashMap<>();

            // A number without a plus gets the calling code for the region saved under the Country
            // preference, e.g. 12345 becomes that code followed by 12345. A number that already
            // contains + goes out unchanged.
            if(!phone.contains("+")){
                String countryCode = SharePreferenceManager.getInstance()
                        .getSharePreference().getString("Country", "");
                // Locale.Builder accepts only an empty value or a well-formed region code here and
                // throws IllformedLocaleException for anything else.
                Locale locale = new Locale.Builder().setRegion(countryCode).build();
                String countryAreaCode =  Tool.getCountryCode(locale.getCountry());
                phone = countryAreaCode + phone;
            }
            params.put("key", AppState.sApiKey);
            params.put("ecl_name", name);
            params.put("ecl_phone" , phone);
            params.put("ecl_desc", description);
            // Sent only when editing, so the request names the contact being changed.
            if(ecl_id != null){
                params.put("ecl_id" , ecl_id);
            }

            // The subscriber's callbacks drive the dialogs above; nothing after this call waits
            // for the response.
            WebAPIManager.addContactList(subscriber, params);
        }else{
            MsgDialog dialog = MsgDialog.create();
            Bundle bundle = new Bundle();
            bundle.putString("msg", "Please check your internet connection.");
            bundle.putString("positive", getString(R.string.ok1));
            dialog.setArguments(bundle);
            dialog.show(getFragmentManager(), "EmergencyContactList");
        }
    }

}
