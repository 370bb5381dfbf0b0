// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: an app run by the K runtime (its token comes from the scene param "ktoken")
package com.alipay.k.wrapper;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public class KNebulaApp extends AppNode {
    public KNebulaApp(AppManager appManager) {
        super(appManager);
    }

    public KApp getkApp() {
        return new KApp(BundleUtils.getLong(getSceneParams(), "ktoken", 0L));
    }

    public static final class KApp {
        private final long token;

        KApp(long token) {
            this.token = token;
        }

        public long getToken() {
            return token;
        }
    }
}
