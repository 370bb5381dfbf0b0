/*
 * Static helpers for the resource layer: they build AppModel objects from two JSON layouts, read
 * config values through the registered RVConfigService, turn an app's info into an EntryInfo, and
 * answer a few per-app-ID questions. Service lookups go through RVProxy, and several helpers
 * return null or a fixed default when the service or input is missing instead of throwing.
 */
package com.mpaas.mriver.resource.api.util;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PermissionModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.models.TemplateExtModel;
import com.alibaba.ariver.resource.api.proxy.RVAppInfoManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.MRResourceBizProxy;

import java.util.ArrayList;
import java.util.List;

public class MRResourceUtil {
    public MRResourceUtil() {
    }

    /**
     * Maps a flat, snake_case app record into an AppModel; a null or empty object gives null.
     * Nested data arrives either as strings (plugins, templateConfig) or as objects (extend_info,
     * launchParams) and is parsed here, and extend_info becomes the model's extend infos after
     * extra keys are added to it.
     */
    public static AppModel fromJSON(JSONObject appInfoObj, AppInfoScene appInfoScene) {
        if (appInfoObj != null && !appInfoObj.isEmpty()) {
            AppModel appModel = new AppModel();
            AppInfoModel appInfoModel = new AppInfoModel();
            appInfoModel.setName(JSONUtils.getString(appInfoObj, "name"));
            appInfoModel.setDesc(JSONUtils.getString(appInfoObj, "app_desc"));
            appInfoModel.setLogo(JSONUtils.getString(appInfoObj, "icon_url"));
            appInfoModel.setFallbackBaseUrl(JSONUtils.getString(appInfoObj, "fallback_base_url"));
            appInfoModel.setVhost(JSONUtils.getString(appInfoObj, "vhost"));
            appInfoModel.setMainUrl(JSONUtils.getString(appInfoObj, "main_url"));
            appInfoModel.setPackageSize(JSONUtils.getString(appInfoObj, "size"));
            appInfoModel.setPackageUrl(JSONUtils.getString(appInfoObj, "package_url"));
            appInfoModel.setAppId(JSONUtils.getString(appInfoObj, "app_id"));
            appInfoModel.setVersion(JSONUtils.getString(appInfoObj, "version"));
            // A missing release_type falls back to "ONLINE".
            appInfoModel.setStatus(JSONUtils.getString(appInfoObj, "release_type", "ONLINE"));
            appInfoModel.setDeveloperVersion(JSONUtils.getString(appInfoObj, "package_nick"));
            String pluginsJson = JSONUtils.getString(appInfoObj, "plugins");
            // The plugin list is set only when the field is non-empty; an empty JSON array still
            // yields an empty list, and elements that parse to null are dropped.
            if (!TextUtils.isEmpty(pluginsJson)) {
                JSONArray arrayPlugins = JSONUtils.parseArray(pluginsJson);
                List<PluginModel> plugins = new ArrayList<>();
                if (arrayPlugins != null) {
                    int size = arrayPlugins.size();

                    for (int i = 0; i < size; ++i) {
                        String pluginJsonStr = arrayPlugins.getString(i);
                        PluginModel pluginModel = JSONUtils.parseObject(pluginJsonStr.getBytes(), PluginModel.class);
                        if (pluginModel != null) {
                            plugins.add(pluginModel);
                        }
                    }
                }

                appInfoModel.setPlugins(plugins);
            }

            appInfoModel.setSubType(JSONUtils.getInt(appInfoObj, "subType"));
            ContainerModel containerModel = new ContainerModel();
            // An empty object replaces a missing extend_info so that the puts below always have a
            // target.
            JSONObject extendInfo = JSONUtils.getJSONObject(appInfoObj, "extend_info", null);
            if (extendInfo == null) {
                extendInfo = new JSONObject();
            }

            JSONObject launchParams = JSONUtils.getJSONObject(extendInfo, "launchParams", null);
            containerModel.setLaunchParams(launchParams);
            containerModel.setDownloadType(JSONUtils.getInt(appInfoObj, "auto_install"));
            appModel.setContainerInfo(containerModel);
            // subPackageUrls is preferred; subPackages is read only when the first key is absent.
            JSONObject subPackageUrls = JSONUtils.getJSONObject(launchParams, "subPackageUrls", null);
            if (subPackageUrls == null) {
                subPackageUrls = JSONUtils.getJSONObject(launchParams, "subPackages", null);
            }

            if (subPackageUrls != null) {
                appInfoModel.setSubPackages(subPackageUrls);
            }

            appModel.setAppInfoModel(appInfoModel);
            // preset, appChannel and appType are copied from the top level into extend_info, so
            // they travel with the model's extend infos.
            extendInfo.put("preset", JSONUtils.getInt(appInfoObj, "preset"));
            String templateId = JSONUtils.getString(launchParams, "templateAppId");
            String templateConfigStr = JSONUtils.getString(extendInfo, "templateConfig");
            TemplateConfigModel templateConfigModel;
            TemplateExtModel templateExtModel;
            // An inline templateConfig takes priority: when both it and templateConfigUrl are
            // present, only the parsed ext model is set and the URL is ignored; with neither, no
            // template config is set.
            if (!TextUtils.isEmpty(templateConfigStr)) {
                templateConfigModel = new TemplateConfigModel();
                templateExtModel = JSONUtils.parseObject(templateConfigStr.getBytes(), TemplateExtModel.class);
                // The template ID comes from launchParams.templateAppId and is set only when
                // non-empty.
                if (!TextUtils.isEmpty(templateId)) {
                    templateConfigModel.setTemplateId(templateId);
                }

                templateConfigModel.setExtModel(templateExtModel);
                appInfoModel.setTemplateConfig(templateConfigModel);
            } else if (JSONUtils.contains(extendInfo, "templateConfigUrl")) {
                templateConfigModel = new TemplateConfigModel();
                if (!TextUtils.isEmpty(templateId)) {
                    templateConfigModel.setTemplateId(templateId);
                }

                templateConfigModel.setExtUrl(JSONUtils.getString(extendInfo, "templateConfigUrl"));
                appInfoModel.setTemplateConfig(templateConfigModel);
            }

            extendInfo.put("appChannel", JSONUtils.getInt(appInfoObj, "app_channel"));
            extendInfo.put("appType", JSONUtils.getInt(appInfoObj, "app_type"));
            // A null scene is stored as ONLINE.
            extendInfo.put("scene", appInfoScene == null ? AppInfoScene.ONLINE : appInfoScene);
            appModel.setExtendInfos(extendInfo);
            return appModel;
        } else {
            return null;
        }
    }

