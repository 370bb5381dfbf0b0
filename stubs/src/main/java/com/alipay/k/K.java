// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: the K runtime's entry (its JS APIs)
package com.alipay.k;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class K {
    private static final JsApi JS_API = new JsApi();

    private K() {
    }

    public static JsApi jsApi() {
        return JS_API;
    }

    /** The JS APIs the K runtime handles itself, by method name. */
    public static final class JsApi {
        private final Map<String, Handler> handlers = new ConcurrentHashMap<>();

        public void register(String method, Handler handler) {
            handlers.put(method, handler);
        }

        public boolean contains(ICKJsApiHandler.JsApiContext context) {
            return context != null && handlers.containsKey(context.getJsMethodName());
        }

        public void call(String instanceKey, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
            callSync(instanceKey, pageInstanceId, context);
        }

        public JSONObject callSync(String instanceKey, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
            Handler handler = handlers.get(context.getJsMethodName());
            return handler == null ? new JSONObject() : handler.handle(instanceKey, context.getJsParams());
        }
    }

    public interface Handler {
        JSONObject handle(String instanceKey, JSONObject params);
    }
}
