// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): answers a page's call by calling
// window.AppFunctionsCallback(callbackId, {"code": 0|1, "data": ..., "msg": ...}) in the page.
package com.carkey.hybrid;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallbackHandler {
    public static final int CODE_OK = 0;
    public static final int CODE_FAIL = 1;

    private final HybridWebView webView;

    public JsCallbackHandler(HybridWebView webView) {
        this.webView = webView;
    }

    public void callbackOk(String data, String callbackId) {
        send(CODE_OK, data, null, callbackId);
    }

    public void callbackOk(JSONObject data, String callbackId) {
        send(CODE_OK, data, null, callbackId);
    }

    public void callbackFail(String callbackId) {
        send(CODE_FAIL, null, null, callbackId);
    }

    public void callbackFail(JSONObject data, String msg, String callbackId) {
        send(CODE_FAIL, data, msg, callbackId);
    }

    private void send(int code, Object data, String msg, String callbackId) {
        if (callbackId == null || callbackId.isEmpty()) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code);
            reply.put("data", data == null ? JSONObject.NULL : data);
            if (msg != null) {
                reply.put("msg", msg);
            }
        } catch (JSONException e) {
            return;
        }
        webView.evaluateJavascript("window.AppFunctionsCallback && window.AppFunctionsCallback("
                + JSONObject.quote(callbackId) + "," + reply + ")");
    }
}