    /**
     * Parses the nested layout where appInfo, container, extendInfo and permission are separate
     * sections; each is set only when present, so any non-null string yields an AppModel even if
     * every section is missing, while a null string gives null.
     */
    public static AppModel fromStringV1(String json, AppInfoScene appInfoScene) {
        if (json == null) {
            return null;
        } else {
            JSONObject object = JSONUtils.parseObject(json);
            AppModel appModel = new AppModel();
            String appInfoJson = JSONUtils.getString(object, "appInfo");
            if (!TextUtils.isEmpty(appInfoJson)) {
                appModel.setAppInfoModel(JSONUtils.parseObject(appInfoJson.getBytes(), AppInfoModel.class));
            }

            String containerJson = JSONUtils.getString(object, "container");
            if (!TextUtils.isEmpty(containerJson)) {
                appModel.setContainerInfo(JSONUtils.parseObject(containerJson.getBytes(), ContainerModel.class));
            }

            JSONObject extendInfoJson = JSONUtils.getJSONObject(object, "extendInfo", null);
            if (extendInfoJson != null) {
                // Unlike fromJSON, the scene is written as passed, null included, and only when an
                // extendInfo section exists.
                extendInfoJson.put("scene", appInfoScene);
                appModel.setExtendInfos(extendInfoJson);
            }

            String permissionJson = JSONUtils.getString(object, "permission");
            if (!TextUtils.isEmpty(permissionJson)) {
                appModel.setPermissionModel(PermissionModel.generateFromJSON(permissionJson.getBytes()));
            }

            return appModel;
        }
    }

    /**
     * Returns the configured value with "" as the default, or null when no RVConfigService is
     * registered, so callers must handle both null and empty.
     */
    public static String getConfig(String key) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService != null ? configService.getConfig(key, "") : null;
    }

    /**
     * Same lookup as getConfig, with the listener handed to the service for change notices.
     */
    public static String getConfig(String key, RVConfigService.OnConfigChangeListener listener) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService != null ? configService.getConfig(key, "", listener) : null;
    }

    /**
     * Same lookup routed to the service's per-process cached variant.
     */
    public static String getConfigWithProcessCache(String key) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService != null ? configService.getConfigWithProcessCache(key, "") : null;
    }

    /**
     * Copies the display fields from the app info into a new EntryInfo marked offline; the model
     * and its AppInfoModel must be non-null.
     */
    public static EntryInfo getEntryInfoByAppInfo(AppModel appModel) {
        EntryInfo entryInfo = new EntryInfo();
        entryInfo.title = appModel.getAppInfoModel().getName();
        entryInfo.iconUrl = appModel.getAppInfoModel().getLogo();
        entryInfo.desc = appModel.getAppInfoModel().getDesc();
        entryInfo.slogan = appModel.getAppInfoModel().getSlogan();
        entryInfo.isOffline = true;
        return entryInfo;
    }

    public static EntryInfo getEntryInfoByAppInfo(String appId) {
        // Looks the model up through RVAppInfoManager by app ID; when no model is found the result
        // is null instead of an entry.
        AppModel appModel = RVProxy.get(RVAppInfoManager.class).getAppModel(AppInfoQuery.make(appId));
        return appModel == null ? null : getEntryInfoByAppInfo(appModel);
    }

    public static boolean isCommonResource(String appId) {
        // Matches only the two fixed IDs; null or any other ID gives false.
        return "68687209".equals(appId) || "66666692".equals(appId);
    }

    public static boolean isNebulaApp(String appId) {
        MRResourceBizProxy resourceBizProxy = RVProxy.get(MRResourceBizProxy.class);
        // With no MRResourceBizProxy registered, every app ID is treated as a Nebula app.
        return resourceBizProxy == null ? true : resourceBizProxy.isNebulaApp(appId);
    }

    public static AppInfoScene parseScene(String sceneName) {
        // Enum.valueOf throws on null or an unknown name, and either case falls back to ONLINE;
        // for example "ONLINE" maps to itself while "foo" yields ONLINE.
        try {
            return AppInfoScene.valueOf(sceneName);
        } catch (Throwable e) {
            return AppInfoScene.ONLINE;
        }
    }
}
