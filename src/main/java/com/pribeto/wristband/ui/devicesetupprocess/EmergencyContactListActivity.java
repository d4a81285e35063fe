/*
 * Shows the user's emergency contacts from the web API and lets the user add, edit or remove them.
 * getContactList sends the API key through WebAPIManager with an Rx subscriber. Its onNext stores
 * the response in result, and its onCompleted attaches a new adapter that reads result.helperList
 * directly. Adding and editing open EmergencyContactPersonActivity with request code 101, and an
 * OK result reloads the list. Removing calls removeContact, and the list reloads when the user
 * presses the button on its success dialog. Both requests check connectivity first, fall back to
 * noInternetDialog, and share the single mDialog field.
 */
package com.pribeto.wristband.ui.devicesetupprocess;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.network.EmergencyContactListHelper;
import com.pribeto.wristband.network.Result;
import com.pribeto.wristband.network.ResultEmergencyContactPojo;
import com.pribeto.wristband.network.WebAPIManager;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.ui.dashboard.BaseActivity;
import com.pribeto.wristband.ui.views.MsgDialog;
import com.pribeto.wristband.utility.Tool;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.HashMap;

import rx.Subscriber;

public class EmergencyContactListActivity extends BaseActivity {


    /**
     * Its adapter is replaced on every successful load rather than updated in place.
     */
    private ListView list;

    /**
     * Blocking progress dialog shared by the load and remove requests; each request overwrites the
     * field, and its subscriber dismisses whichever instance is stored when it completes or fails.
     */
    private ProgressDialog mDialog;

