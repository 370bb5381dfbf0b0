/*
 * Forwards login and logout broadcasts to a single listener, which may be set or replaced at any
 * time. Broadcasts that arrive before a listener is set are dropped, and any other action is
 * ignored.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener of the login and logout broadcasts ("com.cytavel.login.action",
 * "com.cytavel.logout.action").
 */
public class LoginOrOutReceiver extends BroadcastReceiver {
    public static final String ACTION_LOGIN = "com.cytavel.login.action";
    public static final String ACTION_LOGOUT = "com.cytavel.logout.action";

    private OnLoginOrOutListener listener;

    public void setOnLoginOrOutListener(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setOnLoginOrOutListener; whichever method is called last sets the listener.
     */
    public void setListener(OnLoginOrOutListener listener) {
        setOnLoginOrOutListener(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener or no intent there is nothing to report, so it returns before reading
        // the action.
        if (listener == null || intent == null) {
            return;
        }
        if (ACTION_LOGIN.equals(intent.getAction())) {
            listener.onLoginSuccess();
        } else if (ACTION_LOGOUT.equals(intent.getAction())) {
            listener.onLogoutSuccess();
        }
    }

    public interface OnLoginOrOutListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
