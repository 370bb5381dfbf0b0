// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the stored app infos, by app id and version (kept in memory)
package com.mpaas.mriver.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppInfoStorage {
    private static final AppInfoStorage INSTANCE = new AppInfoStorage();
    private final Map<String, Map<String, AppModel>> apps = new HashMap<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAppInfo(AppModel appModel) {
        Map<String, AppModel> versions = apps.get(appModel.getAppId());
        if (versions == null) {
            versions = new HashMap<>();
            apps.put(appModel.getAppId(), versions);
        }
        versions.put(appModel.getAppVersion(), appModel);
    }

    /** Versions of the scene, oldest first; null when the app has none. */
    public synchronized List<String> getSortedAppVersions(String appId, AppInfoScene scene) {
        Map<String, AppModel> versions = apps.get(appId);
        if (versions == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (AppModel model : versions.values()) {
            String modelScene = JSONUtils.getString(model.getExtendInfos(), "scene", AppInfoScene.ONLINE.name());
            if (scene == null || scene.name().equals(modelScene)) {
                result.add(model.getAppVersion());
            }
        }
        Collections.sort(result, AppInfoUtil.VERSION_COMPARATOR);
        return result.isEmpty() ? null : result;
    }

    /** The queried version, or the newest when the query names none. */
    public synchronized AppModel getAppInfo(AppInfoQuery query) {
        Map<String, AppModel> versions = apps.get(query.getAppId());
        if (versions == null || versions.isEmpty()) {
            return null;
        }
        if (query.getVersion() != null) {
            return versions.get(query.getVersion());
        }
        List<String> sorted = new ArrayList<>(versions.keySet());
        Collections.sort(sorted, AppInfoUtil.VERSION_COMPARATOR);
        return versions.get(sorted.get(sorted.size() - 1));
    }

    public synchronized List<AppModel> getAllAppInfo(String appId) {
        Map<String, AppModel> versions = apps.get(appId);
        return versions == null ? null : new ArrayList<>(versions.values());
    }
}
