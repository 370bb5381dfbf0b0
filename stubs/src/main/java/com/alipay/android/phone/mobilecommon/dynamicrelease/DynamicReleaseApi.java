// Stand-in for the mPaaS common SDK (com.alipay.android.phone.mobilecommon), which no registry serves: dynamic bundles (a bundle exists once its folder is under files/dynamic_bundles; there is no release server here, so a required bundle fails)
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;

import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;

import java.io.File;

public class DynamicReleaseApi {
    private final Context context;

    private DynamicReleaseApi(Context context) {
        this.context = context;
    }

    public static DynamicReleaseApi getInstance(Context context) {
        return new DynamicReleaseApi(context);
    }

    public boolean isBundleExist(String bundleName) {
        return context != null && new File(new File(context.getFilesDir(), "dynamic_bundles"), bundleName).isDirectory();
    }

    public void requireBundle(String bundleName, DynamicReleaseCallback callback) {
        callback.onPreExecute();
        callback.onFailed(-1, "no release server for bundle " + bundleName);
    }
}
