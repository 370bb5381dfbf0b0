// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: dispatches JS API calls of Cube pages to the handlers registered by name
package com.mpaas.mriver.engine.cube.bridge;

import com.alibaba.fastjson.JSONObject;
import com.antfin.cube.platform.handler.ICKJsApiHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CubeJsCallInstance {
    private static final CubeJsCallInstance INSTANCE = new CubeJsCallInstance();
    private final Map<String, JsApi> apis = new ConcurrentHashMap<>();

    public static CubeJsCallInstance getInstance() {
        return INSTANCE;
    }

    public void register(String method, JsApi api) {
        apis.put(method, api);
    }

    public void callJsApi(String instanceKey, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
        callJsApiSync(instanceKey, pageInstanceId, context);
    }

    public JSONObject callJsApiSync(String instanceKey, String pageInstanceId, ICKJsApiHandler.JsApiContext context) {
        JsApi api = apis.get(context.getJsMethodName());
        if (api == null) {
            JSONObject error = new JSONObject();
            error.put("error", 1);
            error.put("errorMessage", "no JS API " + context.getJsMethodName());
            return error;
        }
        return api.call(instanceKey, pageInstanceId, context.getJsParams());
    }

    public interface JsApi {
        JSONObject call(String instanceKey, String pageInstanceId, JSONObject params);
    }
}
