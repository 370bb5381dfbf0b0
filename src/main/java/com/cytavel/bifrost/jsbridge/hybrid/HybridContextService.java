/*
 * Answers calls from web pages on the bridge service named "context": closing the hosting
 * activity, stepping the web view back, and opening another H5 app or URL with string parameters.
 * platformFinish and platformGoBack report success or failure to the page through the callback id.
 * The two start methods send no callback and only trace failures.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.os.Bundle;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;

import java.util.Iterator;

import org.json.JSONObject;

@Deprecated
@HybridService(name = "context")
public class HybridContextService extends BaseHybridService {

    @HybridMethod
    public void platformFinish(final JsCallProto callProto) {
        try {
            // With no attached activity nothing is finished, yet the call is still reported as OK.
            if (null != getActivity()) {
                getActivity().finish();
            }
            getJsCallbackHandler().callbackOk("", callProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(callProto.getCallbackId());
            traceException(e, "HybridMethod:platformFinish");
        }
    }

    @HybridMethod
    public void platformGoBack(final JsCallProto callProto) {
        try {
            getWebView().goBack();
            getJsCallbackHandler().callbackOk("", callProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(callProto.getCallbackId());
            traceException(e, "HybridMethod:platformGoBack");
        }
    }

    @HybridMethod
    public void platformStartH5App(final JsCallProto callProto) {
        try {
            // The model must be a JSON object string; a parse failure lands in the catch, which
            // traces it but sends no callback. A missing appId becomes the empty string.
            final JSONObject jsonObject = new JSONObject(callProto.getModel());
            final String appId = jsonObject.optString("appId");
            final JSONObject params = jsonObject.optJSONObject("params");
            final Bundle bundle = new Bundle();
            if (null != params) {
                final Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    // Every value is flattened to a string with optString, so
                    // {"id":3,"tag":{"a":1}} yields id="3" and tag holding its JSON text.
                    bundle.putString(key, params.optString(key));
                }
            }
            getWebView().startH5App(appId, bundle);
        } catch (Exception e) {
            traceException(e, "HybridMethod:platformStartH5App");
        }
    }

    @HybridMethod
    public void platformStartH5Url(final JsCallProto callProto) {
        try {
            // Same parsing as platformStartH5App, keyed on "url" instead of "appId"; a missing url
            // is passed on as the empty string.
            final JSONObject jsonObject = new JSONObject(callProto.getModel());
            final String url = jsonObject.optString("url");
            final JSONObject params = jsonObject.optJSONObject("params");
            final Bundle bundle = new Bundle();
            if (null != params) {
                final Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    bundle.putString(key, params.optString(key));
                }
            }
            getWebView().startH5Url(url, bundle);
        } catch (Exception e) {
            traceException(e, "HybridMethod:platformStartH5Url");
        }
    }
}
