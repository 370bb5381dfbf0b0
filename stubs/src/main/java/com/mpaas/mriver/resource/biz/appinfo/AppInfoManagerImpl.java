// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: finds app infos: stored ones, else the preset ones (which it then stores)
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

public class AppInfoManagerImpl implements RVAppInfoManager {
    @Override
    public AppModel getAppModel(AppInfoQuery query) {
        AppModel stored = AppInfoStorage.getInstance().getAppInfo(query);
        if (stored != null) {
            return stored;
        }
        RVResourcePresetProxy presetProxy = RVProxy.get(RVResourcePresetProxy.class);
        AppModel preset = presetProxy == null ? null : presetProxy.getPresetAppInfos().get(query.getAppId());
        if (preset == null || (!TextUtils.isEmpty(query.getVersion()) && !query.getVersion().equals(preset.getAppVersion()))) {
            return null;
        }
        AppInfoStorage.getInstance().saveAppInfo(preset);
        return preset;
    }
}
