// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the stored plugin infos, by plugin id and version (kept in memory)
package com.mpaas.mriver.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.PluginModel;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PluginStorage {
    private static final PluginStorage INSTANCE = new PluginStorage();
    private final Map<String, Map<String, PluginModel>> plugins = new HashMap<>();

    public static PluginStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void savePluginModelList(List<PluginModel> models) {
        if (models == null) {
            return;
        }
        for (PluginModel model : models) {
            Map<String, PluginModel> versions = plugins.get(model.getAppId());
            if (versions == null) {
                versions = new HashMap<>();
                plugins.put(model.getAppId(), versions);
            }
            versions.put(model.getVersion(), model);
        }
    }

    public synchronized PluginModel getHighestPlugins(String pluginId) {
        Map<String, PluginModel> versions = plugins.get(pluginId);
        if (versions == null || versions.isEmpty()) {
            return null;
        }
        String highest = null;
        for (String version : versions.keySet()) {
            if (highest == null || AppInfoUtil.VERSION_COMPARATOR.compare(version, highest) > 0) {
                highest = version;
            }
        }
        return versions.get(highest);
    }

    /** "*" asks for the highest stored version, anything else for that exact version. */
    public synchronized PluginModel getRequiredPlugin(String pluginId, String requireVersion) {
        if ("*".equals(requireVersion)) {
            return getHighestPlugins(pluginId);
        }
        Map<String, PluginModel> versions = plugins.get(pluginId);
        return versions == null ? null : versions.get(requireVersion);
    }
}
