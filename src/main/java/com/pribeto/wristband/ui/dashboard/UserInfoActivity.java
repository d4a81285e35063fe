/*
 * Wires each profile row to a dialog and leaves the editing and saving to
 * UserInfoActivityPresenter, which is handed the binding. Text-like fields open a NormalDialog
 * whose fragment tag names the field. Choice fields open a SingleChoiceDialog with the field name
 * and a data type in its arguments. Both dialogs get the presenter as their callback, and Submit's
 * upload reports back through the progress, error and close methods below.
 */
package com.pribeto.wristband.ui.dashboard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.pribeto.wristband.R;
import com.pribeto.wristband.databinding.ActivityUserinfoBinding;
import com.pribeto.wristband.managers.BleManager;
import com.pribeto.wristband.presenter.UserInfoActivityContract;
import com.pribeto.wristband.presenter.UserInfoActivityPresenter;
import com.pribeto.wristband.ui.views.NormalDialog;
import com.pribeto.wristband.ui.views.SingleChoiceDialog;

/**
 * Personal info: shows the profile through ActivityUserinfoBinding; tapping a row edits it in a
 * NormalDialog (name, birthday, height, weight, postcode) or a SingleChoiceDialog (gender, race,
 * country, data types 11-13 of the presenter). Submit uploads the profile.
 */
public class UserInfoActivity extends AppCompatActivity implements UserInfoActivityContract.View {
    private ActivityUserinfoBinding mBinding;
    private UserInfoActivityPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_userinfo);
        setTitle("Personal info");
        mBinding.account.setTitle("E-mail");
        mBinding.name.setTitle(getString(R.string.name));
        mBinding.gender.setTitle("Gender");
        mBinding.birth.setTitle(getString(R.string.birthday));
        mBinding.height.setTitle(getString(R.string.height));
        mBinding.weight.setTitle(getString(R.string.weight));
        mBinding.race.setTitle("Race");
        mBinding.country.setTitle("Country");
        mBinding.postcode.setTitle(getString(R.string.postcode));
        // mPresenter is assigned only in setPresenter. The click handlers below read it on each
        // tap, not now, so it only has to be set before the first tap.
        new UserInfoActivityPresenter(this, mBinding, BleManager.getInstance(getApplicationContext()));

        editOnClick(mBinding.name, "name", R.string.name, R.layout.dialog_userinfo_edit, InputType.TYPE_CLASS_TEXT);
        editOnClick(mBinding.postcode, "post", R.string.postcode, R.layout.dialog_userinfo_edit, InputType.TYPE_CLASS_TEXT);
        // Birthday, height and weight bring their own dialog layouts and pass 0 as the input type;
        // name and postcode share the plain text layout.
        editOnClick(mBinding.birth, "birth", R.string.birthday, R.layout.dialog_userinfo_birthday, 0);
        editOnClick(mBinding.height, "height", R.string.height, R.layout.dialog_height, 0);
        editOnClick(mBinding.weight, "weight", R.string.weight, R.layout.dialog_userinfo_weight, 0);
        chooseOnClick(mBinding.gender, "gender", 11);
        chooseOnClick(mBinding.race, "race", 12);
        chooseOnClick(mBinding.country, "country", 13);
        mBinding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Progress, errors and the final close come back through the View methods below,
                // possibly off the UI thread.
                mPresenter.uploadSetting();
            }
        });
    }

    /**
     * The dialog's tag is the type the presenter's onPositiveClick handles.
     */
    private void editOnClick(View row, final String type, final int title, final int layout, final int inputType) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalDialog dialog = new NormalDialog();
                Bundle args = new Bundle();
                args.putInt(NormalDialog.TITLE, title);
                args.putInt(NormalDialog.LAYOUT, layout);
                args.putInt(NormalDialog.INPUTTYPE, inputType);
                args.putInt(NormalDialog.POSITIVE, R.string.ok);
                args.putInt(NormalDialog.NEGATIVE, R.string.cancel);
                args.putParcelable(NormalDialog.CALLBACK, mPresenter);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), type);
            }
        });
    }

    private void chooseOnClick(View row, final String type, final int dataType) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoiceDialog dialog = new SingleChoiceDialog();
                Bundle args = new Bundle();
                args.putInt("title", R.string.app_name);
                // Unlike editOnClick, the field name travels in the type argument and the tag is
                // always dialog, so the tag does not tell the fields apart here.
                args.putParcelable("presenter", (Parcelable) mPresenter);
                args.putInt("data_type", dataType);
                args.putString("type", type);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void setPresenter(UserInfoActivityContract.Presenter presenter) {
        // The only assignment of mPresenter; the cast ties this view to UserInfoActivityPresenter.
        mPresenter = (UserInfoActivityPresenter) presenter;
    }

    /**
     * The presenter's profile calls answer on an io thread, so each view call is posted to the UI
     * thread.
     */
    @Override
    public void showProgressBar() {
        runOnUiThread(() -> mBinding.progressbar.setVisibility(View.VISIBLE));
    }

    @Override
    public void hideProgressBar() {
        // Uses GONE rather than INVISIBLE so the hidden bar takes no layout space.
        runOnUiThread(() -> mBinding.progressbar.setVisibility(View.GONE));
    }

    @Override
    public void error(final String msg, final boolean finish) {
        // The dialog cannot be cancelled, so it closes only through OK. Only then does finish,
        // when set, close the screen.
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.ok1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (finish) finish();
                    }
                }).show());
    }

    @Override
    public void close(final String msg) {
        // The toast is shown before finish, so the message stays visible after the screen closes.
        runOnUiThread(() -> {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        });
    }
}
