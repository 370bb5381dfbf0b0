// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the host application's context
package com.mpaas.mriver.resource.api.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public final class MRAppUtil {
    private MRAppUtil() {
    }

    public static Context getAppContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
