// Stand-in for the mPaaS H5 container (com.alipay.mobile.h5container), which no registry serves:
// one page of the container, a web view.
package com.alipay.mobile.h5container.api;

import android.view.View;
import android.webkit.WebView;

public interface H5Page {
    WebView getWebView();

    View getContentView();

    /** The url the page was opened with. */
    String getUrl();
}
