// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's context of an app in its activity (splash, foreground moves, close, which exits the splash)
package com.mpaas.mriver.integration.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.view.splash.MRSplashView;

public class MRAppContext extends AppContext {
    private final App app;
    private final FragmentActivity activity;
    private SplashView splashView;

    public MRAppContext(App app, FragmentActivity activity) {
        this.app = app;
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public SplashView getSplashView() {
        if (splashView == null) {
            splashView = new MRSplashView(app, activity);
        }
        return splashView;
    }

    @Override
    public boolean moveToForeground(Bundle startOption) {
        return MRKeepAliveUtil.moveTaskToFront(activity, startOption);
    }

    @Override
    public void destroy() {
        // the app ends: its splash (and the loading it shows) with it
        if (splashView != null) {
            splashView.exit(null);
        }
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
