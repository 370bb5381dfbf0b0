/*
 * Stand-in for com.yanzhenjie.permission.Setting of AndPermission 2.0.x, which the files use and
 * the served com.yanzhenjie.permission:x:2.0.1 no longer has (its settings page is
 * AndPermission.with(context).runtime().setting().start(requestCode), with no "back from the
 * settings" hook): the callback type the files pass for "back from the permission settings", and
 * start(), which opens the served settings page and runs that callback when the activity that
 * opened it is resumed again.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import crosspage.ActivityLifecycleCallbacksImpl;

public final class Setting {
    private Setting() {
    }

    public interface Action {
        void onAction();
    }

    public static void start(Context context, int requestCode, Action onComeback) {
        AndPermission.with(context).runtime().setting().start(requestCode);
        if (onComeback == null || !(context instanceof Activity)) {
            return;
        }
        Application app = ((Activity) context).getApplication();
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == context) {
                    app.unregisterActivityLifecycleCallbacks(this);
                    onComeback.onAction();
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == context) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }
}
