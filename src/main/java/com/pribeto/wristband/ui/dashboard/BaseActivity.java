/*
 * Base activity that marks its window as secure in onCreate and offers helpers for a toast, an OK
 * dialog and one reused progress dialog. The progress dialog is dismissed in onDestroy.
 */
package com.pribeto.wristband.ui.dashboard;

import androidx.appcompat.app.AppCompatActivity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.disposables.Disposable;

public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;
    private Disposable subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots of this window and keeps it off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }


    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showDialogInfo(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .create();

        dialog.show();
    }

    protected void showProgressDialog(String message) {
        // The dialog is created once, and its message is set only then. Later calls with a
        // different message still show the first message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void disMissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its window.
        disMissProgressDialog();
        super.onDestroy();
    }
}
