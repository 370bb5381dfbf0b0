// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's splash: a SplashFragment over the activity while the app is prepared
package com.mpaas.mriver.integration.view.splash;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;

import java.util.Map;

public class MRSplashView extends BaseSplashView {
    public static final String FRAGMENT_TAG = "mriver_splash";
    private final App app;
    private final FragmentActivity activity;
    private Status status = Status.WAITING;
    private SplashFragment fragment;

    public MRSplashView(App app, FragmentActivity activity) {
        super(app);
        this.app = app;
        this.activity = activity;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public void showLoading(EntryInfo entryInfo) {
        super.showLoading(entryInfo);
        status = Status.LOADING;
        if (fragment == null) {
            Bundle args = new Bundle();
            RVAppInfoManager infoManager = RVProxy.get(RVAppInfoManager.class);
            if (infoManager != null) {
                args.putParcelable("appInfo", infoManager.getAppModel(AppInfoQuery.make(app.getAppId())));
            }
            args.putParcelable("entryInfo", entryInfo);
            fragment = new SplashFragment();
            fragment.setArguments(args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        } else {
            fragment.updateLoadingInfo(entryInfo);
        }
    }

    @Override
    public void showError(String errorCode, String tapInfo, Map<String, String> params) {
        super.showError(errorCode, tapInfo, params);
        status = Status.ERROR;
        if (fragment != null) {
            fragment.showFailure();
        }
    }

    @Override
    public void exit(ExitListener exitListener) {
        super.exit(exitListener);
        status = Status.EXITED;
        if (fragment != null) {
            fragment.exitSplash();
            FragmentManager manager = activity.getSupportFragmentManager();
            if (!manager.isDestroyed()) {
                manager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            }
            fragment = null;
        }
        if (exitListener != null) {
            exitListener.onExit();
        }
    }
}
