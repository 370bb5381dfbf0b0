/*
 * Stand-in for the maker's platform service interfaces (com.cytavel.platform.service): the
 * account service (HelloAccountServiceImpl implements it): login state, opening the login,
 * observers told of login and logout.
 */
package com.cytavel.platform.service.account;

import android.content.Context;

public interface IAccountService {
    boolean isLogin();

    void startLogin(Context context);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);

    void notifyLoginSuccess();

    void notifyLogout();

    interface Observer {
        void onLoginSuccess();

        void onLoginFailure();

        void onLogout();

        void onLoginCancel();
    }
}
