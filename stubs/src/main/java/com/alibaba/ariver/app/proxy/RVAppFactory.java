// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: creates the app object of a start
package com.alibaba.ariver.app.proxy;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;

public interface RVAppFactory {
    AppNode createApp(String appId, Bundle startParams, Bundle sceneParams);
}
