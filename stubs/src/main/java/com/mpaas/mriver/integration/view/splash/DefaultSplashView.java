// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's own splash view: the app's name, then a failure note
package com.mpaas.mriver.integration.view.splash;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.integration.R;

public class DefaultSplashView implements ISplashView {
    private final TextView view;

    public DefaultSplashView(Activity activity) {
        view = new TextView(activity);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void onFail() {
        view.setText(R.string.mriver_splash_view_load_failed);
    }

    @Override
    public void updateLoadingInfo(EntryInfo info) {
        view.setText(info.title);
    }
}
