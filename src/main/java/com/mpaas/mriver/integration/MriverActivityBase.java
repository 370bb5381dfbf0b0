/*
 * Hosts a mini app in a FragmentActivity by forwarding lifecycle, key, result and permission
 * callbacks to an ActivityHelper that is built in onCreate. The helper stays null until onCreate
 * gets past the setup check, and stays null for good if setup is not initialized. Every forwarding
 * method therefore checks for null first. The nested classes provide distinct activity classes:
 * Main, and five SingletonActivity classes that share KeepAliveActivityBase, which also cancels a
 * pending keep-alive destroy on resume.
 */
package com.mpaas.mriver.integration;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.app.MRAppContext;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;

public class MriverActivityBase extends FragmentActivity {
    /**
     * Null before onCreate, and null when setup was not initialized. The callbacks read null as
     * "no app attached" and only call super.
     */
    protected ActivityHelper activityHelper;

    @Override
    public void finish() {
        // The activity is finished first, and only then is the helper told. finishAndRemoveTask
        // below uses the same order.
        super.finish();
        if (activityHelper != null) {
            activityHelper.finish();
        }
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        if (activityHelper != null) {
            activityHelper.finishAndRemoveTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityHelper != null) {
            activityHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (activityHelper != null) {
            activityHelper.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a completed MRSetupComposer setup, the activity ends itself and its task. It
        // returns before the helper or layout is created, so every later callback skips the
        // helper.
        if (!MRSetupComposer.initialized) {
            finishAndRemoveTask();
            return;
        }

        // The helper's AppContext factory is overridden to build an MRAppContext from the helper's
        // own getApp() and this activity.
        activityHelper = new ActivityHelper(this) {
            @Override
            protected AppContext createAppContext(App app, FragmentActivity activity) {
                return new MRAppContext(getApp(), MriverActivityBase.this);
            }
        };

        // The helper's onCreate runs last, after it has read its params from the launch intent and
        // after the main layout has been set as content.
        activityHelper.setupParams(getIntent());
        setContentView(MriverResources.layout.layout_mriver_main);

        activityHelper.onCreate();
    }

    @Override
    protected void onDestroy() {
        // Unlike the other callbacks, the helper is torn down before super.onDestroy, while the
        // activity is not yet destroyed.
        if (activityHelper != null) {
            activityHelper.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called here. With a helper, its answer is returned as is.
        // Without one, every key reports false.
        if (activityHelper != null) {
            return activityHelper.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (activityHelper != null) {
            activityHelper.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityHelper != null) {
            activityHelper.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (activityHelper != null) {
            activityHelper.onRequestPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityHelper != null) {
            activityHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityHelper != null) {
            activityHelper.onStop();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (activityHelper != null) {
            activityHelper.onUserInteraction();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (activityHelper != null) {
            activityHelper.onUserLeaveHint();
        }
    }

    /**
     * MriverStartClientProxy.startClient launches Main when it picks no keep-alive class.
     */
    public static class Main extends MriverActivityBase {

    }

    /**
     * The five SingletonActivity classes add nothing beyond KeepAliveActivityBase and differ only
     * as separate Activity classes.
     */
    public static class SingletonActivity5 extends KeepAliveActivityBase {

    }

    public static class SingletonActivity4 extends KeepAliveActivityBase {

    }

    public static class SingletonActivity3 extends KeepAliveActivityBase {

    }

    public static class SingletonActivity2 extends KeepAliveActivityBase {

    }

    public static class SingletonActivity1 extends KeepAliveActivityBase {

    }

    public static class KeepAliveActivityBase extends MriverActivityBase {

        @Override
        protected void onResume() {
            // super.onResume has already forwarded the resume to the helper before the helper's
            // app is passed to cancelDestroyAfterKeepAlive. This step is skipped when there is no
            // helper.
            super.onResume();
            if (activityHelper != null) {
                MRKeepAliveUtil.cancelDestroyAfterKeepAlive(activityHelper.getApp());
            }
        }

    }


}
