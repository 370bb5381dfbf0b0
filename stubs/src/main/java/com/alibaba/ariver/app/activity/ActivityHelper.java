// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: runs a mini-app inside its host activity (creates the app and its context, shows the splash, prepares the app's package, then creates the home page in its container and title bar)
package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.app.proxy.RVViewFactory;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class ActivityHelper {
    private static final String TAG = "AriverApp:ActivityHelper";
    private final FragmentActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private StartClientBundle startBundle;
    private AppNode app;

    public ActivityHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    public App getApp() {
        return app;
    }

    /** The host's context of the app; hosts override it. */
    protected AppContext createAppContext(App app, FragmentActivity activity) {
        return null;
    }

    public void setupParams(Intent intent) {
        startBundle = intent == null ? null : (StartClientBundle) intent.getParcelableExtra("ariverStartBundle");
        if (startBundle == null) {
            startBundle = new StartClientBundle(null, new Bundle(), new Bundle());
        }
        if (startBundle.startParams == null) {
            startBundle.startParams = new Bundle();
        }
        if (startBundle.sceneParams == null) {
            startBundle.sceneParams = new Bundle();
        }
    }

    public void onCreate() {
        app = RVProxy.get(RVAppFactory.class).createApp(startBundle.appId, startBundle.startParams, startBundle.sceneParams);
        app.setup(startBundle.appId, startBundle.startParams, startBundle.sceneParams);
        app.setAppContext(createAppContext(app, activity));
        RVProxy.get(AppManager.class).pushApp(app);

        SplashView splashView = app.getAppContext().getSplashView();
        if (splashView != null) {
            splashView.showLoading(entryInfo(startBundle.appId));
        }

        PrepareCallback callback = new PrepareCallback() {
            @Override
            public void prepareFinish(final AppModel appModel) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared(appModel);
                    }
                });
            }

            @Override
            public void prepareFail(final String errorCode, final String errorMessage) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        RVLogger.e(TAG, "prepare failed " + errorCode + " " + errorMessage);
                        SplashView splash = app.getAppContext().getSplashView();
                        if (splash != null && !app.isExited()) {
                            splash.showError(errorCode, errorMessage, null);
                        }
                    }
                });
            }
        };
        PrepareContext prepareContext = new PrepareContext(startBundle.appId, startBundle.startParams, startBundle.sceneParams);
        PrepareController controller = RVProxy.get(RVClientStarter.class).createPrepareController(prepareContext, callback);
        if (controller != null) {
            controller.start();
        } else {
            RVAppInfoManager infoManager = RVProxy.get(RVAppInfoManager.class);
            callback.prepareFinish(infoManager == null ? null : infoManager.getAppModel(AppInfoQuery.make(startBundle.appId)));
        }
    }

    private static EntryInfo entryInfo(String appId) {
        EntryInfo info = new EntryInfo();
        RVAppInfoManager infoManager = RVProxy.get(RVAppInfoManager.class);
        AppModel model = infoManager == null ? null : infoManager.getAppModel(AppInfoQuery.make(appId));
        if (model != null && model.getAppInfoModel() != null) {
            info.title = model.getAppInfoModel().getName();
            info.iconUrl = model.getAppInfoModel().getLogo();
            info.desc = model.getAppInfoModel().getDesc();
            info.slogan = model.getAppInfoModel().getSlogan();
        }
        return info;
    }

    /** The app's package is ready: reads its app.json, creates the home page in its container, ends the splash. */
    private void onPrepared(AppModel appModel) {
        if (app.isExited() || activity.isFinishing()) {
            return;
        }
        app.setData(AppModel.class, appModel);
        AppConfigModel config = readAppConfig(appModel);
        if (config != null) {
            app.setData(AppConfigModel.class, config);
        }
        String url = startBundle.startParams.getString("page");
        if (TextUtils.isEmpty(url) && config != null && config.getPages() != null && !config.getPages().isEmpty()) {
            url = config.getPages().get(0);
        }
        if (TextUtils.isEmpty(url) && appModel != null && appModel.getAppInfoModel() != null) {
            url = appModel.getAppInfoModel().getMainUrl();
        }
        PageNode page = RVProxy.get(RVPageFactory.class).createPage(app, url, startBundle.startParams, startBundle.sceneParams);
        app.pushPage(page);

        ViewGroup content = activity.findViewById(android.R.id.content);
        RVViewFactory viewFactory = RVProxy.get(RVViewFactory.class);
        if (viewFactory != null && content != null) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            TitleBar titleBar = viewFactory.createTitleBar(activity, app);
            if (titleBar != null) {
                if (appModel != null && appModel.getAppInfoModel() != null) {
                    titleBar.setTitle(appModel.getAppInfoModel().getName());
                }
                column.addView(titleBar.getContent(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            PageContainer pageContainer = viewFactory.createPageContainer(activity, app, column);
            if (pageContainer != null) {
                column.addView(pageContainer.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            content.addView(column, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        SplashView splashView = app.getAppContext().getSplashView();
        if (splashView != null) {
            splashView.exit(null);
        }
    }

    private static AppConfigModel readAppConfig(AppModel appModel) {
        RVResourceManager resourceManager = RVProxy.get(RVResourceManager.class);
        if (appModel == null || resourceManager == null) {
            return null;
        }
        String installPath = resourceManager.getInstallPath(appModel);
        File appJson = installPath == null ? null : new File(installPath, "app.json");
        if (appJson == null || !appJson.isFile()) {
            return null;
        }
        try {
            List<String> pages = JSONUtils.parseObject(new String(Files.readAllBytes(appJson.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("pages").toJavaList(String.class);
            AppConfigModel config = new AppConfigModel();
            config.setPages(pages);
            return config;
        } catch (Exception e) {
            RVLogger.e(TAG, "read app.json", e);
            return null;
        }
    }

    /** Back goes to the splash while it shows, then to the page stack, then closes the app. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || app == null) {
            return false;
        }
        SplashView splashView = app.getAppContext().getSplashView();
        if (splashView != null && (splashView.getStatus() == SplashView.Status.LOADING || splashView.getStatus() == SplashView.Status.ERROR)) {
            if (splashView.backPressed()) {
                app.exit();
            }
            return true;
        }
        if (!app.popPage()) {
            app.exit();
        }
        return true;
    }

    public void finish() {
        if (app != null) {
            app.exit();
        }
    }

    public void finishAndRemoveTask() {
        finish();
    }

    public void onDestroy() {
        finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }
}
