// Stand-in for the maker's H5 container SDK (com.carkey.hybrid): what a bridge service may do to
// its page and the container around it.
package com.carkey.hybrid;

import android.content.Intent;
import android.os.Bundle;

public interface HybridWebView {
    void goBack();

    void loadUrl(String url);

    /** Whether the page runs inside the mini-app (AP) container rather than a plain web view. */
    boolean isAPWebView();

    void startH5App(String appId, Bundle params);

    void startH5Url(String url, Bundle params);

    /** Sets the hosting activity's result. */
    void setResult(int resultCode, Intent data);

    void evaluateJavascript(String script);
}
