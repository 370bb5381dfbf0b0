// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: creates the page objects of an app
package com.alibaba.ariver.app.proxy;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;

public interface RVPageFactory {
    PageNode createPage(App app, String url, Bundle startParams, Bundle sceneParams);
}
