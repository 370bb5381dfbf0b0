/*
 * Hosts the loading screen for a mini-app inside a fragment and forwards lifecycle and loading
 * events to an ISplashView. The view comes from a factory proxy, and the fragment falls back to
 * DefaultSplashView when the proxy gives no usable view. Arguments carry the app model, the entry
 * info and a showError flag. onViewCreated either shows a failure or starts the splash with the
 * entry info. onStop and onResume stop the splash and restart it after it has been stopped.
 */
package com.mpaas.mriver.integration.view.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.base.view.splash.ISplashView;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;

public class SplashFragment extends Fragment {
    private ISplashView splashView;
    // set once the fragment has been stopped, so the splash restarts on resume
    private boolean stopped = false;

    /**
     * Each public forwarder is a no-op until onCreateView has set splashView.
     */
    public final void showFailure() {
        if (splashView != null) {
            splashView.onFail();
        }
    }

    public final void updateLoadingInfo(EntryInfo info) {
        if (splashView != null && info != null) {
            splashView.updateLoadingInfo(info);
        }
    }

    public final void exitSplash() {
        if (splashView != null) {
            splashView.onExit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RVLogger.d(":SplashFragment", "SplashFragment.onCreate");
        super.onCreate(savedInstanceState);
        if(null != getArguments()){
            // Setting the fragment's class loader lets the Bundle unparcel the custom Parcelable
            // values read later, AppModel and EntryInfo.
            getArguments().setClassLoader(SplashFragment.class.getClassLoader());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        AppModel appModel = BundleUtils.getParcelable(getArguments(), "appInfo");
        // The app type is used only in the log line below.
        int appType = AppInfoUtil.getAppType(appModel);
        RVLogger.d(":SplashFragment", "SplashFragment.onCreateLoadingView appType: " + appType);

        splashView = RVProxy.get(SplashViewFactoryProxy.class).createSplashView(getActivity());
        // A factory view without a root View counts as unusable, so the default replaces it.
        if (splashView == null || splashView.getView() == null) {
            splashView = new DefaultSplashView(getActivity());
        }
        // The top padding of the status bar height keeps the splash below the status bar when both
        // support checks pass.
        if (StatusBarUtils.isSupport() && StatusBarUtils.isConfigSupport()) {
            frameLayout.setPadding(0,StatusBarUtils.getStatusBarHeight(getActivity()),0,0);
        }
        frameLayout.addView(splashView.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
                ));
        return frameLayout;
    }

    @Override
    public void onDestroy() {
        RVLogger.d(":SplashFragment", "SplashFragment.onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        RVLogger.d(":SplashFragment", "SplashFragment.onResume");
        super.onResume();
        // The first resume after creation skips this, because onViewCreated has already started
        // the splash.
        if (stopped) {
            if (splashView != null) {
                splashView.onStart();
            }
        }
    }

    @Override
    public void onStop() {
        RVLogger.d(":SplashFragment", "SplashFragment.onStop");
        super.onStop();
        if (splashView != null) {
            // The flag is set only when a splash view exists, so a later resume restarts only a
            // view that was really stopped.
            stopped = true;
            splashView.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean needShowError = BundleUtils.getBoolean(getArguments(), "showError", false);
        EntryInfo info = BundleUtils.getParcelable(getArguments(), "entryInfo");
        RVLogger.d(":SplashFragment", "onViewCreated. needShowError? " + needShowError + " info: " + info);

        // The error path calls onFail and never onStart, and it ignores any entry info.
        if (needShowError) {
            showFailure();
        } else {
            if (info != null) {
                updateLoadingInfo(info);
            }
            if (splashView != null) {
                splashView.onStart();
            }
        }
    }
}
