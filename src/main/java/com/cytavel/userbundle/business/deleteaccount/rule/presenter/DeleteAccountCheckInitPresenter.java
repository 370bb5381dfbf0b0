package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Loads what the user must know before deleting the account, and goes on to the deletion.
 */
public interface DeleteAccountCheckInitPresenter extends BasePresenter {

    void checkInit();

    void toDeleteAccount();

    interface View extends ErrorMessageView {
        void setSubmitHint(String hint);
    }
}
