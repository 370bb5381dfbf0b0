// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears of a batch of plugin downloads
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface PluginDownloadCallback {
    void onSuccess();

    void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage);

    void onFailed(int errorCode, String errorMessage);
}
