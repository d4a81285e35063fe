/*
 * Lets the user pick an emergency contact from the phone's contacts and stores it in the app's
 * shared preferences. The flow is a permission check, then the picker launched for a result, then
 * loadContact with the returned Intent. loadContact queries the contacts provider off the main
 * thread and passes the name and phone to the view. Saving writes the contact keys, commits them
 * and then asks the job service to upload the user profile. The view is cast to Context, so it
 * must be one.
 */
package com.pribeto.wristband.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pribeto.wristband.AppState;
import com.pribeto.wristband.R;
import com.pribeto.wristband.WistbandApplication;
import com.pribeto.wristband.managers.SharePreferenceManager;
import com.pribeto.wristband.services.AppJobService;
import com.pribeto.wristband.services.IService;
import com.pribeto.wristband.ui.dashboard.EmergencyContactPersonActivity;
import com.pribeto.wristband.utility.ResourceTool;

import java.util.HashMap;

public class EmergencyContactPersonPresenter implements EmergencyContactPersonContract.Presenter {
    private EmergencyContactPersonContract.View mECPView;
    private com.pribeto.wristband.network.Result mResult;

    /**
     * Holds the picked contact's numbers keyed by phone type, so a later number of the same type
     * replaces an earlier one.
     */
    private HashMap<Integer, String> mNumber = new HashMap<>();
    public EmergencyContactPersonPresenter(EmergencyContactPersonContract.View view){
        this.mECPView = view;
        view.setPresenter(this);
    }

    @Override
    public void onCreate() {

    }

    public void requestContactsPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            // The context must be an Activity. When permission is missing, only the request is
            // made and the picker is not opened here.
            ActivityCompat.requestPermissions((Activity)context,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    EmergencyContactPersonActivity.PERMISSIONS_REQUEST_READ_CONTACTS);
        } else {
            pickContact((Activity)context);
        }
    }

    public void pickContact(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        // The chosen contact's Uri arrives in the activity's result for this request code, and
        // loadContact reads it from that Intent's data.
        activity.startActivityForResult(intent, EmergencyContactPersonActivity.EMERGENCYCODE);
    }

    public void loadContact(Intent intent) {
        new QueryAsync().execute(intent);
    }

    class QueryAsync extends AsyncTask<Intent, Integer, Bundle> {
        @Override
        protected Bundle doInBackground(Intent... intents) {
            Intent intent = intents[0];
            Uri uri = intent.getData();
            // Reads only the first row of the picked contact's Uri. With no row, the name and
            // phone stay empty strings.
            Cursor c = ((Context) mECPView).getContentResolver()
                    .query(uri, null, null, null, null);
            String Name = "";
            String Phone = "";
            if(c!=null&&c.moveToFirst()){
                Name =c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                int hasPhone = c.getInt(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                int contactId = c.getInt(c.getColumnIndex(ContactsContract.Contacts._ID));
                c.close();
                if(hasPhone == 1){
                    // This second query fetches every phone row whose contact id matches the
                    // picked contact.
                    Cursor cursor = ((Context) mECPView).getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                    if(cursor!=null&&cursor.moveToFirst()){
                        // Only keep the numbers of the contact just picked
                        mNumber.clear();
                        do {
                            String number=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            mNumber.put(type,number);
                        }while (cursor.moveToNext());
                        // Mobile is preferred over home. If the contact has neither, phone becomes
                        // null rather than empty; for example, rows of types work and home yield
                        // the home number.
                        Phone = mNumber.get(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                        if (Phone == null) {
                            Phone = mNumber.get(ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("name", Name);
            bundle.putString("phone", Phone);
            return bundle;
        }

        @Override
        protected void onPostExecute(Bundle contactInfo) {
            // Runs on the main thread, so the view can update its widgets from the name and phone
            // keys.
            mECPView.showContact(contactInfo);
        }
    }

    @Override
    public void saveData(String Name, String Phone, String SMS) {
        SharedPreferences.Editor se = SharePreferenceManager.getInstance().getEditor();
        // An empty name or phone only clears the has_emergency_contact flag, and previously saved
        // contact keys are left as they were.
        if (Name.equals("") || Phone.equals("")) {
            se.putBoolean("has_emergency_contact", false);
        } else {
            if (SMS.equals("")) {
                // An empty message falls back to the short hint text from resources.
                SMS = ResourceTool.getString((Context) mECPView, R.string.msg_hint_short);
            }
            se.putString("EContact1", Name);
            se.putString("EContactPhone1", Phone);
            se.putString("EContactMessage1", SMS);
            se.putBoolean("has_emergency_contact", true);
        }
        // commit writes synchronously, so the values are stored before the upload is requested.
        se.commit();
        uploadUserProfile();
    }

    @Override
    public void onSkipClick() {
        SharedPreferences.Editor se = SharePreferenceManager.getInstance().getEditor();
        se.putBoolean("has_emergency_contact", false);
        se.commit();
    }

    @Override
    public void setContactON(boolean isON) {
        SharedPreferences.Editor se = SharePreferenceManager.getInstance().getEditor();
        se.putBoolean("is_emergency_contact_on", isON);
        // apply stores the switch state asynchronously and, unlike saveData, triggers no upload.
        se.apply();
    }

    @Override
    public void uploadUserProfile(){
        // Upload is requested only when the view is an Activity. Any other view skips it without
        // notice.
        if (!(mECPView instanceof Activity)) {
            return;
        }
        Intent in = new Intent(AppState.sContext, AppJobService.class);
        in.putExtra("action", IService.UPLOAD_USER_PROFILE);
        WistbandApplication.startAppJobService(AppState.sContext, in);
    }
}
