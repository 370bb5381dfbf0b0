// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears of a batch of plugin installs
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface PluginInstallCallback {
    void onSuccess(List<PluginModel> installed);

    void onSingleFailed(PluginModel pluginModel, int errorCode, String errorMessage);

    void onFailed(int errorCode, String errorMessage);
}
