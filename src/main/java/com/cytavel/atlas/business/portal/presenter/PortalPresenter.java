/*
 * Defines the contract between the launcher activity and its presenter. The activity forwards
 * lifecycle events and user choices through PortalPresenter, and the presenter drives the screen
 * through View. Login and logout changes reach the presenter through the LoginOrOutReceiver
 * listener it extends.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

/**
 * The launcher's presenter: privacy agreement on first launch, then the start-up work and the
 * home.
 */
public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.OnLoginOrOutListener {
    void handleIntent(Intent intent);

    void onPrivacyConfirmed();

    void showContent();

    void onInitFinished();

    void startThirdPartyAuth();

    void onAttach(Context context);

    void onStartUpRecord(boolean startFromOM);

    void enableUbt();

    interface View extends BaseView {
        void showPrivacyDialog();

        void showContent();

        void onPrivacyPassed();

        void onUpRecordStarted(boolean started);

        void onLogout();
    }
}
