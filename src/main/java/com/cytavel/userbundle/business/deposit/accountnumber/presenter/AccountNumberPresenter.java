/*
 * Lets the screen save the account a deposit refund goes to: init keeps the refund reasons and
 * card choice, then submit sends them with the name and number the user types.
 */
package com.cytavel.userbundle.business.deposit.accountnumber.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

import java.util.List;

/**
 * Saves the account (name and number) a deposit is refunded to.
 */
public interface AccountNumberPresenter extends BasePresenter {

    void init(List<String> reasons, boolean canGetCard);

    void submit(String name, String number);

    interface View extends ErrorMessageView, LoadingView, MessageView {
        /**
         * Called once the account is saved, to close the screen.
         */
        void finish();
    }
}
