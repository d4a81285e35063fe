package com.pribeto.wristband.presenter;

/**
 * <p>
 * Base interface that any view should implement.
 * </p>
 */
public interface BaseView<T extends BasePresenter> {
    /**
     * @param presenter the implementor of <T extend {@link BasePresenter}>
     *                  that concrete {@link View} should set the given <code>T presenter</code>
     */
    void setPresenter(T presenter);
}
