// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: finds app infos: stored ones, else the preset ones (which it then stores); asks the mini-program server (the backend at the hellopet.api.url base, action "mriver.app.info") for one it lacks
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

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

    /** The server answers {code, msg, data}, data the app's info in its flat form; null without a server. */
    @Override
    public AppModel requestAppModel(AppInfoQuery query) {
        String base = System.getProperty("hellopet.api.url", System.getenv("HELLOPET_API_URL"));
        if (base == null) {
            return null;
        }
        JSONObject request = new JSONObject();
        request.put("action", "mriver.app.info");
        request.put("appId", query.getAppId());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply;
            try (InputStream in = connection.getInputStream()) {
                reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            AppModel model = reply.getIntValue("code") == 0 ? MRResourceUtil.fromJSON(reply.getJSONObject("data"), AppInfoScene.ONLINE) : null;
            if (model != null) {
                AppInfoStorage.getInstance().saveAppInfo(model);
            }
            return model;
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:AppInfoManagerImpl", "requestAppModel " + query.getAppId(), e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
