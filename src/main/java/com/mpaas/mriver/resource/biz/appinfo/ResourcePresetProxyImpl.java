/*
 * Supplies preset mini-app metadata and packages that ship inside the APK assets. App infos are
 * gathered from two sources: one legacy JSON list at mriver/legacy/nebula_preset.json, and per-app
 * files named like <id>.appinfo.json under mriver/packages. getPresetPackage builds one
 * PresetPackage per gathered app info. Each package opens its .amr asset lazily, trying
 * mriver/packages first and then mriver/legacy. Both results are kept in instance maps that are
 * filled in place and returned directly.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.legacy.LegacyAppInfo;
import com.mpaas.mriver.resource.api.legacy.MRResourceLegacyUtils;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ResourcePresetProxyImpl implements RVResourcePresetProxy {
    /**
     * Tested with compareAndSet(true, true), which only reads the flag: the cached map is returned
     * only when the flag is already true.
     */
    private AtomicBoolean appInfosLoaded = new AtomicBoolean(false);
    private AtomicBoolean packagesLoaded = new AtomicBoolean(false);
    private Map<String, AppModel> presetAppInfos = new HashMap<>();
    private Map<String, PresetPackage> presetPackages = new HashMap<>();

    @Override
    public Map<String, AppModel> getPresetAppInfos() {
        if (appInfosLoaded.compareAndSet(true, true)) {
            return presetAppInfos;
        }
        // Legacy entries are added first, so a per-app .appinfo.json file overrides a legacy entry
        // with the same app id. Entries are merged into the existing map, so entries from an
        // earlier call stay unless replaced.
        presetAppInfos.putAll(loadLegacyPresetAppInfos());
        presetAppInfos.putAll(loadPackageAppInfos());
        return presetAppInfos;
    }

    @Override
    public Map<String, PresetPackage> getPresetPackage() {
        if (packagesLoaded.compareAndSet(true, true)) {
            return presetPackages;
        }
        // Packages are derived from the app infos; with no app infos the package map is returned
        // unchanged.
        Map<String, AppModel> presetAppInfos = getPresetAppInfos();
        if (presetAppInfos == null || presetAppInfos.isEmpty()) {
            return presetPackages;
        }
        for (final Map.Entry<String, AppModel> entry : presetAppInfos.entrySet()) {
            final AssetManager assets = MRAppUtil.getAppContext().getAssets();
            // The stream is opened only when the getter is called, and whoever receives it is
            // responsible for closing it. If neither asset exists, the failures are logged and
            // null is returned.
            InputStreamGetter inputStreamGetter = new InputStreamGetter() {
                @Override
                public InputStream onGetInputStream() {
                    try {
                        return assets.open("mriver/packages/" + entry.getKey() + ".amr");
                    } catch (IOException e) {
                        RVLogger.e("MRV.AriverRes:ResourcePresetProxyImpl", "onGetInputStream", e);
                        try {
                            return assets.open("mriver/legacy/" + entry.getKey() + ".amr");
                        } catch (IOException e1) {
                            RVLogger.e("MRV.AriverRes:ResourcePresetProxyImpl", "onGetInputStream", e1);
                        }
                    }
                    return null;
                }
            };
            // The package version is taken from the app model, not from the .amr file.
            PresetPackage presetPackage = new PresetPackage(
                    entry.getKey(),
                    entry.getValue().getAppVersion(),
                    inputStreamGetter);
            presetPackages.put(entry.getKey(), presetPackage);
        }
        return presetPackages;
    }

    /**
     * Returns an empty map when the asset is missing or has no "data" array. Each element that is
     * a JSON object goes through toAppInfo and then MRResourceLegacyUtils.oldToNXAppInfo, and the
     * result is keyed by the converted model's app id, so a later duplicate id replaces an earlier
     * one. An IOException while reading keeps whatever was collected before it.
     */
    private static Map<String, AppModel> loadLegacyPresetAppInfos() {
        Map<String, AppModel> h5PresetFromDisk = new HashMap<String, AppModel>();
        InputStream stream = null;
        InputStreamReader dataIn = null;
        BufferedReader bufferedReader = null;
        try {
            final String TAG = "MRV.AriverRes:ResourcePresetProxyImpl";
            //流转化为字符串
            stream = openAsset("mriver/legacy/nebula_preset.json");
            if (stream == null) {
                return h5PresetFromDisk;
            }
            dataIn = new InputStreamReader(stream);
            bufferedReader = new BufferedReader(dataIn);
            String sLine = null;
            StringBuilder sbuff = new StringBuilder(1000);
            // readLine drops line terminators, so the lines are joined with no separator before
            // parsing.
            while ((sLine = bufferedReader.readLine()) != null) {
                sbuff.append(sLine);
            }
            String presetAppInfoText = sbuff.toString();
            RVLogger.d(TAG, "h5PresetFroMemory loadPresetApp len: " + presetAppInfoText.length());
            //json 转为 LegacyAppInfo
            JSONObject jsonObject = JSONUtils.parseObject(presetAppInfoText);
            JSONArray dataList = JSONUtils.getJSONArray(jsonObject, "data", null);
            if (dataList == null) {
                RVLogger.e(TAG, "dataList == null return");
                return h5PresetFromDisk;
            }

            LegacyAppInfo appInfo;
            JSONObject jo;
            for (int index = 0; index < dataList.size(); ++index) {
                appInfo = null;
                // A failure on one element, such as a NumberFormatException from a non-numeric
                // size, is logged and skips only that element.
                try {
                    if (dataList.get(index) instanceof JSONObject) {
                        jo = (JSONObject) dataList.get(index);
                        appInfo = toAppInfo(jo);
                    } else {
                        RVLogger.d(TAG, "dataList.get(index) is not JSONObject");
                    }
                } catch (Exception e) {
                    RVLogger.e(TAG, e);
                }

                if (appInfo == null) {
                    RVLogger.d(TAG, "appInfo == null continue ");
                } else {
                    RVLogger.d(TAG, "preset appId:" + appInfo.app_id);
                    AppModel appModel = MRResourceLegacyUtils.oldToNXAppInfo(appInfo);
                    if (null != appModel) {
                        h5PresetFromDisk.put(appModel.getAppId(), appModel);
                    }
                }
            }
        } catch (IOException e) {
            RVLogger.w("MRV.AriverRes:ResourcePresetProxyImpl", "loadLegacyAppInfo exception: " + e);
        } finally {
            // Closed from the outermost wrapper inward; closeQuietly lets the remaining closes run
            // even if one fails.
            IOUtils.closeQuietly(bufferedReader);
            IOUtils.closeQuietly(dataIn);
            IOUtils.closeQuietly(stream);
        }
        return h5PresetFromDisk;
    }

    /**
     * Only names ending in ".appinfo.json" are used, and the app id is the text before the first
     * dot. For example, "demo.appinfo.json" gives "demo", while "a.b.appinfo.json" gives "a". The
     * parsed model is stored under that file-derived id, not under the id inside the JSON. An
     * IOException from listing the directory returns an empty map.
     */
    private static Map<String, AppModel> loadPackageAppInfos() {
        Map<String, AppModel> h5PresetFromDisk = new HashMap<String, AppModel>();
        try {
            String[] children = MRAppUtil.getAppContext().getAssets().list("mriver/packages");
            if (children != null) {
                for (String aChildren : children) {
                    if (aChildren.endsWith(".appinfo.json")) {
                        String fileAssetPath = "mriver/packages/" + aChildren;
                        String appId = aChildren.substring(0, aChildren.indexOf("."));
                        String content = IOUtils.readAsset(MRAppUtil.getAppContext().getResources(), fileAssetPath);
                        if (content != null) {
                            AppModel model = JSONUtils.parseObject(content.getBytes(), AppModel.class);
                            h5PresetFromDisk.put(appId, model);
                            RVLogger.d("MRV.AriverRes:ResourcePresetProxyImpl", "add app info " + appId);
                        }
                    }
                }
            }
        } catch (IOException e) {
            RVLogger.d("MRV.AriverRes:ResourcePresetProxyImpl", "loadAppInfo exception " + e);
        }
        return h5PresetFromDisk;
    }


    /**
     * Returns null for a null or empty object; otherwise each known key is copied onto a
     * LegacyAppInfo. "size" and "new_size" are parsed with Long.parseLong only when non-empty, so
     * a non-numeric value throws to the caller.
     */
    public static LegacyAppInfo toAppInfo(JSONObject jo) {
        if (jo == null || jo.isEmpty()) {
            return null;
        } else {
            LegacyAppInfo appInfo = new LegacyAppInfo();
            appInfo.app_id = JSONUtils.getString(jo, "app_id");
            if (!TextUtils.isEmpty(JSONUtils.getString(jo, "size"))) {
                appInfo.size = Long.parseLong(JSONUtils.getString(jo, "size"));
            }

            appInfo.patch = JSONUtils.getString(jo, "patch");
            appInfo.online = JSONUtils.getInt(jo, "online");
            appInfo.fallback_base_url = JSONUtils.getString(jo, "fallback_base_url");
            appInfo.new_fallback_base_url = JSONUtils.getString(jo, "new_fallback_base_url");
            appInfo.package_url = JSONUtils.getString(jo, "package_url");
            appInfo.new_package_url = JSONUtils.getString(jo, "new_package_url");
            if (!TextUtils.isEmpty(JSONUtils.getString(jo, "new_size"))) {
                appInfo.new_size = Long.parseLong(JSONUtils.getString(jo, "new_size"));
            }

            appInfo.version = JSONUtils.getString(jo, "version");
            appInfo.app_dsec = JSONUtils.getString(jo, "app_desc");
            appInfo.vhost = JSONUtils.getString(jo, "vhost");
            appInfo.nbl_id = JSONUtils.getString(jo, "nbl_id");
            appInfo.name = JSONUtils.getString(jo, "name");
            appInfo.slogan = JSONUtils.getString(jo, "slogan");
            appInfo.subType = JSONUtils.getInt(jo, "subType");
            // The "extend_info" object, or a fresh one, collects api_permission, package_nick,
            // scene and a non-zero preset before it is serialized below.
            JSONObject exttend_info = JSONUtils.getJSONObject(jo, "extend_info", new JSONObject());
            String api_permission = JSONUtils.getString(jo, "api_permission");
            if (!TextUtils.isEmpty(api_permission)) {
                exttend_info.put("api_permission", api_permission);
            }

            String package_nick = JSONUtils.getString(jo, "package_nick");
            if (!TextUtils.isEmpty(package_nick)) {
                exttend_info.put("package_nick", package_nick);
            }

            String obj = JSONUtils.getString(jo, "scene");
            if (!TextUtils.isEmpty(obj)) {
                exttend_info.put("scene", obj);
            }

            appInfo.scene = obj;
            appInfo.localReport = JSONUtils.getInt(jo, "local_report");
            JSONObject launchParams = JSONUtils.getJSONObject(exttend_info, "launchParams", null);
            // "nbapptype" from launchParams takes priority, and "nat" is used only when it is
            // empty.
            String nbapptype = JSONUtils.getString(launchParams, "nbapptype");
            if (!TextUtils.isEmpty(nbapptype)) {
                appInfo.nbAppType = nbapptype;
            } else {
                appInfo.nbAppType = JSONUtils.getString(launchParams, "nat");
            }

            int preset = JSONUtils.getInt(jo, "preset");
            if (preset != 0) {
                exttend_info.put("preset", preset);
            }

            // Serialized here, so any later put on exttend_info would not reach extend_info_jo.
            appInfo.extend_info_jo = exttend_info.toJSONString();
            appInfo.third_platform = jo.getString("third_platform");
            appInfo.app_type = JSONUtils.getInt(jo, "app_type");
            appInfo.app_channel = JSONUtils.getInt(jo, "app_channel");
            appInfo.main_url = JSONUtils.getString(jo, "main_url");
            appInfo.system_max = JSONUtils.getString(jo, "system_max");
            appInfo.system_min = JSONUtils.getString(jo, "system_min");
            // The "download_type" value is stored as auto_install.
            appInfo.auto_install = JSONUtils.getInt(jo, "download_type");
            appInfo.icon_url = JSONUtils.getString(jo, "icon_url");
            String dist = JSONUtils.getString(jo, "app_dist", null);
            // A missing or empty app_dist defaults to "CN", and a missing release_type defaults to
            // "ONLINE" just below.
            appInfo.appDist = TextUtils.isEmpty(dist) ? "CN" : dist;
            appInfo.release_type = JSONUtils.getString(jo, "release_type");
            if (TextUtils.isEmpty(appInfo.release_type)) {
                appInfo.release_type = "ONLINE";
            }

            String plugins = JSONUtils.getString(jo, "plugins");
            if (!TextUtils.isEmpty(plugins)) {
                appInfo.plugins = plugins;
            }

            if ("66666672".equals(appInfo.app_id)) {
                RVLogger.d("MRV.AriverRes:ResourcePresetProxyImpl", "appInfo.app_id set app_channel 4 " + appInfo.app_id);
                appInfo.app_channel = 4;
            }

            return appInfo;
        }
    }

    /**
     * Any Throwable, including a missing asset, is logged and turned into null, which the caller
     * treats as an absent file.
     */
    private static InputStream openAsset(String path) {
        try {
            Context context = MRAppUtil.getAppContext();
            AssetManager assets = context.getAssets();
            return assets.open(path);
        } catch (Throwable throwable) {
            RVLogger.w("safeGetAsset " + path + " error! " + throwable.getMessage());
            return null;
        }
    }
}
