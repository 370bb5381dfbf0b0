/*
 * Routes JS API calls coming from Cube pages to a handler chosen at call time. When the
 * kriver_jsapi config allows it and K.jsApi().contains accepts the context, the call goes to K.
 * Otherwise it goes to CubeJsCallInstance, either on the urgent executor, on an ordered executor
 * or inline on the caller's thread. useK and mOrderedExecutor are cached once per handler
 * instance. Every path logs and swallows exceptions.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alipay.k.K;
import com.alipay.mobile.antcube.AntCube;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.antfin.cube.platform.handler.ICKJsApiHandler;
import com.mpaas.mriver.engine.cube.bridge.CubeJsCallInstance;

import java.util.concurrent.Executor;

public class NXICKJsApiHandler implements ICKJsApiHandler {

    private static final String TAG = "NebulaX.AriverEngine:NXICKJsApiHandler";

    /**
     * Acquired lazily by getSingleThreadExecutor and then reused for every later ordered dispatch.
     */
    private OrderedExecutor mOrderedExecutor;

    /**
     * 0 没有判断过开关
     * 1 可以使用
     * -1 不可以使用
     */
    private int useK = 0;

    /**
     * 真正派发jsapi
     */
    private void dispatchJsapi(String pageInstanceId, JsApiContext jsApiContext, String instanceKey) {
        // Errors thrown inside an executor task never reach the catch in callJsApi, so they are
        // caught and logged here.
        try {
            CubeJsCallInstance.getInstance().callJsApi(instanceKey, pageInstanceId, jsApiContext);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "callJsApi exception on thread", throwable);
        }
    }

    private OrderedExecutor getSingleThreadExecutor() {
        if (mOrderedExecutor != null) {
            return mOrderedExecutor;
        }

        // The second check inside the lock stops two racing threads from each acquiring an
        // executor. The unlocked check above skips the lock once one exists.
        synchronized (this) {
            if (mOrderedExecutor == null) {
                TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent
                        .getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
                if (taskScheduleService == null) {
                    // Nothing is cached when the service is missing, so the lookup is repeated on
                    // later calls and callers fall back to dispatching inline.
                    return null;
                }
                mOrderedExecutor = taskScheduleService.acquireOrderedExecutor();
            }
        }

        return mOrderedExecutor;
    }

    private Executor getUrgentThreadExecutor() {
        return RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.URGENT);
    }

    private boolean useK() {
        // The config is read only once. With the default "Y" the flag becomes 1. Any other value,
        // for example "y" or "N", makes it -1 for the life of this handler.
        if (useK == 0) {
            useK = TextUtils.equals(RVProxy.get(RVConfigService.class).getConfig("kriver_jsapi", "Y"), "Y") ? 1 : -1;
        }
        return useK > 0;
    }

    public void callJsApi(String instanceKey, String pageInstanceId, JsApiContext jsApiContext) {
        // Only the executor and inline paths pass this wrapped id; the K path below receives the
        // raw instanceKey.
        String newAppInstanceId = AntCube.wrapAppId(instanceKey);
        try {
            // K 能处理的 jsapi 直接交给 K
           if(useK() && K.jsApi().contains(jsApiContext)){
               K.jsApi().call(instanceKey, pageInstanceId, jsApiContext);
               return;
           }
            // The multi-thread path is the default. It is skipped only when there is no urgent
            // executor or the config equals "NO" ignoring case, so "no" also disables it.
            if (getUrgentThreadExecutor() != null && !"NO".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("inside_cube_jsapi_multi_thread", "YES"))) {
                RVLogger.d(TAG, "call js api async on multi cube engine thread , action=" + jsApiContext.getJsMethodName() + ", " + " params=" + jsApiContext.getJsParams());
                getUrgentThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        dispatchJsapi(pageInstanceId, jsApiContext, newAppInstanceId);
                    }
                });
            } else {
                // With no ordered executor available, the call runs synchronously on the caller's
                // thread.
                if (getSingleThreadExecutor() == null) {
                    RVLogger.d(TAG, "call js api async on cube js thread , action=" + jsApiContext.getJsMethodName() + ", " + " params=" + jsApiContext.getJsParams());
                    dispatchJsapi(pageInstanceId, jsApiContext, newAppInstanceId);
                } else {
                    RVLogger.d(TAG, "call js api async on engine thread , action=" + jsApiContext.getJsMethodName() + ", " + " params=" + jsApiContext.getJsParams());
                    getSingleThreadExecutor().submit("cube_js_dispatch", new Runnable() {
                        @Override
                        public void run() {
                            dispatchJsapi(pageInstanceId, jsApiContext, newAppInstanceId);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Routing errors are logged and swallowed, so the caller gets no failure signal.
            RVLogger.e(TAG, "callJsApi exception", throwable);
        }
    }

    public JsApiResult callJsApiSync(String instanceKey, String pageInstanceId, JsApiContext context) {
        // Unlike callJsApi, both routes run on the caller's thread and pass the raw instanceKey
        // rather than the wrapped id.
        try {
            // K 能处理的 jsapi 直接交给 K
            if(useK() && K.jsApi().contains(context)){
                return new JsApiResult(K.jsApi().callSync(instanceKey, pageInstanceId, context));
            }
            RVLogger.d(TAG, "call js api sycn, action=" + context.getJsMethodName() + ", " + " params=" + context.getJsParams());
            return new JsApiResult(CubeJsCallInstance.getInstance().callJsApiSync(instanceKey, pageInstanceId, context));
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "callJsApiSync exception", throwable);
        }
        // Reached only after an exception. The method therefore never returns null, and callers
        // get an empty JSON object instead.
        return new JsApiResult(new JSONObject());
    }

}
