package com.pribeto.wristband.presenter;

/**
 * <p>
 * Base interface that any presenter should implement.
 * </p>
 */
public interface BasePresenter {
    /**
     * This method will be invoked when ready to do initialization jobs
     */
    void onCreate();
}
