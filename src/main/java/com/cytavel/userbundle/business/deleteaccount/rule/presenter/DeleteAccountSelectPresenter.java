/*
 * Two choices of the account to delete, one method each; the view only shows messages, which is
 * all the hitch choice uses.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * The choice of the account to delete.
 */
public interface DeleteAccountSelectPresenter extends BasePresenter {

    void deleteHitchAccount();

    void deleteUserAccount();

    interface View extends MessageView {
    }
}
