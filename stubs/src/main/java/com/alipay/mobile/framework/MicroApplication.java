// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which no registry serves: a running micro application of the framework (mini-apps run by the container)
package com.alipay.mobile.framework;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

public class MicroApplication {
    /** Closes the top mini-app of the container, if any. */
    public void destroy(Bundle params) {
        AppManager appManager = RVProxy.get(AppManager.class);
        if (appManager != null && !appManager.getAppStack().isEmpty()) {
            App top = appManager.getAppStack().peek();
            top.exit();
        }
    }
}
