package com.cytavel.bundlelibrary.business.presenter.invalid;

/**
 * Ends the local session (token and user); the callback hears when it is done.
 */
public interface LogoutCommand {
    void execute();

    interface Callback {
        void onLogoutFinish();

        boolean isDestroy();

        void onFailed(int errCode, String msg);
    }
}
