// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: turns legacy app infos into app models (through the flat app-info JSON that MRResourceUtil reads)
package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;

public final class MRResourceLegacyUtils {
    private MRResourceLegacyUtils() {
    }

    public static AppModel oldToNXAppInfo(LegacyAppInfo info) {
        if (info == null || info.app_id == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("app_id", info.app_id);
        json.put("version", info.version);
        json.put("name", info.name);
        json.put("app_desc", info.app_dsec);
        json.put("icon_url", info.icon_url);
        json.put("fallback_base_url", info.fallback_base_url);
        json.put("vhost", info.vhost);
        json.put("main_url", info.main_url);
        json.put("size", String.valueOf(info.size));
        json.put("package_url", info.package_url);
        json.put("release_type", info.release_type);
        json.put("plugins", info.plugins);
        json.put("subType", info.subType);
        json.put("auto_install", info.auto_install);
        json.put("app_channel", info.app_channel);
        json.put("app_type", info.app_type);
        JSONObject extendInfo = JSONUtils.parseObject(info.extend_info_jo);
        if (extendInfo != null) {
            json.put("extend_info", extendInfo);
            json.put("preset", JSONUtils.getInt(extendInfo, "preset"));
            json.put("package_nick", JSONUtils.getString(extendInfo, "package_nick"));
        }
        AppModel model = MRResourceUtil.fromJSON(json, MRResourceUtil.parseScene(info.scene));
        if (model != null) {
            model.getAppInfoModel().setNewPackageUrl(info.new_package_url);
            model.getAppInfoModel().setSlogan(info.slogan);
        }
        return model;
    }
}
