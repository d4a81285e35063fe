/*
 * Declares the contract between the user screen and its presenter: logout and device-removal
 * callbacks, plus a profile-fetch request.
 */
package com.pribeto.wristband.presenter;

import com.pribeto.wristband.presenter.BaseView;

public interface UserFragmentContract {

    interface View extends BaseView<Presenter> {
        void doneLogout();

        void removeBPCuff();

        void removeGlucose();

    }

    interface Presenter extends BasePresenter {
        void getProfileFromSerever();
    }

}
