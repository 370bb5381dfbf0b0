/*
 * Handles the client-start hook. startClient picks the activity class that hosts an app launch,
 * while createFragment and createPrepareController supply the hosting fragment and the prepare
 * pipeline. For keep-alive launches it first tries to bring an existing top app with the same id
 * to the foreground, using a startOption bundle that says whether to clear and restart. If that
 * works, it returns that app's base stack activity without starting anything. Otherwise it starts
 * either a keep-alive class with new-task flags or MriverActivityBase.Main. It applies the
 * enter/exit animation only for keep-alive starts from an Activity, then passes the previous top
 * app to checkDestroyAliveApp.
 */
package com.mpaas.mriver.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.activity.ActivityAnimBean;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.model.AppConfigModel;
import com.alibaba.ariver.integration.ipc.server.RVAppRecord;
import com.alibaba.ariver.integration.proxy.RVClientStarter;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy;
import com.mpaas.mriver.base.view.proxy.ActivityAnimBeanProxy;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.resource.MainPrepareController;
import com.mpaas.mriver.integration.resource.MriverPrepareInterceptor;

import java.util.ArrayList;
import java.util.List;

public class MriverStartClientProxy implements RVClientStarter {

    /**
     * MriverPrepareInterceptor always comes first. One interceptor from AppPrepareInterceptProxy
     * is appended only when that proxy is registered and returns non-null, so the list holds one
     * or two entries in that order.
     */
    private static List<StepInterceptor> createInterceptors() {
        List<StepInterceptor> interceptors = new ArrayList<>(1);
        interceptors.add(new MriverPrepareInterceptor());

        AppPrepareInterceptProxy interceptProxy = RVProxy.get(AppPrepareInterceptProxy.class);
        if (interceptProxy != null) {
            StepInterceptor interceptor = interceptProxy.createInterceptor();
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
        }

        return interceptors;
    }

    /**
     * 指定页面是否为应用config的页面列表首位
     */
    private static boolean isHomePage(App app, String curPage) {
        // Exact match against the first entry of the config's page list. For pages ["pages/index",
        // ...], "pages/index" is true and "/pages/index" is false. A null curPage with a non-empty
        // home page throws, and the catch logs it and returns false.
        AppConfigModel config = app.getData(AppConfigModel.class);
        if (config == null) {
            return false;
        }
        String homePage = null;
        if (config.getPages() != null && config.getPages().size() > 0) {
            homePage = config.getPages().get(0);
        }
        try {
            if (TextUtils.isEmpty(homePage)) {
                return false;
            }
            if (curPage.equals(homePage)) {
                return true;
            }
        } catch (Exception e) {
            RVLogger.e("AriverInt:StartClientProxy", "isHomePage.. e: " + e);
        }
        return false;
    }

    @Override
    public Fragment createFragment(Context context, RVAppRecord appRecord, Bundle params) {
        // The fragment is created by class name from MriverFragmentBase.Main, with params passed
        // as its arguments.
        return Fragment.instantiate(context, MriverFragmentBase.Main.class.getName(), params);
    }

