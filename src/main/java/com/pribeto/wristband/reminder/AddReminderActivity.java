/*
 * Hosts the add/edit reminder form and leaves field handling to the presenter it constructs. The
 * activity opens in edit mode when the intent carries a "reminder" extra. It shows a blocking
 * progress dialog while the job service works and waits for a "com.trkd.getReminder" broadcast.
 * When that broadcast carries a "response" extra, the text appears in an alert whose dismissal
 * closes the screen; otherwise the screen closes at once. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.pribeto.wristband.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.pribeto.wristband.R;
import com.pribeto.wristband.data.ReminderData;

public class AddReminderActivity extends AppCompatActivity implements AddReminderContract.View {
    private AddReminderContract.Presenter presenter;
    private Dialog mDialog;
    /**
     * Kept in a field so that onDestroy unregisters the same receiver object that onCreate
     * registered.
     */
    private GetReminderList registerReceiver = new GetReminderList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reminder);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
        View mLayout = findViewById(R.id.red_actionbar);
        mLayout.setVisibility(View.VISIBLE);
        TextView mTab = mLayout.findViewById(R.id.actionbar_title);
        mTab.setText(R.string.add_reminder);
        // Stays null in add mode. A serialized reminder from the intent switches the title to
        // edit, and the presenter then prefills the form from it.
        ReminderData data=null;

        if(getIntent().hasExtra("reminder"))
        {

            data= (ReminderData) getIntent().getSerializableExtra("reminder");
            Log.d("TAG", "onCreate: "+data);
            mTab.setText(R.string.edit_reminder);
        }
        // Registered for the whole activity lifetime, not just while it is visible, so a late
        // reply still closes the screen.
        registerReceiver(registerReceiver,new IntentFilter("com.trkd.getReminder"));

        // The presenter attaches itself through setPresenter in its constructor and finds the form
        // views under the content root.
        new AddReminderPresenter(this, getWindow().getDecorView().findViewById(android.R.id.content),data);
    }

    public void onCloseClick(View view) {
        finish();
    }

    @Override
    public void setPresenter(AddReminderContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProgressBar() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call replaces mDialog, so hideProgressBar dismisses only the most recent
                // progress dialog.
                mDialog = ProgressDialog.show(AddReminderActivity.this, "", getString(R.string.please_wait), true);
                mDialog.setCancelable(false);
            }
        });
    }

    @Override
    public void hideProgressBar() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss while the activity is finishing.
                if (!isFinishing() && mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Dismissing this alert by any means, OK or back, finishes the activity; the presenter's own
     * validation alert keeps the form open.
     */
    private void showValidation(String msg) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(AddReminderActivity.this);
        mBuilder.setMessage(msg).setTitle(getString(R.string.app_name))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog mDialog = mBuilder.create();
        mDialog.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A dialog still showing at destroy time would leak its window, so it is dismissed first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // unregisterReceiver throws if the receiver is not registered; the exception is only
        // printed.
        try{
         unregisterReceiver(registerReceiver);}
         catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private class GetReminderList extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared case-insensitively against the same string used for
            // registration.
            if (intent.getAction().equalsIgnoreCase("com.trkd.getReminder")) {

                // Progress is hidden first. A response extra then becomes a message that closes
                // the screen when dismissed, and without one the screen closes immediately.
                hideProgressBar();
                if(intent.hasExtra("response"))
                    showValidation(intent.getStringExtra("response"));
                else
                {
                    finish();
                }
            }
        }
    }
}
