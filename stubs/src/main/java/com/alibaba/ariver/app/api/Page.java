// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: one page of a mini-app
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.node.DataNode;

public interface Page extends DataNode {
    String getPageURI();

    App getApp();

    Bundle getSceneParams();
}
