// Stand-in for the maker's public bundle SDK (com.cytavel.publicbundle.utils): the app's process,
// task and launch facts from ActivityManager and PackageManager.
package com.cytavel.publicbundle.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

public final class SystemUtils {
    private SystemUtils() {
    }

    /** Whether device facts may be read now: there is a context to read them with. */
    public static boolean isReady(Context context) {
        return context != null;
    }

    /** Whether one of the app's processes is in the foreground. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /** Whether an activity of this class is in one of the app's tasks. */
    public static boolean isActivityRunning(Context context, String className) {
        for (ActivityManager.AppTask task : tasks(context)) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (matches(info.baseActivity, className) || matches(info.topActivity, className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class of the top activity of the app's first task, or null when the app has no task.
     *
     * @param top true for the top activity, false for the task's base activity
     */
    public static String getRunningActivityName(Context context, boolean top) {
        for (ActivityManager.AppTask task : tasks(context)) {
            ComponentName name = top ? task.getTaskInfo().topActivity : task.getTaskInfo().baseActivity;
            if (name != null) {
                return name.getClassName();
            }
        }
        return null;
    }

    /** Starts the app's launcher activity with these extras. */
    public static void launchApp(Context context, String packageName, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<ActivityManager.AppTask> tasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? java.util.Collections.<ActivityManager.AppTask>emptyList() : am.getAppTasks();
    }

    private static boolean matches(ComponentName name, String className) {
        return name != null && name.getClassName().equals(className);
    }
}
