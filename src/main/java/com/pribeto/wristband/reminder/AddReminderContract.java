/*
 * Declares the add-reminder contract: a view that shows and hides progress, and a presenter with
 * no extra methods.
 */
package com.pribeto.wristband.reminder;

import com.pribeto.wristband.presenter.BasePresenter;
import com.pribeto.wristband.presenter.BaseView;

public interface AddReminderContract {
    interface View extends BaseView<Presenter> {
        void showProgressBar();

        void hideProgressBar();
    }

    interface Presenter extends BasePresenter {

    }

}
