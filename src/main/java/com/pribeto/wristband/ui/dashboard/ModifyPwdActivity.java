/*
 * Lets a signed-in user change the account password with three password fields and a server call.
 * Every edit, focus change or editor action on the fields re-runs checkPwd, which records whether
 * the new and confirmation entries match. They also re-run adjustUI, which enables the next button
 * only when all three fields are filled and the two new entries agree. Pressing next sends the
 * old, new and confirm values plus the current API key to WebAPIManager.changePwd. onNext keeps
 * the response body and onCompleted parses it; on success the returned key replaces the stored one
 * and the background job service is told to update it.
 */
package com.pribeto.wristband.ui.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableField;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.databinding.ActivityModifyPwdBinding;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.views.MsgDialog;
import com.pribeto.wristband.utility.Tool;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;

public class ModifyPwdActivity extends Activity
{

    /**
     * Current (old) password input, found inside the entered_pwd block; its text is sent as oldpw.
     */
    private EditText         mEditCurrentPwd;

    /**
     * New password input, sent as newpw1.
     */
    private EditText         mEditNewPwd;

    /**
     * Confirmation input, sent as newpw2 and compared with the new password on every change.
     */
    private EditText         mEditNewConfirmPwd;

    /**
     * Observable read through the layout binding; initValue sets it to true.
     */
    public ObservableField<Boolean> mIsMatchedPwd    = new ObservableField<>();

    /**
     * Set by checkPwd to whether the new and confirmation texts are equal.
     */
    public ObservableField<Boolean> mIsNewPwdMatched = new ObservableField<>();

    private ProgressDialog          mDialog;
    /**
     * Holds the subscriber of the latest request so onDestroy can unsubscribe it; each click on
     * next replaces it.
     */
    private Subscriber              mSubscriber;

    private String                  TAG              = "ModifyPwdActivity";

