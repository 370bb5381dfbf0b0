// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: status bar facts
package com.alibaba.ariver.app.api.ui;

import android.content.Context;
import android.os.Build;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Off only when the config "ta_statusBarSupport" says "no". */
    public static boolean isConfigSupport() {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        return config == null || !"no".equalsIgnoreCase(config.getConfig("ta_statusBarSupport", "yes"));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
