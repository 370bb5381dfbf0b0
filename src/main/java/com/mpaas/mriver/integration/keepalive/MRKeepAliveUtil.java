/*
 * Keeps mini-app tasks alive in up to five singleton activity slots, destroys them after a delay,
 * and moves Android tasks to the front or back. setKeepAliveAppInfo stores a KeepAliveInfo keyed
 * by the app's base stack activity class and posts a delayed destroy on the main handler.
 * cancelDestroyAfterKeepAlive and checkDestroyAliveApp later cancel that record, or cancel it and
 * destroy the app at once. moveTaskToBack picks a task to reveal, either the one named through
 * checkBaseMainActivity or the oldest non-singleton task of this package, and then pushes the
 * caller's task back. Every task switch is posted to the main looper, so calls made in sequence
 * run in that order.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.integration.MriverActivityBase;
import com.mpaas.mriver.integration.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各种保活 util
 *
 */
public class MRKeepAliveUtil {

    private static final String TAG = "MrAriverInt:MRKeepAliveUtil";

    /**
     * The five keep-alive slots. Their order matters: hasKeepAliveClass hands out the first free
     * entry among the first N. The same list decides which tasks count as singleton tasks when a
     * task is chosen to reveal.
     */
    static final Class[] singletonActivities = {
            MriverActivityBase.SingletonActivity1.class,
            MriverActivityBase.SingletonActivity2.class,
            MriverActivityBase.SingletonActivity3.class,
            MriverActivityBase.SingletonActivity4.class,
            MriverActivityBase.SingletonActivity5.class,
    };

    /**
     * 保活信息放入的map
     */
    private static final Map<Class, KeepAliveInfo> keepAliveInfoMap = new ConcurrentHashMap<Class, KeepAliveInfo>(singletonActivities.length);

    /**
     * Set by checkBaseMainActivity and read by the next moveTaskToBack. It is compared with
     * ComponentName.getClassName(), so it matches only when it equals that reported class name
     * exactly.
     */
    private static String baseActivityName;

    /**
     * The start-parameter keys that isStartParamsEqual compares. Two launches that agree on all
     * three string values count as equal.
     */
    private static final String[] keepAliveParamKeys = {"onlineHost", "appxRouteFramework", MRKeepAliveUtil.ENABLE_KEEP_ALIVE};
    public static final String FROM_BASE_ACTIVITY = "FROM_BASE_ACTIVITY";
    /**
     * 启动参数中是否保活
     */
    public static final String ENABLE_KEEP_ALIVE = "mrEnableKeepAlive";

