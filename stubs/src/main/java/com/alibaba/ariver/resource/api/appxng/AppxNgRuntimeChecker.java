// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: whether an app needs the solo package of the new runtime
package com.alibaba.ariver.resource.api.appxng;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;

public final class AppxNgRuntimeChecker {
    private AppxNgRuntimeChecker() {
    }

    /** True when the app's launch params ask for the route framework ("YES") and it has a new package url. */
    public static boolean requireAppxNgSoloPackage(AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null || appModel.getContainerInfo() == null) {
            return false;
        }
        return "YES".equalsIgnoreCase(JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "appxRouteFramework"))
                && !TextUtils.isEmpty(appModel.getAppInfoModel().getNewPackageUrl());
    }
}
