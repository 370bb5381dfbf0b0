// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the result of an image load
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class APImageDownloadRsp {
    public static final int LOAD_FROM_MEMORY = 1;
    public static final int LOAD_FROM_LOCAL = 2;
    public static final int LOAD_FROM_CLOUD = 3;
    public byte[] imageData;
    public int loadFrom;
    public APMultimediaTaskModel taskModel;
    private APImageRetMsg retmsg;

    public APImageRetMsg getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(APImageRetMsg retmsg) {
        this.retmsg = retmsg;
    }
}
