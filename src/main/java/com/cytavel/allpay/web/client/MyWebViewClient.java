/*
 * A WebViewClient that can send the first intercepted request of a load as a one-shot POST with an
 * optional header, and copies cookies from that response into the WebView's CookieManager. It also
 * reports navigation, finished pages and errors to a WebClientListener. setPostRequest arms the
 * POST; the next shouldInterceptRequest call takes the body and returns the HttpURLConnection
 * stream as the page. Cookies read after each finished page, or from the POST response, are kept
 * in cookies and cookiesUrl and reapplied by syncCookies before later navigations on the same
 * host.
 */
package com.cytavel.allpay.web.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.allpay.web.CmbcCache;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyWebViewClient extends WebViewClient {
    private static final String CMBC_TAG = "cmbc";


    private WebClientListener listener;

    /**
     * Must be called before the load starts; the body goes with whichever request is intercepted
     * next.
     */
    public void setPostRequest(WebClientListener listener, String postData, String headerName, String headerValue) {
        this.listener = listener;
        this.postBody = postData;
        this.headerName = headerName;
        this.headerValue = headerValue;
    }

    private String postBody;
    private String lastUrl;
    private String headerName, headerValue;
    private boolean hasError = false;

    private String cookies;
    private String cookiesUrl;

    /**
     * Sets the cookies last read or received on the url, when it is on the host they came from.
     */
    private void syncCookies(Context context, String url) {
        // Hosts must be equal as strings, so a subdomain of the cookie's host gets nothing.
        if (TextUtils.isEmpty(this.cookies) || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(this.cookiesUrl).getHost())) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Each ';'-separated part is set on its own, then the whole string once more; sync flushes
        // the store on versions that still use CookieSyncManager.
        String[] listCookies = cookies.split(";");
        for(String curr:listCookies) {
            cookieManager.setCookie(url, curr);
        }
        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A second finish for the same URL, compared ignoring case, is dropped, so listeners fire
        // once per distinct page.
        if (this.lastUrl != null && this.lastUrl.equalsIgnoreCase(url)) {
            return;
        }

        if (listener != null)
            listener.onPageChanged(view, url);
        this.lastUrl = url;
        // onPageChanged fires even after an error, but onPageLoaded only when no error was seen
        // since the last onPageStarted.
        if (!hasError && listener != null)
            listener.onPageLoaded(view, url);

        this.cookies = CookieManager.getInstance().getCookie(url);
        this.cookiesUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.hasError = false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null)
            listener.onReceivedError2();
        this.hasError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels that load.
        handler.cancel();
    }

    /**
     * The body is cleared before connecting, so only one request is posted; if the POST throws,
     * the body is already gone and the request falls back to the WebView's own loading.
     */
    @Override
    @TargetApi (21)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!TextUtils.isEmpty(this.postBody)) {
            String tmpBody = this.postBody;
            this.postBody = null;

            try {
                URL url = new URL(request.getUrl().toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                if (!TextUtils.isEmpty(this.headerName) && !TextUtils.isEmpty(this.headerValue)) {
                    conn.setRequestProperty(this.headerName, this.headerValue);
                }

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(tmpBody);
                dos.flush();

                // getHeaderField returns one Set-Cookie value, the last when the response sends
                // several; a non-empty one is also handed to CmbcCache.
                this.cookies = conn.getHeaderField("Set-Cookie");
                this.cookiesUrl = request.getUrl().toString();
                if (!TextUtils.isEmpty(this.cookies)) {
                    CmbcCache.setCookie(this.cookies);
                }
                this.syncCookies(view.getContext(), request.getUrl().toString());

                // The response is always labelled text/html; getInputStream waits for the server,
                // on the background thread that calls this method.
                return new WebResourceResponse("text/html", conn.getContentEncoding(), conn.getInputStream());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Overload for API levels below 21, with the same one-shot POST logic keyed by the URL string.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
        if (!TextUtils.isEmpty(this.postBody)) {
            String tmpBody = this.postBody;
            this.postBody = null;

            try {
                URL url2 = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");

                if (!TextUtils.isEmpty(this.headerName) && !TextUtils.isEmpty(this.headerValue)) {
                    conn.setRequestProperty(this.headerName, this.headerValue);
                }

                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                dos.writeBytes(tmpBody);
                dos.flush();

                this.cookies = conn.getHeaderField("Set-Cookie");
                this.cookiesUrl = url;
                if (!TextUtils.isEmpty(this.cookies)) {
                    CmbcCache.setCookie(this.cookies);
                }

                this.syncCookies(view.getContext(), url);

                return new WebResourceResponse("text/html", conn.getContentEncoding(), conn.getInputStream());
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }

        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi (21)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        this.syncCookies(view.getContext(), request.getUrl().toString());

        // Redirects bypass the listener and load normally; otherwise the listener's result decides
        // whether the WebView loads the URL (false) or the app takes over (true).
        if (!request.isRedirect() && listener != null) {
            String url = request.getUrl().toString();
            listener.onUrlNavigated(url);
            return listener.shouldOverrideUrl(url);  //先处理特殊回调，再加载
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        this.syncCookies(view.getContext(), url);
        // This older overload cannot tell redirects apart, so the listener sees every URL.
        if (listener != null) {
            listener.onUrlNavigated(url);
            return listener.shouldOverrideUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Per navigation, onUrlNavigated comes before shouldOverrideUrl; per finished page,
     * onPageChanged comes before onPageLoaded.
     */
    public interface WebClientListener {
        void onUrlNavigated(String url);

        boolean shouldOverrideUrl(String url);

        void onPageChanged(WebView view, String url);

        void onPageLoaded(WebView view, String url);

        void onReceivedError2();
    }
}