    /**
     * Response of the latest remove request, set in onNext and read in that subscriber's
     * onCompleted.
     */
    private Result mResult;
    /**
     * Response of the latest list load, set in onNext; the adapter and the edit and remove click
     * handlers all read helperList from it at the moment they run.
     */
    private ResultEmergencyContactPojo result;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_list);
        list = findViewById(R.id.list);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
        View v = findViewById(R.id.red_actionbar);
        v.setVisibility(View.VISIBLE);
        TextView tv = v.findViewById(R.id.actionbar_title);
        tv.setText(R.string.emergency_contact);
        // The add icon is shown only on this screen; it opens the contact form with no extras but
        // the same request code 101 that edit uses.
        v.findViewById(R.id.img_add_contact).setVisibility(View.VISIBLE);
        v.findViewById(R.id.img_add_contact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyContactListActivity.this, EmergencyContactPersonActivity.class);
                startActivityForResult(intent, 101);
            }
        });


        // First load; later loads come only from onActivityResult or from the removal success
        // dialog.
        getContactList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Add and edit share request code 101, so any OK return from the contact form reloads the
        // whole list, while a cancelled form leaves the list as it is.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            getContactList();
        }
    }

    public void onCloseClick(View v) {
        finish();
    }

    private void getContactList() {
        if (Tool.isNetworkAvailable(this)) {
            // Made non-cancelable so the list cannot be used while result is being replaced.
            mDialog = ProgressDialog.show(EmergencyContactListActivity.this, "",
                    getString(R.string.please_wait), true);
            mDialog.setCancelable(false);
            Subscriber subscriber = new Subscriber<ResultEmergencyContactPojo>() {
                @Override
                public void onCompleted() {
                    mDialog.dismiss();
                    try {
                        // Both branches install a fresh adapter; with a null or empty helperList
                        // getCount returns 0, so rows from a previous load are cleared.
                        if (result.helperList != null && result.helperList.size() > 0) {
                            EmergencyContactAdapter adapter = new EmergencyContactAdapter();
                            list.setAdapter(adapter);
                        } else {
                            EmergencyContactAdapter adapter = new EmergencyContactAdapter();
                            list.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(Throwable e) {
                    mDialog.dismiss();

                    Log.d("EmergencyContactList", String.valueOf(e.getMessage()));
                    String errorMsg = "Emergency Contact Failed due to " + e.getMessage();
                    // Two network exception types get fixed user-facing text; any other error
                    // shows its message after a generic prefix.
                    if (e instanceof UnknownHostException) {
                        errorMsg = "Can not reach to server. Please contact Acme Care support team.";
                    } else if (e instanceof ConnectException) {
                        errorMsg = "Please check your internet connection.";
                    }
                    MsgDialog dialog = MsgDialog.create();
                    Bundle args = new Bundle();
                    args.putString("msg", errorMsg);
                    args.putString("positive", getString(R.string.ok1));
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "EmergencyContactList");
                }

                @Override
                public void onNext(ResultEmergencyContactPojo ResultEmergencyContact_pojo) {
                    // Only the latest emitted item is kept.
                    result = ResultEmergencyContact_pojo;
                }
            };

            HashMap<String, String> params = new HashMap<>();
            // The list request carries only the API key held in AppState.
            params.put("key", AppState.sApiKey);
            WebAPIManager.getContactList(subscriber, params);
        }else {
            noInternetDialog();
        }
    }

    /**
     * Holds no copy of the data, so the rows always reflect whatever result holds when the list
     * asks for them.
     */
    class EmergencyContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null helperList counts as zero rows.
            return result.helperList != null ? result.helperList.size() : 0;
        }

        @Override
        public EmergencyContactListHelper getItem(int position) {
            return result.helperList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, not contact ids, so they change whenever the list is
            // reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and every text, tag and listener is reassigned below, so
            // nothing from the row's previous position remains.
            if (convertView == null) {
                convertView = View.inflate(EmergencyContactListActivity.this, R.layout.item_emergency_contact_list, null);
            }
            TextView contactName = convertView.findViewById(R.id.contactName);
            TextView contactNo = convertView.findViewById(R.id.contactNo);
            EmergencyContactListHelper item = getItem(position);
            contactName.setText(item.ecl_name);
            contactNo.setText(item.ecl_phone);

            // The position is stored in the button's tag, and the click handler reads it back from
            // the clicked view rather than from this call's parameter.
            convertView.findViewById(R.id.edit).setTag(position);
            convertView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    Intent intent = new Intent(EmergencyContactListActivity.this, EmergencyContactPersonActivity.class);
                    // The record's current fields are passed as extras, together with ecl_id, so
                    // the form opens prefilled for this contact.
                    EmergencyContactListHelper item = result.helperList.get(position);
                    intent.putExtra("ecl_id", item.ecl_id);
                    intent.putExtra("ecl_name", item.ecl_name);
                    intent.putExtra("ecl_phone", item.ecl_phone);
                    intent.putExtra("ecl_desc", item.ecl_desc);
                    startActivityForResult(intent, 101);
                }
            });
            convertView.findViewById(R.id.remove).setTag(position);
            convertView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read once when the remove icon is tapped, and captured as final for the
                    // confirmation dialog's listener.
                    final int pos = (int) view.getTag();
                    new AlertDialog.Builder(EmergencyContactListActivity.this)
                            .setTitle(R.string.remove_confirmation)
                            .setMessage(R.string.remove_contact_confrimation_message)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The contact is looked up by position again when Yes is
                                    // pressed, and only its ecl_id is sent.
                                    removeContact(result.helperList.get(pos).ecl_id);
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();

                }
            });
            return convertView;
        }
    }

    /**
     * Uses the same text as the ConnectException case of the list load, and is shown whenever
     * Tool.isNetworkAvailable reports no network before a request.
     */
    private void noInternetDialog() {
        MsgDialog dialog = MsgDialog.create();
        Bundle args = new Bundle();
        args.putString("msg", "Please check your internet connection.");
        args.putString("positive", getString(R.string.ok1));
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "EmergencyContactList");
    }

    /**
     * Deletes one contact by ecl_id; the list is not refreshed until the user acknowledges the
     * success dialog.
     */
    private void removeContact(String ecl_id) {
        if (Tool.isNetworkAvailable(this)) {
            mDialog = ProgressDialog.show(EmergencyContactListActivity.this, "",
                    getString(R.string.please_wait), true);
            mDialog.setCancelable(false);
            Subscriber subscriber = new Subscriber<Result>() {
                @Override
                public void onCompleted() {
                    mDialog.dismiss();
                    // The status is compared case-insensitively with "ok", and the server's
                    // message is shown in both outcomes.
                    if ("ok".equalsIgnoreCase(mResult.status)) {
                        MsgDialog dialog = MsgDialog.create();
                        Bundle args = new Bundle();
                        args.putString("msg", mResult.message);
                        args.putString("positive", getString(R.string.ok1));
                        // Non-cancelable, so the reload in onPositive can't be skipped by
                        // dismissing the dialog.
                        dialog.setCancelable(false);
                        dialog.setArguments(args);
                        dialog.setCallback(new MsgDialog.Callback() {
                            @Override
                            public void onPositive() {
                                getContactList();
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                        dialog.show(getFragmentManager(), "Emergency_Contact_Removed");
                    } else {
                        MsgDialog dialog = MsgDialog.create();
                        Bundle args = new Bundle();
                        args.putString("msg", mResult.message);
                        args.putString("positive", getString(R.string.ok1));
                        dialog.setArguments(args);
                        // On any status other than ok, the displayed list is left unchanged.
                        dialog.show(getFragmentManager(), "Emergency_Contact_Not_Removed");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    mDialog.dismiss();
                    Log.d("EmergencyContactList", String.valueOf(e.getMessage()));
                    MsgDialog dialog = MsgDialog.create();
                    Bundle args = new Bundle();
                    // Unlike the list load, a failed removal always shows one fixed string
                    // resource, whatever the exception type.
                    args.putString("msg", getString(R.string.request_error));
                    args.putString("positive", getString(R.string.ok1));
                    dialog.setArguments(args);
                    dialog.show(getFragmentManager(), "EmergencyContactList");
                }

                @Override
                public void onNext(Result result) {
                    mResult = result;
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("key", AppState.sApiKey);
            params.put("ecl_id", ecl_id);
            WebAPIManager.removeContact(subscriber, params);
        }else {
            noInternetDialog();
        }
    }

}
