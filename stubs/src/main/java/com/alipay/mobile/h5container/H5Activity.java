// Stand-in for the mPaaS H5 container (com.alipay.mobile.h5container), which no registry serves: the
// activity that shows one H5 page. Opened with the extra "url", or "appId" for an installed offline
// app (its entry file, or the extra "url" resolved against its folder); extras under "params" are
// kept for the page. The app hears of each page through setPageListener and may set its bridge on it.
package com.alipay.mobile.h5container;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import org.json.JSONObject;

import java.io.File;

public class H5Activity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_PARAMS = "params";
    public static final String DEFAULT_ENTRY = "index.html";

    public interface PageListener {
        void onPageCreated(Activity activity, H5Page page);

        void onPageDestroyed(Activity activity, H5Page page);

        void onActivityResult(Activity activity, H5Page page, int requestCode, int resultCode, Intent data);

        /** A page called the JS API of this name; false when the app has no such API. */
        boolean onJsApi(Activity activity, H5Page page, String api, String params, JsApiCallback callback);
    }

    /** Answers a JS API call with JSON object text. */
    public interface JsApiCallback {
        void reply(String json);
    }

    private static volatile PageListener pageListener;

    private WebView webView;
    private H5Page page;

    public static void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public H5Page getPage() {
        return page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        final String url = resolveUrl(getIntent());
        page = new H5Page() {
            @Override
            public WebView getWebView() {
                return webView;
            }

            @Override
            public View getContentView() {
                return webView;
            }

            @Override
            public String getUrl() {
                return url;
            }
        };
        webView.addJavascriptInterface(new JsBridge(), "AlipayJSBridge");
        if (pageListener != null) {
            pageListener.onPageCreated(this, page);
        }
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * window.AlipayJSBridge.call(api, paramsJson, callbackId) in the page; the answer comes back as
     * window.AlipayJSBridge.callback(callbackId, answer), or an error answer for an unknown API.
     */
    public final class JsBridge {
        @JavascriptInterface
        public void call(final String api, final String params, final String callbackId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsApiCallback reply = new JsApiCallback() {
                        @Override
                        public void reply(String json) {
                            webView.evaluateJavascript("window.AlipayJSBridge && window.AlipayJSBridge.callback("
                                    + JSONObject.quote(callbackId) + "," + json + ")", null);
                        }
                    };
                    if (pageListener == null || !pageListener.onJsApi(H5Activity.this, page, api, params, reply)) {
                        reply.reply("{\"error\":1,\"errorMessage\":" + JSONObject.quote("no api " + api) + "}");
                    }
                }
            });
        }
    }

    /** The url to load: the extra url, or the offline app's file for the extra appId. */
    private static String resolveUrl(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        String appId = intent.getStringExtra(EXTRA_APP_ID);
        if (appId == null) {
            return url;
        }
        H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
        String path = provider == null ? null : provider.getInstallPath(appId);
        if (path == null) {
            return url;
        }
        String entry = DEFAULT_ENTRY;
        if (url != null) {
            Uri uri = Uri.parse(url);
            String last = uri.getLastPathSegment();
            if (last != null && last.endsWith(".html")) {
                entry = last + (uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery());
            }
        }
        return Uri.fromFile(new File(path)).toString() + "/" + entry;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageListener != null) {
            pageListener.onActivityResult(this, page, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (pageListener != null) {
            pageListener.onPageDestroyed(this, page);
        }
        webView.destroy();
        super.onDestroy();
    }
}
