/*
 * Writes one trace code into ViewTraceConfig's deprecated reason when the user leaves the startup
 * portal before the homepage has finished, judged by the absence of the "homepageFinishTimestamp"
 * key in the shared trace data. Construction builds three parts: an activity lifecycle callback, a
 * process foreground/background observer, and a Handler that removes them. register() must then be
 * called to attach the first two. Once a listener has seen its trigger, it posts a message to the
 * Handler, which detaches that listener on a later loop turn and nulls its field, so the listener
 * stops reporting.
 */
package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.pet.business.utils.ViewTraceConfig;

import crosspage.ActivityLifecycleCallbacksImpl;

import java.util.concurrent.ConcurrentHashMap;

public class PortalTraceFilter {

    //监听到Activity的时候就添加
    public static final String TRACE_RESUMED_OTHER = "1";
    //监听的Portal Activity执行了stop
    public static final String TRACE_PORTAL_STOPPED = "2";
    //监听的Portal Activity执行了destroy
    public static final String TRACE_PORTAL_DESTROYED = "3";
    //应用程序进入后台的时候添加
    public static final String TRACE_BACKGROUND = "4";

    public static final String TRACE_CODE_FIVE = "5";

    private Application application;

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Only the first onActivityResumed after register() is judged; the flag is never reset, so
     * later resumes return early even while the callback is still attached.
     */
    private boolean firstActivityResumed = false;

    private LifecycleObserver lifecycleObserver;

    private Handler handler;

    /**
     * Static so any code path can report a code; the value goes straight to
     * ViewTraceConfig.INSTANCE and nothing here reads it back.
     */
    public static void recordTrace(String reason){
        ViewTraceConfig.INSTANCE.setDeprecatedReason(reason);
    }

    /**
     * True once the homepage has stored its finish timestamp in the shared trace map; the stop,
     * destroy and background codes are suppressed after that, while the resumed-other code is not
     * checked against it.
     */
    private boolean hasHomepageFinished(){
        ConcurrentHashMap<String, String> traceData = ViewTraceConfig.INSTANCE.getTraceData();
        return traceData.containsKey("homepageFinishTimestamp");
    }

    public PortalTraceFilter(Application application) {

        this.application = application;
        // The no-argument Handler binds to the Looper of the thread that constructs this object,
        // which must have one; removal of listeners goes through it so it runs as its own message
        // rather than inside the lifecycle dispatch that triggered it.
        this.handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what){
                        case 1:
                            //移除Activity回调监听
                            if(lifecycleCallbacks != null){
                                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                                lifecycleCallbacks = null;
                            }
                            break;
                        case 2:
                            //移除应用程序前后台监听
                            if(lifecycleObserver != null){
                                ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
                                lifecycleObserver = null;
                            }
                            break;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        //Activity销毁、停止监听
        lifecycleCallbacks = new ActivityLifecycleCallbacksImpl(){

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                if(activity instanceof PortalActivity){
                    if(!hasHomepageFinished()) {
                        recordTrace(TRACE_PORTAL_DESTROYED);
                    }
                    //发送消息，移除Activity回调监听
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if(firstActivityResumed){
                    return;
                }
                // If the first resumed screen is the portal, nothing is recorded and the callbacks
                // stay attached, waiting for the portal's stop or destroy.
                if(activity instanceof PortalActivity){
                }else{
                    recordTrace(TRACE_RESUMED_OTHER);
                    //发送消息，移除Activity回调监听
                    handler.sendEmptyMessage(1);
                }
                firstActivityResumed = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                // Stopping the portal also schedules removal of the callbacks, so a later destroy
                // is seen only if it arrives before message 1 is handled.
                if(activity instanceof PortalActivity){
                    if(!hasHomepageFinished()) {
                        recordTrace(TRACE_PORTAL_STOPPED);
                    }
                    //发送消息，移除Activity回调监听
                    handler.sendEmptyMessage(1);
                }
            }
        };
        //应用程序前后台监听
        lifecycleObserver = new LifecycleObserver() {
            // Fires on the process-wide ON_STOP, when the whole app goes to the background, not
            // when a single activity stops; it then detaches itself through message 2.
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onEnterBackground(){
                if(!hasHomepageFinished()) {
                    recordTrace(TRACE_BACKGROUND);
                }
                //应用程序进入后台，发送消息，移除应用程序前后台监听
                handler.sendEmptyMessage(2);
            }
        };
    }

    /**
     * Nothing is observed until this is called after construction.
     */
    public void register(){
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }
}
