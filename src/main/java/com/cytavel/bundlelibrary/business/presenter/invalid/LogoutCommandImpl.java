package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.UserDBAccessor;
import com.cytavel.networking.http.core.Fetch;

/**
 * Clears the stored token and user (calls go without a token from then on), then tells the callback (on the main thread) unless it is
 * gone. A null callback just clears.
 */
public class LogoutCommandImpl implements LogoutCommand {
    private final Context context;
    private final Callback callback;

    public LogoutCommandImpl(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void execute() {
        UserDBAccessor user = DBAccessor.getInstance().getUserAccessor();
        user.clearLoginInfo();
        user.clearUserInfo();
        Fetch.setToken(null);
        LoggerFactory.getLogContext().setUserId(null);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!callback.isDestroy()) {
                    callback.onLogoutFinish();
                }
            }
        });
    }
}