    /**
     * 将本应用中非 singleton 的任务栈切到前台，找不到时回到桌面
     */
    private static void moveNonSingletonTaskToFront(Activity from, ActivityManager activityManager, List<ActivityManager.RunningTaskInfo> runningTasks) {
        // With zero or one task there is nothing else to reveal, so control falls through to the
        // home screen. The running-task list is ordered most recent first, so scanning from the
        // end visits the oldest task first.
        if (runningTasks != null && runningTasks.size() > 1) {
            //从栈底向上查找本应用中非 singleton 的任务栈
            for (int i = runningTasks.size() - 1; i >= 0; i--) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(i);
                // Only tasks whose base activity belongs to this package are candidates.
                if (TextUtils.equals(runningTaskInfo.baseActivity.getPackageName(), from.getPackageName())) {
                    boolean isSingleTaskActivity = false;
                    for (Class clz : singletonActivities) {
                        if (TextUtils.equals(clz.getName(), runningTaskInfo.baseActivity.getClassName())) {
                            isSingleTaskActivity = true;
                            break;
                        }
                    }
                    if (!isSingleTaskActivity) {
                        // enter=false gives the reverse slide animation. isLiteProcess=true makes
                        // the intent target the task's top activity, so the task resumes where it
                        // was.
                        MRKeepAliveUtil.moveTaskToFront(activityManager, from, runningTaskInfo, false, true, null, true);
                        return;
                    }
                }
            }
        }
        // Also reached when every same-package task has a singleton slot as its base activity.
        goToHome(from);// 不存在时回到桌面
    }

    /**
     * Same as moveTaskToFrontInternal with transparentAnim fixed to false, so the slide animations
     * are always used.
     */
    static void moveTaskToFrontWithParams(ActivityManager activityManager, Activity from, ActivityManager.RunningTaskInfo runningTaskInfo, boolean enter, boolean fromForeground, Bundle params, boolean isLiteProcess) {
        moveTaskToFrontInternal(activityManager, from, runningTaskInfo, enter, fromForeground, params, isLiteProcess, false);
    }

    /**
     * 从 task 切出去时，是否需要加动画效果
     *
     * @param transparentAnim
     */
    static void moveTaskToFrontInternal(ActivityManager activityManager, Activity from, ActivityManager.RunningTaskInfo runningTaskInfo, boolean enter, boolean fromForeground, Bundle params, boolean isLiteProcess, boolean transparentAnim) {
        // runningTaskInfo must be non-null here because the log line dereferences it. The public
        // moveTaskToFront checks this before posting.
        RVLogger.d(TAG, "moveTaskToFront from activity " + from + " to " +
                "runningTaskInfo.baseActivity " + runningTaskInfo.baseActivity +
                " enter " + enter + " fromForeground " + fromForeground +
                " params " + params);
        // With an activity, the task is brought forward by starting an intent. Without one, the
        // ActivityManager task id is used instead, and nothing happens when both are null.
        if (from != null && runningTaskInfo.baseActivity != null) {
            Intent intent = new Intent();
            intent.setComponent(isLiteProcess ? runningTaskInfo.topActivity : runningTaskInfo.baseActivity);
            // NEW_TASK is needed because the intent is started from the application context, not
            // from an activity. SINGLE_TOP reuses the target if it is already on top instead of
            // stacking a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("mr_keepalive_move_front", true);
            // A clear-top restart overrides the component with the base activity, even in the lite
            // case. CLEAR_TOP then finishes everything above the base in that task.
            if (params != null && "true".equalsIgnoreCase(params.getString("CLEAR_TOP_APP_WHEN_RESTART"))) {
                intent.setComponent(runningTaskInfo.baseActivity);
                RVLogger.d(TAG, "DO CLEAR_TOP_APP_WHEN_RESTART case 1");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            if (params != null) {
                // Caller params are merged after the marker extra. A params key named
                // mr_keepalive_move_front would therefore overwrite the marker.
                intent.putExtras(params);
            }
            if (isLiteProcess) {
                intent.putExtra("IS_LITE_MOVE_TASK", true);
                RVLogger.d(TAG, "DO ADD_IS_LITE_MOVE_TASK");
            }
            // Transition animations apply only when switching from a visible activity. From the
            // background the intent is started plainly.
            if (fromForeground) {
                int enterAnimResId, exitAnimResId;
                // Entering slides the new task in from the right and the old one out to the left,
                // or uses the no-animation resources when transparentAnim is set. Leaving uses the
                // mirrored slide and ignores transparentAnim.
                if (enter) {
                    enterAnimResId = transparentAnim ? R.anim.mriver_slide_in_no_anim : R.anim.mriver_slide_in_right;
                    exitAnimResId = transparentAnim ? R.anim.mriver_slide_out_no_anim : R.anim.mriver_slide_out_left;
                } else {
                    enterAnimResId = R.anim.mriver_slide_in_left;
                    exitAnimResId = R.anim.mriver_slide_out_right;
                }
                Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

                // With transparentAnim no options bundle is built. The transition then comes only
                // from overridePendingTransition below.
                if (Build.VERSION.SDK_INT >= 16 && !transparentAnim) {
                    Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(from, enterAnimResId, exitAnimResId).toBundle();
                    hostContext.startActivity(intent, bundle);
                } else {
                    hostContext.startActivity(intent);
                }

                // The same transition is also applied to the departing activity. A failure here is
                // only logged, because the task switch has already been started.
                try {
                    from.overridePendingTransition(enterAnimResId, exitAnimResId);
                } catch (Throwable e) {
                    RVLogger.e(TAG, Log.getStackTraceString(e));
                }
            } else {
                RVProxy.get(RVEnvironmentService.class).getApplicationContext().startActivity(intent);
            }
        } else if (activityManager != null) {
            // Case 2: with no activity available, the top micro application is destroyed first.
            // The task is then raised by id.
            if (params != null && "true".equalsIgnoreCase(params.getString("CLEAR_TOP_APP_WHEN_RESTART"))) {
                RVLogger.d(TAG, "DO CLEAR_TOP_APP_WHEN_RESTART case 2");
                LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopApplication().destroy(new Bundle());
            }
            // Only the API 16+ overload accepts the options bundle, so params are dropped on older
            // devices.
            if (Build.VERSION.SDK_INT >= 16) {
                activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION, params);
            } else {
                activityManager.moveTaskToFront(runningTaskInfo.id, ActivityManager.MOVE_TASK_NO_USER_ACTION);
            }
        }
    }

    /**
     * Accepts any object. An Activity starts the home intent itself; anything else falls back to
     * the application context, which is why NEW_TASK is set.
     */
    private static void goToHome(Object from) {
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (from instanceof Activity) {
            ((Activity) from).startActivity(homeIntent);
        } else {
            RVProxy.get(RVEnvironmentService.class).getApplicationContext().startActivity(homeIntent);
        }
    }

    /**
     * task 栈中是否已存在 fromBaseActivity
     */
    private static boolean moveFromTaskToFront(Object from, ActivityManager activityManager, List<ActivityManager.RunningTaskInfo> runningTasks) {
        //在task第二位时直接视为已存在
        if (runningTasks.size() > 1 && baseActivityName.equals(runningTasks.get(1).baseActivity.getClassName())) {
            return true;
        } else {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                if (baseActivityName.equals(runningTaskInfo.baseActivity.getClassName())) {
                    // Casts from to Activity, so callers must pass an Activity here.
                    moveTaskToFront(activityManager, (Activity) from, runningTaskInfo, false, true, null, true);
                    RVLogger.d(TAG, "moveFromTaskToFront force fromBaseActivity = " + baseActivityName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是singleton activity
     *
     * @param className
     */
    static boolean isSingletonActivity(String className) {
        // Exact full-name match against the five slot classes; null or any other name returns
        // false.
        for (Class clz : singletonActivities) {
            if (TextUtils.equals(clz.getName(), className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取context对象
     */
    private static Context getContext() {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext();
    }

    /**
     * 设置一个Handler，在主线程
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 取消销毁并移除该Activity
     */
    private static void cancelDestroyAndRemove(KeepAliveInfo keepAliveInfo, Class baseClass) {
        // The map entry is removed only when a runnable exists and a class is given. An info
        // without a runnable, or a null baseClass, leaves the map unchanged.
        if (keepAliveInfo.destroyRunnable != null) {
            mainHandler.removeCallbacks(keepAliveInfo.destroyRunnable);
            if (baseClass != null) {
                keepAliveInfoMap.remove(baseClass);
            }
        }
    }

    /**
     * 所有的App保活间隔
     */
    private static final long MR_KEEP_ALIVE_TIMES_DEFAULT = 60 * 1000;

    /**
     * 上次切后台时间，用于判断切后台是否过于频繁
     */
    private static long lastMoveToBackTime = 0;

    /**
     * 保活应用信息
     */
    private static class KeepAliveInfo {
        String appId = null;
        Class baseActivityClass = null;
        Runnable destroyRunnable;
    }

    /**
     * 取消应用的保活超时销毁
     */
    public static void cancelDestroyAfterKeepAlive(final App app) {
        // Posted rather than run inline, so it runs after any destroy work already queued on the
        // main handler.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (keepAliveInfoMap == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,sKeepAliveInfo is null");
                    return;
                }

                Class baseClass = getAppBaseStackActivityClass(app);
                if (baseClass == null) {
                    RVLogger.w(TAG, "cancelDestroyAfterKeepAlive,app is null");
                    return;
                }

                // Despite its name, this variable holds the whole KeepAliveInfo; the runnable is
                // its field.
                final KeepAliveInfo destroyRunnable = keepAliveInfoMap.get(baseClass);
                if (destroyRunnable == null) {
                    return;
                }
                RVLogger.d(TAG, "cancelDestroyAfterKeepAlive,runnable:" + destroyRunnable.destroyRunnable);
                //取消销毁任务
                cancelDestroyAndRemove(destroyRunnable, baseClass);
            }
        });
    }

    public static void checkBaseMainActivity(String simpleName) {
        // Must be called before moveTaskToBack to make it reveal that task. Otherwise
        // moveTaskToBack falls back to the oldest non-singleton task.
        baseActivityName = simpleName;
    }

    /**
     * 检查是否已经有保活的相同appId的应用，如果有，需出发销毁。
     */
    public static void checkDestroyAliveApp(App app) {
        if (app == null) {
            return;
        }

        final String appId = app.getAppId();
        AppContext appContext = app.getAppContext();
        if (TextUtils.isEmpty(appId) || null == appContext) {
            return;
        }

        // The class is resolved before posting, so the posted check compares against the class as
        // it was at call time.
        final Class baseClass = getAppBaseStackActivityClass(app);
        if (baseClass == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "destroy,app = " + appId);
                KeepAliveInfo keepAliveInfo = null;
                // Scans the values rather than calling get(baseClass) because both appId and slot
                // class must match. The same app in a different slot is left alone.
                for (KeepAliveInfo value : keepAliveInfoMap.values()) {
                    if (value == null) {
                        continue;
                    }
                    if (TextUtils.equals(value.appId, appId) && value.baseActivityClass == baseClass) {
                        keepAliveInfo = value;
                        break;
                    }
                }
                if (keepAliveInfo != null) {
                    // The timer is cancelled and the entry removed first. destroy then exits the
                    // app, and its own map search finds nothing left to remove.
                    MRKeepAliveUtil.cancelDestroyAndRemove(keepAliveInfo, baseClass);
                    MRKeepAliveUtil.destroy(keepAliveInfo);
                }
            }
        });
    }

    /**
     * 保活应用超时销毁。两个地点出发。1：清空应用启动新的应用。2：保活间隔后销毁。
     */
    public static void destroy(KeepAliveInfo keepAliveInfo) {
        if (keepAliveInfoMap == null) {
            RVLogger.w(TAG, "destroy,sKeepAliveInfo is null");
            return;
        }
        Collection<Class> keySet = keepAliveInfoMap.keySet();
        // The app is looked up by appId at destroy time. If it is already gone, the method returns
        // early and the map entry stays.
        App app = RVProxy.get(AppManager.class).findAppByAppId(keepAliveInfo.appId);
        RVLogger.d(TAG, "destroy,app = " + app);

        if (app != null) {
            app.exit();
        } else {
            return;
        }
        if (keySet != null) {
            Class findClass = null;

            for (Class clazz : keySet) {
                // Matches by reference, so only the exact info passed in is removed, not a newer
                // entry stored under the same class.
                if (keepAliveInfoMap.get(clazz) == keepAliveInfo) {
                    findClass = clazz;
                    break;
                }
            }
            if (findClass != null) {
                keepAliveInfoMap.remove(findClass);
            }
        }
    }

    /**
     * 发生白屏时，不再保活
     *
     * @param page
     * @param errorCode
     */
    public static void disableKeepAlive(Page page, String errorCode) {
        // This one error code is excluded; any other error marks the app.
        if ("N21609".equals(errorCode)) {
            return;
        }
        if (page != null && page.getApp() != null) {
            // Only sets the app flag whiteScreenHappened. Any effect on keep-alive depends on
            // whoever reads that flag.
            page.getApp().putBooleanValue("whiteScreenHappened", true);
        }

    }

    /**
     * 该方法用于判断是否需要开启保活功能
     */
    public static boolean enableKeepAlive(Bundle startParams) {
        // Precedence, first match wins: null params, multi-app launch or a debug launch give
        // false; the force_keep_alive config "yes" gives true; the mrEnableKeepAlive start
        // parameter "no" or "yes"; then the enable_keep_alive config; otherwise false. Example:
        // mrEnableKeepAlive="no" with force_keep_alive="yes" still returns true, because the force
        // check comes first.
        if (startParams == null) {
            return false;
        }

        if ("yes".equalsIgnoreCase(BundleUtils.getString(startParams, "startMultApp"))) {
            return false;
        }

        String nbsn = startParams.getString("nbsn");
        String nbsource = startParams.getString("nbsource");

        if ("debug".equalsIgnoreCase(nbsn) || "debug".equalsIgnoreCase(nbsource)) {
            //调试启动时，不能保活
            return false;
        }

        String forceKeepAliveConfig = RVProxy.get(RVConfigService.class).getConfig("force_keep_alive", null);
        if ("yes".equalsIgnoreCase(forceKeepAliveConfig)) {
            return true;
        }

        String mrEnableKeepAlive = BundleUtils.getString(startParams, ENABLE_KEEP_ALIVE);

        if ("no".equalsIgnoreCase(mrEnableKeepAlive)) {
            return false;
        }

        if ("yes".equalsIgnoreCase(mrEnableKeepAlive)) {
            return true;
        }

        String enableKeepAliveConfig = RVProxy.get(RVConfigService.class).getConfig("enable_keep_alive", null);
        if ("yes".equalsIgnoreCase(enableKeepAliveConfig)) {
            return true;
        }

        return false;
    }

    /**
     * 该方法用于判断是是否可以进行复用
     */
    public static boolean enableReuse(Bundle lastLaunch, Bundle current) {
        String lastLaunchAppxRouteFramework = lastLaunch.getString("appxRouteFramework");
        String currentAppxRouteFramework = current.getString("appxRouteFramework");

        // Reuse is allowed when both launches have appxRouteFramework equal to "YES", or neither
        // does. The match is case-sensitive. Examples: "YES" vs null gives false; null vs "no"
        // gives true. Both bundles must be non-null.
        return TextUtils.equals(lastLaunchAppxRouteFramework, "YES") == TextUtils.equals(currentAppxRouteFramework, "YES");
    }

    /**
     * 获取app原始的Activity保活等
     */
    public static Class getAppBaseStackActivityClass(App app) {
        if (app == null) {
            return null;
        }
        Class baseClass = null;
        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            // The AppContext value wins. The stackBaseActClazz start parameter is only a fallback.
            baseClass = appContext.getStackBaseActivity();
            //未设置时，从启动参数中读取原始的 baseActivity 并记录
            if (null == baseClass && null != app.getStartParams()) {
                try {
                    String activityName = app.getStartParams().getString("stackBaseActClazz");
                    if (!TextUtils.isEmpty(activityName)) {
                        // The loaded class is cached in the AppContext, so later calls skip the
                        // reflection. Any failure to load it is logged and null is returned.
                        baseClass = Class.forName(activityName);
                        app.getAppContext().setStackBaseActivity(baseClass);
                    }
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }

        return baseClass;
    }

    /**
     * 查询top task的baseActivity，
     */
    public static String getTopTaskBaseActivity() {
        try {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns just the foreground task. An empty list or a failed
            // service lookup is caught, and null is returned.
            ComponentName baseActivity = activityManager.getRunningTasks(1).get(0).baseActivity;
            if (baseActivity != null) {
                return baseActivity.getClassName();
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "getTopTaskBaseActivity error", t);
        }

        return null;
    }

    /**
     * 查询top task的TopActivity，
     */
    public static String getTopTaskTopActivity() {
        try {
            ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Same lookup as getTopTaskBaseActivity, but reports the task's top activity.
            ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
            if (topActivity != null) {
                return topActivity.getClassName();
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, "getTopTaskBaseActivity error", t);
        }

        return null;
    }

    /**
     * 获取下一个保活的class
     */
    public static Class hasKeepAliveClass() {
        // The slot count defaults to 2, and the mriver_keepalive_max config can override it. A
        // value that fails to parse is logged and leaves 2.
        int keepAliveCount = 2;//保活个数
        final List<Class> surplusKeepAliveClassList = new ArrayList<Class>(); // 剩余可用保活的activity class 列表

        // 先查询 keepAliveConfig 中可保活的个数
        final String keepAliveConfig = RVProxy.get(RVConfigService.class).getConfig("mriver_keepalive_max", null);
        try {
            if (!TextUtils.isEmpty(keepAliveConfig)) {
                keepAliveCount = Integer.parseInt(keepAliveConfig);
            }
        } catch (Throwable throwable) {
            RVLogger.e(TAG, throwable);
        }
        // Takes the first keepAliveCount slots in array order, so any count above five still
        // yields all five. A count of zero or below leaves the list empty, and null is returned.
        if (keepAliveCount > 0) {
            //构建剩余可用保活的列表
            for (Class clz : singletonActivities) {
                if (surplusKeepAliveClassList.size() >= keepAliveCount) {
                    break;
                }
                surplusKeepAliveClassList.add(clz);
            }
        }

        //移除在 stack 中已经存在的
        Stack<App> appStack = RVProxy.get(AppManager.class).getAppStack();
        // Slots already used as the base class of an app in the stack are dropped. Example: with
        // count 2 and an app on SingletonActivity1, SingletonActivity2 is returned; with both
        // slots used, null is returned.
        for (int i = 0; i < appStack.size(); i++) {
            App value = appStack.get(i);
            Class baseClass = getAppBaseStackActivityClass(value);
            if (null != baseClass) {
                surplusKeepAliveClassList.remove(baseClass);
            }
        }
        if (surplusKeepAliveClassList.isEmpty()) {
            return null;
        }

        return surplusKeepAliveClassList.get(0);
    }

    public static boolean isStartParamsEqual(Bundle startParams1, Bundle startParams2) {
        // Two null bundles are equal, and exactly one null is unequal. Otherwise the three
        // keep-alive keys are compared as strings, with null equal to null.
        if (startParams1 == null && startParams2 == null) {
            return true;
        }
        if (startParams1 == null || startParams2 == null) {
            return false;
        }

        for (String key : keepAliveParamKeys) {
            RVLogger.d(TAG, "start params: " + key + " " + startParams1.getString(key) + " " + startParams2.getString(key));
            if (!TextUtils.equals(startParams1.getString(key), startParams2.getString(key))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 从当前task中切换到后台
     */
    public static void moveTaskToBack(final Activity activity) {
        long current = System.currentTimeMillis();
        if (current - lastMoveToBackTime < 1000) {
            RVLogger.w(TAG, "moveTaskToBack too close.");
        }
        lastMoveToBackTime = current;

        Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        ActivityManager activityManager = (ActivityManager) hostContext.getSystemService(Context.ACTIVITY_SERVICE);
        // The full task list is fetched, because moveFromTaskToFront and
        // moveNonSingletonTaskToFront both search beyond the top.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        if (TextUtils.isEmpty(baseActivityName)) {
            moveNonSingletonTaskToFront(activity, activityManager, runningTaskInfos);
            RVLogger.d(TAG, "startLauncher fromBaseActivity = " + baseActivityName);
        } else {
            boolean hasStacksExist = moveFromTaskToFront(activity, activityManager, runningTaskInfos);
            RVLogger.d(TAG, "moveFromTaskToFront " + hasStacksExist);
            // When the named base activity has no task, the user goes home. baseActivityName is
            // then not cleared.
            if (!hasStacksExist) {
                //不存在时回到桌面
                goToHome(activity);
                return;
            }
        }
        // Posted after any moveTaskToFront the lines above queued on the same main looper. The
        // other task is therefore started before this one goes back.
        new Handler(hostContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Skipped for an activity that is already finishing; any exception is logged.
                    if (!activity.isFinishing()) {
                        activity.moveTaskToBack(true);
                    }
                    RVLogger.d(TAG, "do moveTaskToBack");
                } catch (Throwable t) {
                    RVLogger.e(TAG, Log.getStackTraceString(t));
                }
            }
        });
        // Cleared so each moveTaskToBack needs a fresh checkBaseMainActivity call to target a
        // specific task.
        baseActivityName = null;
    }

    public static void moveTaskToFront(final ActivityManager activityManager, final Activity from,
                                       final ActivityManager.RunningTaskInfo runningTaskInfo, final boolean enter,
                                       final boolean fromForeground, final Bundle params, final boolean isLiteProcess) {
        // A null task is ignored. Otherwise the switch is deferred to the main looper, and any
        // exception is logged there instead of reaching the caller.
        if (runningTaskInfo == null) {
            return;
        }
        Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        new Handler(hostContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    MRKeepAliveUtil.moveTaskToFrontWithParams(activityManager, from, runningTaskInfo, enter, fromForeground, params, isLiteProcess);
                } catch (Throwable t) {
                    RVLogger.e(TAG, Log.getStackTraceString(t));
                }
            }
        });
    }

    public static boolean moveTaskToFront(Activity activity, Bundle params) {
        Context hostContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        ActivityManager activityManager = (ActivityManager) hostContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(Integer.MAX_VALUE);

        if (runningTaskInfoList != null) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                // Finds the task whose base activity is the caller's runtime class and brings it
                // forward with the entering animation. true means the switch was posted, not that
                // it has finished.
                if (TextUtils.equals(runningTaskInfo.baseActivity.getClassName(), activity.getClass().getName())) {
                    moveTaskToFront(activityManager, activity, runningTaskInfo, true, true, params, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置保活资料
     */
    public static void setKeepAliveAppInfo(App app) {
        // Needs an appId and a resolvable base class. Without either, nothing is recorded and no
        // timer starts.
        if (app == null || app.getAppId() == null) {
            RVLogger.w(TAG, "appId is null");
            return;
        }

        final Class baseClass = getAppBaseStackActivityClass(app);
        if (baseClass == null) {
            RVLogger.w(TAG, "baseClass is null");
            return;
        }

        final KeepAliveInfo keepAliveInfo = new KeepAliveInfo();
        keepAliveInfo.appId = app.getAppId();
        keepAliveInfo.baseActivityClass = baseClass;

        RVLogger.d(TAG, "setKeepAliveAppInfo,appId = " + app.getAppId());

        keepAliveInfo.destroyRunnable = new Runnable() {
            @Override
            public void run() {
                RVLogger.d(TAG, "destroy,runnable = " + this);
                destroy(keepAliveInfo);
            }
        };
        // Stored before the timer is posted, so a cancel that runs first can still find it.
        keepAliveInfoMap.put(baseClass, keepAliveInfo);
        // The mriver_keep_alive_time config gives the delay in milliseconds, with "60000" as its
        // default. Example: "120000" destroys the app two minutes after it goes to the background.
        String time = RVProxy.get(RVConfigService.class).getConfig("mriver_keep_alive_time", String.valueOf(MR_KEEP_ALIVE_TIMES_DEFAULT));
        long delayTime = MR_KEEP_ALIVE_TIMES_DEFAULT;
        if (time != null){
            delayTime = Long.parseLong(time);
        }else{
            RVLogger.w(TAG, "APP_INSIDE_KEEP_ALIVE_TIMES is null");
        }
        mainHandler.postDelayed(keepAliveInfo.destroyRunnable, delayTime);
    }
}
