/*
 * Declares the contract for the user-info screen: progress and error/close feedback on the view,
 * and a settings upload request on the presenter.
 */
package com.pribeto.wristband.presenter;

import com.pribeto.wristband.presenter.BaseView;

public interface UserInfoActivityContract
{
    interface View extends BaseView<Presenter>{
        void showProgressBar();
        void hideProgressBar();
        void error(String msg, boolean finish);
        void close(String msg);

    }

    interface Presenter extends BasePresenter{
        void uploadSetting();
    }

}
