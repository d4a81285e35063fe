/*
 * Declares the emergency-contact view and presenter pair. The presenter asks for contacts
 * permission, opens the contact picker and reads the picked contact into a Bundle that the view
 * shows. It also saves, skips, toggles or uploads the contact settings.
 */
package com.pribeto.wristband.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface EmergencyContactPersonContract {
    interface View extends BaseView<Presenter> {
        void showContact(Bundle contactInfo);
    }

    interface Presenter extends BasePresenter {
        void requestContactsPermission(Context context);
        void pickContact(Activity activity);
        void loadContact(Intent intent);
        void saveData(String Name, String Phone, String SMS);
        void onSkipClick();
        void setContactON(boolean isON);
        void uploadUserProfile();
    }
}