    @Override
    public PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback) {
        // The id is compared as a string, so a null app id gets the main controller. Only this
        // exact id returns null.
        if ("20000067".equals(prepareContext.getAppId())) {
            // no custom prepare controller for this app id
            return null;
        }

        MainPrepareController controller = new MainPrepareController(prepareContext, prepareCallback);
        controller.setInterceptors(createInterceptors());

        return controller;
    }

    @Override
    public Class<? extends Activity> startClient(Context activity, RVAppRecord appRecord, Intent intent) {
        // Precondition: the intent carries an "ariverStartBundle" whose sceneParams is non-null,
        // because both are dereferenced right away.
        StartClientBundle startClientBundle = intent.getParcelableExtra("ariverStartBundle");
        Bundle sceneParams = startClientBundle.sceneParams;
        // The animation bean is stored in sceneParams. The foreground start option carries
        // sceneParams, and the override after startActivity reads the bean back from there.
        ActivityAnimBean activityAnimBean = RVProxy.get(ActivityAnimBeanProxy.class).getAnimBean(activity, appRecord, startClientBundle.startParams);
        sceneParams.putParcelable("ariverActivityAnimBean", activityAnimBean);
        AppManager appManager = RVProxy.get(AppManager.class);
        // May be null. It is used for reuse below and is handed to checkDestroyAliveApp on every
        // path that starts an activity.
        App existedTopApp = appManager.findTopAppById(startClientBundle.appId);

        Class launchEntryClass = null;
        // Stays true only on the keep-alive launch path. The Main fallback clears it.
        boolean supportAnim = true;
        if (MRKeepAliveUtil.enableKeepAlive(startClientBundle.startParams)) {
            // Reuse needs three things: an existing top app, its AppContext, and enableReuse
            // accepting the old and new start params.
            if (existedTopApp != null && existedTopApp.getAppContext() != null
                && MRKeepAliveUtil.enableReuse(existedTopApp.getStartParams(), startClientBundle.startParams)) {
                // startParams diff, tryMoveToForeground
                Bundle startOption = new Bundle();
                // When the params differ, the new start and scene params are sent and the top app
                // is cleared on restart.
                if (!MRKeepAliveUtil.isStartParamsEqual(existedTopApp.getStartParams(), startClientBundle.startParams)) {
                    startOption.putParcelable("startParams", startClientBundle.startParams);
                    startOption.putParcelable("sceneParams", sceneParams);
                    startOption.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                } else {
                    // try moveToForeground and show the old page.
                    if (startClientBundle.startParams != null) {
                        boolean pageChanged = false;
                        Page activePage = existedTopApp.getActivePage();
                        // newBundle is a copy, so removing "page" from it leaves
                        // startClientBundle.startParams untouched.
                        Bundle newBundle = new Bundle(startClientBundle.startParams);

                        String newBundlePage = BundleUtils.getString(startClientBundle.startParams, "page");
                        // If the requested page is the config's home page, pageChanged stays
                        // false. "page" is then dropped and the app comes forward on its active
                        // page.
                        if (!isHomePage(existedTopApp, newBundlePage)) {
                            //不是首页
                            try {
                                // A missing active page, an empty requested page or an empty
                                // current URI cannot be compared, so each counts as a change.
                                if (activePage == null ||
                                    TextUtils.isEmpty(newBundlePage) ||
                                    TextUtils.isEmpty(activePage.getPageURI())) {
                                    pageChanged = true;
                                } else {
                                    Uri oldUri = Uri.parse(activePage.getPageURI());
                                    //拼接后，path path是 /pages/index ; fragment path是pages/index  （不同点，path永远以/开头）
                                    if (newBundlePage.startsWith("/")) {
                                        newBundlePage = newBundlePage.substring(1);
                                    }
                                    // Substring test on the URI fragment. For example, the active
                                    // URI ".../index.html#pages/detail" has the fragment
                                    // "pages/detail". The request "/pages/detail" becomes
                                    // "pages/detail", which is contained, so pageChanged is false.
                                    pageChanged = !(
                                        oldUri.getFragment() != null &&
                                        oldUri.getFragment().contains(newBundlePage)
                                    );
                                }

                            } catch (Exception e) {
                                // 检测失败, 按页面已变化处理
                                RVLogger.e("check cur page err ", e);
                                pageChanged = true;
                            }
                        }

                        // If the page is unchanged, "page" is removed so the restart does not
                        // navigate. If it changed, the top app is flagged to be cleared so the
                        // requested page opens.
                        if (!pageChanged) {
                            newBundle.remove("page");
                        } else {
                            startOption.putString("CLEAR_TOP_APP_WHEN_RESTART", "true");
                        }

                        startOption.putParcelable("startParams", newBundle);
                    }
                    // sceneParams go into the option on both branches, but startParams are added
                    // here only when they are non-null.
                    startOption.putParcelable("sceneParams", sceneParams);
                }
                // On success no new activity is started. The app's base stack activity class is
                // returned, and the checkDestroyAliveApp call at the end is not reached.
                boolean moveSuccess = existedTopApp.getAppContext().moveToForeground(startOption);
                if (moveSuccess) {
                    MRKeepAliveUtil.checkBaseMainActivity(MRKeepAliveUtil.getTopTaskBaseActivity());
                    return MRKeepAliveUtil.getAppBaseStackActivityClass(existedTopApp);
                }
            }
            // Reached when reuse is not possible or moveToForeground returned false. A non-null
            // class becomes the launch target, and its name is stored under "stackBaseActClazz" in
            // the start params.
            launchEntryClass = MRKeepAliveUtil.hasKeepAliveClass();
            if (launchEntryClass != null) {
                // 用于存储应用栈底activity
                MRKeepAliveUtil.checkBaseMainActivity(MRKeepAliveUtil.getTopTaskBaseActivity());
                // set clazzName in startParams
                if (startClientBundle.startParams != null) {
                    startClientBundle.startParams.putString("stackBaseActClazz", launchEntryClass.getName());
                }
                // setFlags replaces any flags already on the intent with NEW_TASK plus
                // MULTIPLE_TASK, so the keep-alive activity opens in a separate new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }

        // Reached when keep-alive is off for these params or no keep-alive class is available.
        // Main is then used without the custom animation.
        if (launchEntryClass == null) {
            // 从非Activity的context启动时需要NEW_TASK
            if (!(activity instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            launchEntryClass = MriverActivityBase.Main.class;
            supportAnim = false;
        }

        // do real start now!
        intent.setClass(activity, launchEntryClass);
        activity.startActivity(intent);

        // try set animation after start, so it only with new activity.
        if (supportAnim && (activity instanceof Activity)) {
            // A null bean leaves the default transition in place.
            ActivityAnimBean animBean = BundleUtils.getParcelable(startClientBundle.sceneParams, "ariverActivityAnimBean");
            if (animBean != null) {
                ((Activity) activity).overridePendingTransition(animBean.enter, animBean.exit);
            }
        }
        // Runs after every new start, passing the previous top app, which may be null.
        MRKeepAliveUtil.checkDestroyAliveApp(existedTopApp);

        return launchEntryClass;
    }
}
