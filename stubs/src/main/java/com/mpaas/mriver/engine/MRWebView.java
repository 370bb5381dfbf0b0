// Stand-in for the mPaaS mini-program engine (com.mpaas.mriver.engine), which no registry serves:
// the web view a mini-program page renders in.
package com.mpaas.mriver.engine;

import android.content.Context;
import android.webkit.WebView;

public class MRWebView extends WebView {
    public MRWebView(Context context) {
        super(context);
    }
}
