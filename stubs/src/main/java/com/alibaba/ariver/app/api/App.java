// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: a running mini-app
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.DataNode;

public interface App extends DataNode {
    String getAppId();

    Bundle getStartParams();

    Bundle getSceneParams();

    AppContext getAppContext();

    Page getActivePage();

    void exit();

    void putBooleanValue(String key, boolean value);
}
