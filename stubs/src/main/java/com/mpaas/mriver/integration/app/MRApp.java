// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's app object
package com.mpaas.mriver.integration.app;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.AppManager;

public class MRApp extends AppNode {
    public MRApp(AppManager appManager) {
        super(appManager);
    }
}
