package com.cytavel.userbundle.business.deleteaccount.check.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Sends a check code to the account's mobile number and deletes the account with it.
 */
public interface DeleteAccountPresenter extends BasePresenter {

    void sendCode(String mobile);

    void deleteAccount(String mobile, String code);

    interface View extends ErrorMessageView, LoadingView {
        void startCountDown();

        void stopCountDown();

        void finish();
    }
}
