// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's page object
package com.mpaas.mriver.integration.page;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;

public class MRPage extends PageNode {
    public MRPage(App app, String url, Bundle startParams, Bundle sceneParams) {
        super(app, url, startParams, sceneParams);
    }
}
