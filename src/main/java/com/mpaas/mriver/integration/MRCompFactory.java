/*
 * Chooses which family of runtime objects each mini app gets. The K wrapper classes (KNebulaApp,
 * KNebulaPage, Ariver container and title bar) are used when the app was started with a positive
 * "ktoken" scene parameter. Otherwise the MR classes or the defaults inherited from MRViewFactory
 * are used. createApp makes the first choice from the scene params. createPage then follows the
 * runtime type of the App it is given. createPageContainer and createTitleBar also require the K
 * app's token to be positive.
 */
package com.mpaas.mriver.integration;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alipay.k.controller.KTracerContainer;
import com.alipay.k.wrapper.KNebulaApp;
import com.alipay.k.wrapper.KNebulaPage;
import com.alipay.k.wrapper.ui.AriverEmptyTitleBar;
import com.alipay.k.wrapper.ui.AriverPageContainer;
import com.alipay.k.wrapper.ui.AriverTitleBar;
import com.mpaas.mriver.integration.app.MRApp;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.view.MRViewFactory;

/**
 * Ariver持有此工厂用以创建App/Page/ViewGroup/View等上下文实体对象
 */
public class MRCompFactory extends MRViewFactory implements RVAppFactory, RVPageFactory {

    @Override
    public AppNode createApp(String appId, Bundle startParams, Bundle sceneParams) {
        // A missing ktoken reads as 0, which selects MRApp. Only a value above zero, such as 5,
        // selects KNebulaApp. Both kinds take the AppManager from RVProxy.
        long token = BundleUtils.getLong(sceneParams, "ktoken", 0L);
        AppNode appNode;
        if (token>0) {
            appNode = new KNebulaApp(RVProxy.get(AppManager.class));
        } else {
            appNode = new MRApp(RVProxy.get(AppManager.class));
        }
        return appNode;
    }

    @Override
    public PageNode createPage(App app, String url, Bundle startParams, Bundle sceneParams) {
        PageNode page;
        // The choice here depends on the app's type, not on its token, so every KNebulaApp gets a
        // KNebulaPage. The tracer stub records page start under that app's token.
        if (app instanceof KNebulaApp) {
            KTracerContainer.getNonNull(((KNebulaApp) app).getkApp().getToken()).stub("CONTROL_PAGE_START");
            page = new KNebulaPage(app, url, startParams, sceneParams);
        } else {
            // The trace section is closed in finally, so an exception from the MRPage constructor
            // does not leave the section open.
            RVTraceUtils.traceBeginSection("NXPage_createPage");
            try {
                page = new MRPage(app, url, startParams, sceneParams);
            } finally {
                RVTraceUtils.traceEndSection("NXPage_createPage");
            }
        }
        return page;
    }

    @Override
    public PageContainer createPageContainer(Context context, App app, ViewGroup parent) {
        // Unlike createPage, this also checks the token. A KNebulaApp whose token is 0 or less
        // falls back to the inherited container.
        if ((app instanceof KNebulaApp) && ((KNebulaApp) app).getkApp().getToken()>0) {
            return new AriverPageContainer(context, app);
        } else {
            return super.createPageContainer(context, app, parent);
        }
    }

    @Override
    public TitleBar createTitleBar(Context context, App app) {
        if ((app instanceof KNebulaApp) && ((KNebulaApp) app).getkApp().getToken()>0) {
            // The check ignores case, so "yes" or "YES" gives an empty title bar. An absent or
            // different value gives the full AriverTitleBar.
            String hasNoTitleBar = BundleUtils.getString(app.getSceneParams(), "noTitleBar");
            if ("YES".equalsIgnoreCase(hasNoTitleBar)) {
                return new AriverEmptyTitleBar(context);
            }
            return new AriverTitleBar(context, ((KNebulaApp) app));
        } else {
            return super.createTitleBar(context, app);
        }
    }
}
