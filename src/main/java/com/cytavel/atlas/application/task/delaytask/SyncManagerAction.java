/*
 * Starts the data sync service only when an A/B test puts this device in one version. Once
 * started, setup, initialisation and login observing run in that order. The service's connection
 * listener and its foreground/background state are then tied to the process lifecycle. Otherwise
 * the service is left alone.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.sync.service.DefaultSyncConnectListener;
import com.cytavel.sync.service.SyncManagerService;

/**
 * 数据同步服务
 */
public class SyncManagerAction implements IActionPriority, IActionUpdateConfiguration {

    /**
     * One listener instance is kept so the same object can be added on create and removed on
     * destroy.
     */
    DefaultSyncConnectListener syncConnectListener = new DefaultSyncConnectListener();

    private void initSyncManager(final Application context) {
        Logger.log("SyncManager", "SyncManagerTask run start");
        SyncManagerService.getInstance().setup(context);
        SyncManagerService.getInstance().initialize(context);
        SyncManagerService.getInstance().observeLoginServer(context);
        // Adding an observer to the process lifecycle replays past events, so ON_CREATE (and
        // ON_START if the app is visible) arrives right away; ON_CREATE is sent once per process
        // and ON_DESTROY is never sent.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void onCreate() {
                Logger.log("SyncManager", "LifeEvent:ON_CREATE");
                SyncManagerService.getInstance().addConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                Logger.log("SyncManager", "LifeEvent:ON_DESTORY");
                SyncManagerService.getInstance().removeConnectionListener(syncConnectListener);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onStart() {
                Logger.log("SyncManager", "LifeEvent:ON_START");
                SyncManagerService.getInstance().appToForeground();
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onStop() {
                Logger.log("SyncManager", "LifeEvent:ON_STOP");
                SyncManagerService.getInstance().appToBackground();
            }
        });
        Logger.log("SyncManager", "SyncManagerTask run end");
    }


    @Override
    public int priority() {
        // Fixed priority value handed to the action queue for ordering this action.
        return 2;
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        try {

            //数据同步服务初始化ab测试
            String groupId = CytaVelAbTest.getInstance()
                    .getAbTestResult(context,"202111091632572558",
                            "202111091632578338",
                            null, null).getVersionId();
            if ("202111091632579012".equals(groupId)) {
                Logger.log("SyncManager", "数据同步服务可用");
                // The application context is cast to Application because initSyncManager needs
                // that type.
                initSyncManager((Application) context.getApplicationContext());
            } else {
                Logger.log("SyncManager", "数据同步服务不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
