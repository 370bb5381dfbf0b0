// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): base of a JS bridge service. The
// control creates one per page, calls onCreate with the page's host, and hands activity results on.
package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.carkey.hybrid.host.HybridHost;

public abstract class BaseHybridService {
    private HybridHost host;
    private HybridWebView webView;
    private JsCallbackHandler jsCallbackHandler;

    /** Called by the control right after the service is created. */
    public final void attach(HybridHost host, HybridWebView webView) {
        this.webView = webView;
        this.jsCallbackHandler = new JsCallbackHandler(webView);
        onCreate(host);
    }

    protected void onCreate(HybridHost host) {
        this.host = host;
    }

    public Activity getActivity() {
        return host == null ? null : host.getActivity();
    }

    public HybridWebView getWebView() {
        return webView;
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    protected void traceException(Throwable e, String where) {
        Log.e("Hybrid", where, e);
    }
}
