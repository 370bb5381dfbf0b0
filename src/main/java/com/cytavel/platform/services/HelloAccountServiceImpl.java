/*
 * Account service where being logged in means a non-empty token in the user accessor, and
 * startLogin routes to "/user/login". Observers sit in one static list shared by every instance.
 * notifyLoginSuccess and notifyLogout first call each observer in registration order, then send
 * the local broadcast through the application context.
 */
package com.cytavel.platform.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.atlas.application.App;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account service: logged in means a stored session token. Login and logout are told to the
 * registered observers and broadcast locally ("com.cytavel.login.action" /
 * "com.cytavel.logout.action") for the LoginOrOutReceivers.
 */
public class HelloAccountServiceImpl implements IAccountService {
    /**
     * A copy-on-write list, so each notify loop walks a snapshot and an observer may unregister
     * itself inside its callback without breaking the loop.
     */
    private static final List<Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    @Override
    public boolean isLogin() {
        // A null token counts as empty, so it means logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken());
    }

    @Override
    public void startLogin(Context context) {
        HelloRouter.navigate(context, "/user/login");
    }

    @Override
    public void registerObserver(Observer observer) {
        // Null and already registered observers are skipped, so registering twice does not double
        // the calls.
        if (observer != null && !OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    @Override
    public void unregisterObserver(Observer observer) {
        // Removing an observer that was never registered does nothing.
        OBSERVERS.remove(observer);
    }

    @Override
    public void notifyLoginSuccess() {
        for (Observer observer : OBSERVERS) {
            observer.onLoginSuccess();
        }
        broadcast("com.cytavel.login.action");
    }

    @Override
    public void notifyLogout() {
        for (Observer observer : OBSERVERS) {
            observer.onLogout();
        }
        broadcast("com.cytavel.logout.action");
    }

    private void broadcast(String action) {
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcast(new Intent(action));
    }
}
