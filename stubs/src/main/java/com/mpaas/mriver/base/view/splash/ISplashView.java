// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: a splash view the host may supply
package com.mpaas.mriver.base.view.splash;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

public interface ISplashView {
    View getView();

    void onStart();

    void onStop();

    void onExit();

    void onFail();

    void updateLoadingInfo(EntryInfo info);
}
