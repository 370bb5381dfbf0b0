// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: how a loaded image is cut to its size
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public enum CutScaleType {
    NONE_SAFE,
    KEEP_RATIO,
    CENTER_CROP,
    EXACTLY_STRETCHED,
    SCALE_AUTO_LIMIT
}
