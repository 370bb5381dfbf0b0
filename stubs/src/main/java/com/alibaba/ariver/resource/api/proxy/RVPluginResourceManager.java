// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: downloads and installs plugin packages
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface RVPluginResourceManager {
    String getInstallPath(AppModel appModel, PluginModel pluginModel);

    boolean isAvailable(AppModel appModel, List<PluginModel> plugins);

    void downloadPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginDownloadCallback callback);

    PluginModel getRequiredPlugin(String pluginId, String requirePluginVer);

    void installPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginInstallCallback callback);

    void savePluginModelList(List<PluginModel> pluginModels);
}
