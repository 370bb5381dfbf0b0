// Stand-in for the K mini-app runtime of the container (com.alipay.k), which no registry serves: a page of an app run by the K runtime
package com.alipay.k.wrapper;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;

public class KNebulaPage extends PageNode {
    public KNebulaPage(App app, String url, Bundle startParams, Bundle sceneParams) {
        super(app, url, startParams, sceneParams);
    }
}
