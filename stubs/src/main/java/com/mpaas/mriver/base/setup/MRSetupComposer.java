// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's setup: registers its proxies and the app's container pieces (run once at app start: by MRSetupProvider on a device, and by the App itself)
package com.mpaas.mriver.base.setup;

import android.content.Context;

import com.alibaba.ariver.app.AppManagerImpl;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.point.dialog.DefaultDialogPoint;
import com.alibaba.ariver.app.api.point.dialog.DialogPoint;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.alibaba.ariver.app.proxy.RVViewFactory;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.base.config.MRConfigService;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;
import com.mpaas.mriver.base.view.splash.SplashViewFactoryProxy;
import com.mpaas.mriver.integration.MRCompFactory;
import com.mpaas.mriver.integration.MriverStartClientProxy;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.biz.appinfo.AppInfoManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.PluginResourceManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourceManagerImpl;
import com.mpaas.mriver.resource.biz.appinfo.ResourcePresetProxyImpl;

/**
 * Registers the container's proxies with RVProxy, adds a default dialog extension point and
 * initialises the launcher agent, all against the application context of the context it is given.
 * Setup is synchronized and runs once per application context: a later call with the same
 * application context returns at once. A call with a different one runs every registration again
 * and then records that context.
 */
public final class MRSetupComposer {
    public static volatile boolean initialized = false;
    private static Context setupFor;

    private MRSetupComposer() {
    }

    public static synchronized void setup(Context context) {
        final Context appContext = context.getApplicationContext();
        if (initialized && setupFor == appContext) {
            return;
        }
        LauncherApplicationAgent.getInstance().init(appContext);
        RVProxy.set(RVEnvironmentService.class, new RVEnvironmentService() {
            @Override
            public Context getApplicationContext() {
                return appContext;
            }
        });
        RVProxy.set(RVConfigService.class, new MRConfigService());
        RVProxy.set(RVExecutorService.class, new MRExecutorService());
        RVProxy.set(AppManager.class, new AppManagerImpl());
        RVProxy.set(EventTracker.class, new EventTracker() {
            @Override
            public void stub(com.alibaba.ariver.kernel.api.node.Node node, String event) {
                RVLogger.d("MRSetup:EventTracker", event + " " + node);
            }
        });
        RVProxy.set(RVPrepareStateProxy.class, new RVPrepareStateProxy() {
            @Override
            public void notifyStatus(com.alibaba.ariver.resource.api.models.AppModel appModel,
                                     com.alibaba.ariver.resource.api.prepare.PrepareStatus status) {
                RVLogger.d("MRSetup:PrepareState", appModel + " status " + status.status + " code " + status.code);
            }
        });
        RVProxy.set(MRResourcePathProxy.class, new MRResourcePathProxy.Default());
        RVProxy.set(ActivityAnimBeanProxy.class, new ActivityAnimBeanProxy.Default());
        RVProxy.set(SplashViewFactoryProxy.class, new SplashViewFactoryProxy.Default());
        RVProxy.set(RVAppInfoManager.class, new AppInfoManagerImpl());
        ExtensionPoint.register(DialogPoint.class, new DefaultDialogPoint());

        MRCompFactory factory = new MRCompFactory();
        RVProxy.set(RVAppFactory.class, factory);
        RVProxy.set(RVPageFactory.class, factory);
        RVProxy.set(RVViewFactory.class, factory);
        RVProxy.set(RVClientStarter.class, new MriverStartClientProxy());
        RVProxy.set(RVResourcePresetProxy.class, new ResourcePresetProxyImpl());
        RVProxy.set(RVResourceManager.class, new ResourceManagerImpl());
        RVProxy.set(RVPluginResourceManager.class, new PluginResourceManagerImpl());
        setupFor = appContext;
        initialized = true;
    }
}
