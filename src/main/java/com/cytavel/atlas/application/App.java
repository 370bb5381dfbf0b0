package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;

import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.delaytask.SyncManagerAction;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startup.task.TaskDispatcher;
import com.cytavel.advertbundle.Advert;
import com.cytavel.allpay.HelloAllPay;
import com.cytavel.atlas.business.main.BottomTabServiceImpl;
import com.cytavel.platform.service.bottomtab.IBottomTabService;
import com.blankj.utilcode.util.Utils;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.cytavel.bifrost.BifrostManager;
import com.pet.business.utils.ViewTraceConfig;
import com.sankuai.waimai.router.generated.service.ServiceInit_883bdfb3caa4868d0d6a554d8d68af08;
import com.sankuai.waimai.router.generated.service.ServiceInit_cf778a03a11973f0bde67d84c482fb5d;
import com.sankuai.waimai.router.generated.service.ServiceInit_e9880d77424af8461bbf40fcec0efbd7;
import com.sankuai.waimai.router.generated.service.ServiceInit_fa4e8b03046058da90ed5d6cedbf5bda;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.cytavel.routerprotocol.service.IModule;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.routerprotocol.service.postcard.service.IPostcardPublishService;
import com.pet.circle.main.PetCirclePageRegisterTabServiceImpl;
import com.pet.circle.main.service.PostcardPublishServiceImpl;

/**
 * The application: registers the router services, then runs the startup tasks through the task
 * dispatcher (each after those it depends on) and waits for the ones that need waiting for.
 */
public class App extends Application {
    public static final String ENV = "pro";
    public static final boolean IS_RELEASE = true;

    private static App instance;
    private static AppComponent appComponent;
    private static TaskDispatcher dispatcher;

    public static Context getAppContext() {
        return instance;
    }

    public static AppComponent component() {
        return appComponent;
    }

    /** The dispatcher of this start, to read the order the tasks ran in. */
    public static TaskDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ViewTraceConfig.INSTANCE.recordTimestamp(ViewTraceConfig.applicationInitTimestampKey);
        instance = this;
        appComponent = new AppComponent(this);
        // What the libraries' manifest providers set up at start on a device, done here for any host.
        Utils.init(this);
        MRSetupComposer.setup(this);

        // Router service registrations, one ServiceInit_*.a() per line.
        ServiceInit_883bdfb3caa4868d0d6a554d8d68af08.a();
        ServiceInit_fa4e8b03046058da90ed5d6cedbf5bda.a();
        ServiceInit_e9880d77424af8461bbf40fcec0efbd7.a();
        ServiceInit_cf778a03a11973f0bde67d84c482fb5d.a();
        // Each registered module (HelloPetModule, UserModule) sets itself up.
        for (IModule module : ServiceLoader.load(IModule.class).<IModule>getAll()) {
            module.initialize(this, null);
        }
        // The pet circle tab and its upload service: no generated ServiceInit holds them, so they are
        // registered here as the router library would from their service annotations.
        ServiceLoader.put(IHomePageRegisterTabService.class, "com.pet.circle.main.PetCirclePageRegisterTabServiceImpl",
                PetCirclePageRegisterTabServiceImpl.class, false);
        ServiceLoader.put(IPostcardPublishService.class, "com.pet.circle.main.service.PostcardPublishServiceImpl",
                PostcardPublishServiceImpl.class, true);

        // work run once the home has loaded (AfterHomeFinishTrigger)
        ServiceLoader.put(IActionUpdateConfiguration.class, "com.cytavel.atlas.application.task.delaytask.SyncManagerAction",
                SyncManagerAction.class, true);
        // the home's bottom tab bar (message badges)
        ServiceLoader.put(IBottomTabService.class, "com.cytavel.atlas.business.main.BottomTabServiceImpl",
                BottomTabServiceImpl.class, true);

        StartupProtectionManager.init(this);
        TaskDispatcher.init(this);
        dispatcher = TaskDispatcher.createInstance()
                .addTask(new AppEnvironmentTask(ENV))
                .addTask(new NetTask(IS_RELEASE))
                .addTask(new HLRouterTask(this))
                .addTask(new AbTestTask(this, IS_RELEASE, ENV))
                .addTask(new StartupOptGrayTask(this))
                .addTask(new UbtTask(IS_RELEASE, ENV))
                .addTask(new CheatingDetectionTask(appComponent))
                .addTask(new ActivityLifecycleTask());
        dispatcher.start();
        dispatcher.await();
        // Umeng analytics, once the privacy policy has been agreed (UMTask checks it).
        new UMTask(this).run();
        // The H5 container and the advert module.
        BifrostManager.getInstance().init(this);
        Advert.init(this);
        // The pay component's configuration.
        HelloAllPay.init(this);
        ViewTraceConfig.INSTANCE.recordTimestamp(ViewTraceConfig.applicationFinishTimestampKey);
    }
}
