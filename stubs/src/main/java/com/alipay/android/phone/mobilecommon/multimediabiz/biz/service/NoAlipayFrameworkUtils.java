// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: hands out the media services when no framework hosts them
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.service;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.APMFileService;

public final class NoAlipayFrameworkUtils {
    private static Context context;
    private static MediaCloudStore store;

    private NoAlipayFrameworkUtils() {
    }

    public static synchronized void init(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
            store = new MediaCloudStore(context);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getMediaService(Class<T> clazz) {
        if (clazz == APMFileService.class) {
            return (T) new FileServiceImpl(store);
        }
        if (clazz == APMultimediaImageServiceProtocol.class) {
            return (T) new ImageServiceImpl(context, store);
        }
        return null;
    }
}
