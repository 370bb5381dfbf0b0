package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import com.hello.pet.R;

/**
 * A presenter whose calls need a logged-in user: a failed call shows its message, and a missing
 * or invalid token logs out and opens the login.
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter implements ApiCallback {

    public AbstractMustLoginPresenter(Context context, BaseView view) {
        super(context, view);
    }

    @Override
    public void onApiFailed(int code, String msg) {
        if (isDestroy()) {
            return;
        }
        if (getBaseView() instanceof LoadingView) {
            ((LoadingView) getBaseView()).hideLoading();
        }
        if (getBaseView() instanceof ErrorMessageView) {
            ((ErrorMessageView) getBaseView()).showError(msg);
        }
    }

    /** Whether a user is logged in, as the account service tells. */
    protected boolean isLogin() {
        IAccountService accountService = HelloRouter.a(IAccountService.class);
        return accountService != null && accountService.isLogin();
    }

    /** For a page that needs a logged-in user and has none: as a reply telling of a missing token. */
    protected void notLoginOrTokenInvalidError() {
        notLoginOrTokenInvalid();
    }

    @Override
    public void notLoginOrTokenInvalid() {
        if (isDestroy()) {
            return;
        }
        if (getBaseView() instanceof LoadingView) {
            ((LoadingView) getBaseView()).hideLoading();
        }
        if (getBaseView() instanceof ErrorMessageView) {
            ((ErrorMessageView) getBaseView()).showError(context.getString(R.string.user_not_login));
        }
        new LogoutCommandImpl(context, new LogoutCommand.Callback() {
            @Override
            public void onLogoutFinish() {
                Intent intent = new Intent();
                intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
                intent.putExtra("isFromTokenInValid", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }

            @Override
            public boolean isDestroy() {
                return AbstractMustLoginPresenter.this.isDestroy();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                onApiFailed(errCode, msg);
            }
        }).execute();
    }
}
