// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the host side of a running mini-app (its activity)
package com.alibaba.ariver.app.api;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.ui.loading.SplashView;

public abstract class AppContext {
    private Class stackBaseActivity;

    public abstract Context getContext();

    public abstract SplashView getSplashView();

    /** Brings the app's activity back to the front with the given options; false when it can't. */
    public abstract boolean moveToForeground(Bundle startOption);

    /** Closes the host of the app. */
    public abstract void destroy();

    public Class getStackBaseActivity() {
        return stackBaseActivity;
    }

    public void setStackBaseActivity(Class stackBaseActivity) {
        this.stackBaseActivity = stackBaseActivity;
    }
}