    /**
     * Body handed to onNext; onCompleted reads it afterwards, so it only holds a value once a
     * response has arrived.
     */
    private ResponseBody            mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while
        // passwords are on screen.
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );

        ActivityModifyPwdBinding mBinding = DataBindingUtil.setContentView( this, R.layout.activity_modify_pwd );
        // Gives the layout binding this activity so its expressions can reach the public
        // observable fields and click handlers.
        mBinding.setModifypwd( this );
        ((TextView) findViewById( R.id.actionbar_title )).setText( R.string.modify_pwds );

        View pwdView = findViewById( R.id.entered_pwd );
        mEditCurrentPwd = (EditText) pwdView.findViewById( R.id.edit_pwd );
        // Returning false leaves the keyboard's default handling of the action in place after the
        // checks run.
        mEditCurrentPwd.setOnEditorActionListener( new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
            {
                checkPwd();
                adjustUI();
                return false;
            }
        } );
        // Focus changes only refresh the button state; the match flag stays as the text watcher
        // last computed it.
        mEditCurrentPwd.setOnFocusChangeListener( (v, hasFocus) -> adjustUI() );
        mEditCurrentPwd.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                // beforeTextChanged still sees the old text, so this pass reflects the state
                // before the edit; the onTextChanged and afterTextChanged passes bring the flag
                // and the button up to date with the new text.
                checkPwd();
                adjustUI();
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                checkPwd();
                adjustUI();
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                checkPwd();
                adjustUI();
            }
        } );
        // Toggles between showing and masking the typed text; the button's selected state records
        // that the text is visible.
        pwdView.findViewById( R.id.btn_hide_pwd ).setOnClickListener( v ->
        {
            // Example: while unselected (masked) a tap switches to the visible input type and
            // selected becomes true; the next tap reverses both.
            boolean checked = v.isSelected();
            if (!checked)
            {
                mEditCurrentPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
            }
            else
            {
                mEditCurrentPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
            }
            v.setSelected( !checked );
        } );

        View newPwdView = findViewById( R.id.new_pwd );
        ((TextView) newPwdView.findViewById( R.id.txt_pwd )).setTextColor( Color.WHITE );
        mEditNewPwd = (EditText) newPwdView.findViewById( R.id.edit_pwd );
        mEditNewPwd.setOnEditorActionListener( new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
            {
                checkPwd();
                adjustUI();
                return false;
            }
        } );
        mEditNewPwd.setOnFocusChangeListener( (v, hasFocus) -> adjustUI() );
        mEditNewPwd.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                checkPwd();
                adjustUI();
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                checkPwd();
                adjustUI();
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                checkPwd();
                adjustUI();
            }
        } );
        newPwdView.findViewById( R.id.btn_hide_pwd ).setOnClickListener( v ->
        {
            boolean checked = v.isSelected();
            if (!checked)
            {
                mEditNewPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
            }
            else
            {
                mEditNewPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
            }
            v.setSelected( !checked );
        } );

        View confirmPwdView = findViewById( R.id.confirm_new_pwd );
        mEditNewConfirmPwd = (EditText) confirmPwdView.findViewById( R.id.edit_pwd );
        // Gives the last field a done action instead of moving on to another field.
        mEditNewConfirmPwd.setImeOptions( EditorInfo.IME_ACTION_DONE );
        mEditNewConfirmPwd.setOnEditorActionListener( new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction( TextView v, int actionId, KeyEvent event )
            {
                checkPwd();
                adjustUI();
                return false;
            }
        } );
        mEditNewConfirmPwd.setOnFocusChangeListener( (v, hasFocus) -> adjustUI() );
        mEditNewConfirmPwd.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
                checkPwd();
                adjustUI();
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                checkPwd();
                adjustUI();
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                checkPwd();
                adjustUI();
            }
        } );
        confirmPwdView.findViewById( R.id.btn_hide_pwd ).setOnClickListener( v ->
        {
            boolean checked = v.isSelected();
            if (!checked)
            {
                mEditNewConfirmPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD );
            }
            else
            {
                mEditNewConfirmPwd.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD );
            }
            v.setSelected( !checked );
        } );

        // Both match observables start out true before the user types anything.
        initValue();
    }

    private void initValue()
    {
        mIsMatchedPwd.set( true );
        mIsNewPwdMatched.set( true );

    }

    /**
     * Enables next only when the current, new and confirm texts are all non-empty and new equals
     * confirm exactly, case-sensitive and untrimmed. For example, "abc" against "abc " keeps the
     * button disabled. The selected state is always set to the same value as enabled.
     */
    private void adjustUI()
    {
        String newPwd = mEditNewPwd.getText().toString();
        String confirmPwd = mEditNewConfirmPwd.getText().toString();
        if (mEditCurrentPwd.getText().toString().equals( "" ) || newPwd.equals( "" ) || confirmPwd.equals( "" ) || !newPwd.equals( confirmPwd ))
        {
            findViewById( R.id.btn_next ).setSelected( false );
            findViewById( R.id.btn_next ).setEnabled( false );
        }
        else
        {
            findViewById( R.id.btn_next ).setSelected( true );
            findViewById( R.id.btn_next ).setEnabled( true );
        }
    }

    /**
     * Updates only mIsNewPwdMatched; two empty fields count as matched because "" equals "".
     */
    private void checkPwd()
    {
        String newPwd = mEditNewPwd.getText().toString();
        String confirmPwd = mEditNewConfirmPwd.getText().toString();
        mIsNewPwdMatched.set( newPwd.equals( confirmPwd ) );
    }

    public void onCloseClick( View close )
    {
        finish();
    }

    /**
     * Sends the change request, or shows a connection message at once when Tool.isNetworkAvailable
     * reports no network.
     */
    public void onNextClick( View next )
    {
        if (Tool.isNetworkAvailable( this ))
        {
            String oldPwd = mEditCurrentPwd.getText().toString();
            String newPwd = mEditNewPwd.getText().toString();
            String confirmPwd = mEditNewConfirmPwd.getText().toString();

            // Indeterminate progress dialog; onCompleted and onError each dismiss it.
            mDialog = ProgressDialog.show( this, "", getString( R.string.please_wait ), true );

            // onNext stores the body and onCompleted, which follows it, parses that body; failure
            // at any point ends in onError with a message dialog.
            Subscriber changePwdSubscriber = new Subscriber<ResponseBody>()
            {
                @Override
                public void onCompleted()
                {
                    mDialog.dismiss();
                    try
                    {
                        // Reads the body kept by onNext; if none arrived, the resulting exception
                        // lands in the catch below and goes to onError.
                        String apiResponse = mResult.string();
                        JSONObject resultObj = new JSONObject( apiResponse );
                        String status = resultObj.getString( "status" );
                        // Any status other than "error" or "ok" shows nothing. A missing key or
                        // malformed JSON is caught below and reported through onError, so the
                        // user sees a failure dialog.
                        if (status.equalsIgnoreCase( "error" ))
                        {
                            String message = resultObj.getString( "message" );
                            JSONObject failObj = resultObj.getJSONObject( "fails" );
                            // Only the first matching field is used, checked in the order newpw1,
                            // newpw2, oldpw; if none is present the top-level message is shown.
                            if (failObj.has( "newpw1" ))
                            {
                                JSONArray array = failObj.getJSONArray( "newpw1" ).getJSONArray( 0 );
                                // From the field's first inner array, the third entry is used when
                                // there are at least three, otherwise the first. For example,
                                // ["a","b","c"] shows "c" and ["a"] shows "a". An empty inner
                                // array makes getString(0) throw, which ends in onError.
                                if (array.length() >= 3)
                                {
                                    message = array.getString( 2 );
                                }
                                else if (array != null)
                                {
                                    message = array.getString( 0 );
                                }
                            }
                            else if (failObj.has( "newpw2" ))
                            {
                                JSONArray array = failObj.getJSONArray( "newpw2" ).getJSONArray( 0 );
                                if (array.length() >= 3)
                                {
                                    message = array.getString( 2 );
                                }
                                else if (array != null)
                                {
                                    message = array.getString( 0 );
                                }
                            }
                            else if (failObj.has( "oldpw" ))
                            {
                                JSONArray array = failObj.getJSONArray( "oldpw" ).getJSONArray( 0 );
                                if (array.length() >= 3)
                                {
                                    message = array.getString( 2 );
                                }
                                else if (array != null)
                                {
                                    message = array.getString( 0 );
                                }
                            }

                            MsgDialog msgDialog = MsgDialog.create();
                            Bundle params = new Bundle();
                            params.putString( "msg", message );
                            params.putString( "positive", getString( R.string.ok1 ) );
                            msgDialog.setCancelable( false );
                            msgDialog.setArguments( params );
                            // Both callbacks do nothing, so the form stays open for another
                            // attempt.
                            msgDialog.setCallback( new MsgDialog.Callback()
                            {
                                @Override
                                public void onPositive()
                                {
                                }

                                @Override
                                public void onNegative()
                                {

                                }
                            } );
                            msgDialog.show( getFragmentManager(), TAG );
                        }
                        else if (status.equalsIgnoreCase( "ok" ))
                        {
                            MsgDialog msgDialog = MsgDialog.create();
                            Bundle params = new Bundle();
                            params.putString( "msg", resultObj.getString( "message" ) );
                            params.putString( "positive", getString( R.string.ok1 ) );

                            // The in-memory key is replaced first; the next changePwd request
                            // sends AppState.sApiKey as its key.
                            AppState.sApiKey = resultObj.getString( "api_key" );
                            // The new key is also persisted under "user_key" before the job
                            // service is asked to update it.
                            SharePreferenceManager.getInstance().getEditor().putString( "user_key", AppState.sApiKey ).commit();
                            WistbandApplication.appendLog("New Key received", "connection");

                            // Asks AppJobService, through the application's starter method, to run
                            // its UPDATE_KEY action.
                            Intent startJobService = new Intent( AppState.sContext, AppJobService.class );
                            startJobService.putExtra( "action", IService.UPDATE_KEY );
                            WistbandApplication.startAppJobService( AppState.sContext, startJobService );

                            msgDialog.setCancelable( false );
                            msgDialog.setArguments( params );
                            // Only OK on the success dialog finishes the activity, and the dialog
                            // is not cancelable, so the user has to confirm.
                            msgDialog.setCallback( new MsgDialog.Callback()
                            {
                                @Override
                                public void onPositive()
                                {
                                    finish();
                                }

                                @Override
                                public void onNegative()
                                {
                                }
                            } );
                            msgDialog.show( getFragmentManager(), TAG );
                        }
                    }
                    catch (Exception exception)
                    {
                        exception.printStackTrace();
                        // Calls this subscriber's own onError, which dismisses the progress dialog
                        // again before showing a message.
                        onError( exception );
                    }
                }

                // UnknownHostException gives a server-unreachable text and ConnectException a
                // connection text. Anything else shows "Change password failed " followed by the
                // exception message.
                @Override
                public void onError( Throwable e )
                {
                    MsgDialog msgDialog;

                    mDialog.dismiss();

                    String errorMessage = "Change password failed " + e.getMessage();
                    if (e instanceof UnknownHostException)
                    {
                        errorMessage = "Can not reach to server. Please contact Northwind Care support team.";
                    }
                    else if (e instanceof ConnectException)
                    {
                        errorMessage = "Please check your internet connection.";
                    }

                    msgDialog = MsgDialog.create();
                    Bundle params = new Bundle();
                    params.putString( "msg", errorMessage );
                    params.putString( "positive", getString( R.string.ok1 ) );
                    // Unlike the response dialogs, this one stays cancelable and has no callback.
                    msgDialog.setArguments( params );

                    msgDialog.show( getFragmentManager(), TAG );
                }

                // Stores the body only; parsing waits for onCompleted.
                @Override
                public void onNext( ResponseBody responseBody )
                {
                    mResult = responseBody;
                }
            };
            // The form keys are the same names the server reports under "fails"; key carries the
            // current API key.
            HashMap<String, String> params = new HashMap<>();
            params.put( "oldpw", oldPwd );
            params.put( "newpw1", newPwd );
            params.put( "newpw2", confirmPwd );
            params.put( "key", AppState.sApiKey );
            // Kept so onDestroy can unsubscribe if the activity closes while the request is
            // pending.
            mSubscriber = changePwdSubscriber;
            WebAPIManager.changePwd( changePwdSubscriber, params );
        }
        else
        {
            MsgDialog msgDialog = MsgDialog.create();
            Bundle params = new Bundle();
            params.putString( "msg", "Please check your internet connection." );
            params.putString( "positive", getString( R.string.ok1 ) );
            msgDialog.setArguments( params );

            msgDialog.show( getFragmentManager(), TAG );
        }
    }

    /**
     * Unsubscribing stops later callbacks from touching this finished activity's dialogs; the
     * progress dialog is dismissed if it is still showing.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mSubscriber != null)
        {
            mSubscriber.unsubscribe();
        }
        if (mDialog != null)
        {
            if (mDialog.isShowing())
            {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }
}
