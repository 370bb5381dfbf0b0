// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: hears of an image load
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

public interface APImageDownLoadCallback {
    void onProcess(String url, int progress);

    void onSucc(APImageDownloadRsp rsp);

    void onError(APImageDownloadRsp rsp, Exception e);
}
