// Stand-in for the mPaaS video player core (com.alipay.uplayer), which no registry serves: hears of a video preload
package com.alipay.uplayer;

public interface OnPreLoadDoneListener {
    void onPreloadSuccess(String url);

    void onPreloadFail(String url);
}
