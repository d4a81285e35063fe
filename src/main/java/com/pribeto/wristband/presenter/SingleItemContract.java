package com.pribeto.wristband.presenter;

import java.util.TimeZone;

/**
 * The base contract for setting a single (Multiple-choice) value (extends {@link BasePresenter}).
 * All subclasses should inherit this.
 */
public interface SingleItemContract {
    /**
     * The {@link View} interface of this contract
     */
    interface View extends com.pribeto.wristband.presenter.BaseView<Presenter> {
        /**
         * @param value the value that selected
         */
        void selectedItem(String value);
    }

    /**
     * The {@link Presenter} interface of this contract
     */
    interface Presenter extends BasePresenter {
        /**
         * @param type the specific type
         * @return the corresponding data of given type
         */
        String[] getData(int type);

        /**
         * @param key the key includes all timezones parsed from XML file
         * @return the instance of {@link TimeZone}
         */
        TimeZone getTimeZone(String key);

        /**
         * If the user chooses any item,
         * this method will be invoked to dispatch the result to the {@link View}
         *
         * @param item        the item text selected by user
         * @param type        the type same as {@link #getData(int)}
         * @param currentItem the original value
         */
        void selectedItem(String item, int type, String currentItem);
    }
}
