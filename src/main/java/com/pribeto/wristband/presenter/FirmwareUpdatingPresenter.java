/*
 * Attaches itself to the updating view when built. onCreate and startUpdate have empty bodies, so
 * neither calls back to the view.
 */
package com.pribeto.wristband.presenter;

public class FirmwareUpdatingPresenter
        implements FirmwareUpdatingContract.Presenter {
    private FirmwareUpdatingContract.View mView;

    public FirmwareUpdatingPresenter(FirmwareUpdatingContract.View view) {
        mView = view;

        mView.setPresenter(this);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void startUpdate() {
    }
}
