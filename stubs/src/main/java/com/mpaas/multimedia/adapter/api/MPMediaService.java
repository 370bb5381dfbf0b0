// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the base of the media adapter services (hands the context to the media SDK)
package com.mpaas.multimedia.adapter.api;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;

public abstract class MPMediaService {
    protected static void init(Context context) {
        NoAlipayFrameworkUtils.init(context);
    }
}
