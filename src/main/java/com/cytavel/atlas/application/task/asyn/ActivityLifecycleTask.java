/*
 * Hooks app-wide lifecycle handling at startup on the main thread, and the startup framework waits
 * for it. run registers a process background observer and activity callbacks, then a foreground
 * listener that re-registers an already open TCP channel. Last it registers the PortalTraceFilter.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cheyaoshi.cknetworking.socketmanager.CKNetworking;
import com.cheyaoshi.cknetworking.tcp.channel.SocketChannelManager;
import com.cytavel.atlas.utils.PortalTraceFilter;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.observer.AppLifecycleBackgroundObserver;
import com.cytavel.publicbundle.observer.AppLifecycleCallbacks;
import com.cytavel.startup.task.Task;

public class ActivityLifecycleTask extends Task {

    private PortalTraceFilter mPortalTraceFilter = new PortalTraceFilter(mContext);
    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleBackgroundObserver());
        mContext.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        // ON_START on the process lifecycle fires each time the app as a whole returns to the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnterForeground() {
                CKNetworking ckNetworking = CKNetworking.getInstance();
                // Either the networking singleton or its channel manager may be null; in that case
                // the foreground event is ignored.
                if (ckNetworking == null) {
                    return;
                }
                SocketChannelManager socketChannelManager = ckNetworking.getSocketChannelManager();
                if (socketChannelManager == null) {
                    return;
                }
                // A registration is posted only for a channel that is already open; a closed
                // channel gets no request here.
                if (socketChannelManager.isOpen()) {
                    Logger.log("NetClient", "app 切到前台触发一次TCP注册");
                    // 调用的时机是app切到前台，且正常链接的通道，固发送一次注册请求进行设备注册状态检测
                    socketChannelManager.getChannelRegister().postRegister(1000L);
                }
            }
        });

        if (mPortalTraceFilter != null) {
            mPortalTraceFilter.register();
        }
    }
}
