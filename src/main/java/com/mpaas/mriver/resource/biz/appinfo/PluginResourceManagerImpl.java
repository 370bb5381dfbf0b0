/*
 * Manages plugin packages for an app: each request first resolves a "*" required version to the
 * highest stored version, then checks, downloads or installs files through AppInstallUtil in the
 * layout that AppxNgRuntimeChecker picks for the app. Downloads for all missing plugins share one
 * BatchDownloadCallback that reports success after the last one finishes. Installing unzips a
 * previously downloaded file, so a plugin that is not yet installed must be downloaded before
 * installPlugins can succeed for it. Plugin records are read and saved through the PluginStorage
 * singleton.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.mpaas.mriver.resource.biz.install.AppInstallUtil;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginResourceManagerImpl implements RVPluginResourceManager {

    private static final String MRV_ARIVER_RESOURCE_TAG = "MRV.AriverRes:PluginManagerImpl";

    @Override
    public String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        // A null plugin gives null; otherwise the path is computed from the resolved model, so a
        // "*" request points at the highest stored version when one exists.
        if (pluginModel == null) {
            return null;
        }
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        pluginModel = findAvailablePluginModel(pluginModel);
        String pluginPath = AppInstallUtil.getPluginInstallPath(isAppxNgSoloPackage, pluginModel);
        RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "getInstalledPath: " + pluginModel.getAppId() + " " + pluginModel.getVersion() + " " + pluginPath + " " + isAppxNgSoloPackage);
        return pluginPath;
    }

    @Override
    public boolean isAvailable(AppModel appModel, List<PluginModel> plugins) {
        // Starts true so an empty list counts as available; the loop stops at the first plugin
        // whose resolved version is not installed.
        boolean installing = true;
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);

        for (PluginModel pluginModel : plugins) {
            if (!AppInstallUtil.isPluginInstalled(isAppxNgSoloPackage, findAvailablePluginModel(pluginModel))) {
                installing = false;
                RVLogger.e(MRV_ARIVER_RESOURCE_TAG, pluginModel.getAppId() + "isAvailiable solo is not install return " + appModel + " plugmodel " + pluginModel);
                break;
            }
        }

        return installing;
    }

    @Override
    public void downloadPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginDownloadCallback callback) {
        // Keyed by package URL, so plugins sharing a URL are downloaded once, and the batch
        // callback can map a failed URL back to its model.
        Map<String, PluginModel> downloadPlugins = new HashMap<>();
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);

        for (PluginModel model : pluginModels) {
            PluginModel pluginModel = findAvailablePluginModel(model);
            if (!AppInstallUtil.isPluginDownloaded(isAppxNgSoloPackage, pluginModel)) {
                downloadPlugins.put(pluginModel.getPackageUrl(), pluginModel);
            }
        }

        // With nothing to fetch, success is reported at once and no batch callback is created.
        if (downloadPlugins.isEmpty()) {
            if (callback != null) {
                callback.onSuccess();
            }

        } else {
            // One shared callback whose counter starts at the number of queued downloads; it is
            // built before any download starts so the count covers them all.
            PackageDownloadCallback meanCallback = new BatchDownloadCallback(downloadPlugins, callback);

            for (PluginModel pluginModel : downloadPlugins.values()) {
                RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "downloadPlugin " + isAppxNgSoloPackage + " pluginModel:\t " + pluginModel);
                downloadPlugin(isAppxNgSoloPackage, pluginModel, meanCallback);
            }

        }
    }

    /**
     * Builds an urgent download request whose target is the plugin's download file for the chosen
     * layout and queues it on the PackageDownloader singleton; a null model starts no download.
     */
    private static void downloadPlugin(boolean isAppxNgSoloPackage, PluginModel pluginModel, PackageDownloadCallback callback) {
        if (pluginModel != null) {
            PackageDownloadRequest downloadRequest = new PackageDownloadRequest();
            downloadRequest.setAppId(pluginModel.getAppId());
            downloadRequest.setVersion(pluginModel.getVersion());
            downloadRequest.setDownloadUrl(pluginModel.getPackageUrl());
            downloadRequest.setIsUrgentResource(true);
            File downloadFile = AppInstallUtil.getPluginDownloadFile(isAppxNgSoloPackage, pluginModel);
            downloadRequest.setFileName(downloadFile.getName());
            downloadRequest.setFilePath(downloadFile.getAbsolutePath());
            PackageDownloader.getInstance().download(downloadRequest, callback);
        }
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String requirePluginVer) {
        // Delegates to PluginStorage to find a stored plugin matching the ID and required version.
        return PluginStorage.getInstance().getRequiredPlugin(pluginId, requirePluginVer);
    }

    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginInstallCallback callback) {
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);

        // Installs in list order and stops at the first failure, which is reported as a single
        // failure and then an overall failure, both with code 0; plugins already installed count
        // as success, and onSuccess(null) follows only when every plugin passes, including for an
        // empty list.
        for (PluginModel model : pluginModels) {
            PluginModel pluginModel = findAvailablePluginModel(model);
            if (!installPlugin(isAppxNgSoloPackage, pluginModel)) {
                RVLogger.e(MRV_ARIVER_RESOURCE_TAG, "installPlugins error on " + pluginModel + " " + isAppxNgSoloPackage);
                String error = "installFailed!";
                if (callback != null) {
                    callback.onSingleFailed(pluginModel, 0, error);
                    callback.onFailed(0, error);
                }

                return;
            }
        }

        if (callback != null) {
            callback.onSuccess(null);
        }

    }

    /**
     * Returns true when the plugin is already installed, or after the downloaded zip unpacks into
     * the install path and the install check passes; returns false for a null model, a missing
     * download file, a failed unzip or check, or any thrown error.
     */
    private static boolean installPlugin(boolean isAppxNgSoloPackage, PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }
        try {
            if (AppInstallUtil.isPluginInstalled(isAppxNgSoloPackage, pluginModel)) {
                RVLogger.w(MRV_ARIVER_RESOURCE_TAG, pluginModel.getAppId() + " is install return");
                return true;
            }
            File downLoadFilePath = AppInstallUtil.getPluginDownloadFile(isAppxNgSoloPackage, pluginModel);
            String installPath = AppInstallUtil.getPluginInstallPath(isAppxNgSoloPackage, pluginModel);
            RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "installApp downLoadFilePath:" + downLoadFilePath + " installPath:\t " + installPath + " \t isAppxNgSoloPackage " + isAppxNgSoloPackage);
            if (downLoadFilePath.exists()) {
                long start = System.currentTimeMillis();
                boolean unZipResult = ZipUtils.unZip(downLoadFilePath.getAbsolutePath(), installPath);
                RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "installApp " + pluginModel.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend " + (System.currentTimeMillis() - start));
                // Both the unzip result and a fresh install check must pass; otherwise the
                // download file is deleted and false is returned.
                if (!unZipResult || !AppInstallUtil.isPluginInstalled(isAppxNgSoloPackage, pluginModel)) {
                    RVLogger.e(MRV_ARIVER_RESOURCE_TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                    FileUtils.delete(downLoadFilePath);
                    return false;
                }

                // The downloaded zip is deleted on success just as on failure.
                FileUtils.delete(downLoadFilePath);
                return true;
            }
        } catch (Throwable e) {
            RVLogger.e(MRV_ARIVER_RESOURCE_TAG, "installPlugin " + pluginModel + " error!", e);
            // On any error the download file is deleted, and false is returned below.
            FileUtils.delete(AppInstallUtil.getPluginDownloadFile(isAppxNgSoloPackage, pluginModel));
        }
        return false;
    }

    // A required version of "*" is resolved to the highest stored version of the plugin.
    private static PluginModel findAvailablePluginModel(PluginModel pluginModel) {
        if (!"*".equals(pluginModel.getRequireVersion())) {
            return pluginModel;
        } else {
            // When PluginStorage holds no version of this ID, the original "*" request is returned
            // unchanged.
            PluginModel anyAvailble = PluginStorage.getInstance().getHighestPlugins(pluginModel.getAppId());
            if (anyAvailble != null) {
                RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "findAvailablePluginModel replace version: " + anyAvailble.getVersion() + " to " + pluginModel);
                return anyAvailble;
            } else {
                return pluginModel;
            }
        }
    }

    @Override
    public void savePluginModelList(List<PluginModel> pluginModels) {
        PluginStorage.getInstance().savePluginModelList(pluginModels);
    }

    /**
     * Folds the per-URL events of one batch into a single PluginDownloadCallback: success fires
     * once when the counter reaches zero, while each failure or cancel is forwarded at once and
     * does not decrement the counter.
     */
    private static final class BatchDownloadCallback implements PackageDownloadCallback {
        private Map<String, PluginModel> pluginModels;

        /**
         * Downloads not yet finished; it starts at the batch size and is atomic so concurrent
         * completions each decrement it exactly once.
         */
        private AtomicInteger pendingCount;

        private PluginDownloadCallback downloadCallback;

        BatchDownloadCallback(Map<String, PluginModel> pluginModels, PluginDownloadCallback downloadCallback) {
            this.pluginModels = pluginModels;
            this.pendingCount = new AtomicInteger(pluginModels.size());
            this.downloadCallback = downloadCallback;
        }

        /**
         * Start and progress events are ignored; only finish, failure and cancel affect the batch.
         */
        @Override
        public final void onPrepare(String fileUrl) {

        }

        @Override
        public final void onProgress(String fileUrl, int percent) {

        }

        @Override
        public final void onCancel(String fileUrl) {
            // A cancel is reported as a failure with code 0.
            this.onFailed(fileUrl, 0, "userCanceled!");
        }

        @Override
        public final void onFinish(String fileUrl) {
            RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "pluginDownload onFinish: " + fileUrl + ", count: " + pendingCount);
            // Only the call that brings the count to zero reports success; with three queued
            // plugins, for example, the third onFinish triggers it.
            if (pendingCount.decrementAndGet() == 0) {
                if (this.downloadCallback != null) {
                    this.downloadCallback.onSuccess();
                }
            }
        }

        @Override
        public final void onFailed(String fileUrl, int errorCode, String errorMessage) {
            RVLogger.d(MRV_ARIVER_RESOURCE_TAG, "pluginDownload onFailed: " + fileUrl + ", count: " + pendingCount + ", code: " + errorCode + ", msg: " + errorMessage);
            // The failed URL is looked up to report which plugin failed; an empty URL skips the
            // single failure and reports only the overall one, and an unknown URL passes a null
            // model.
            if (!TextUtils.isEmpty(fileUrl)) {
                PluginModel pluginModel = this.pluginModels.get(fileUrl);
                if (this.downloadCallback != null) {
                    this.downloadCallback.onSingleFailed(pluginModel, errorCode, errorMessage);
                }
            }
            // The overall failure is sent for each failed download, so a batch with several
            // failures calls onFailed several times.
            if (this.downloadCallback != null) {
                this.downloadCallback.onFailed(errorCode, errorMessage);
            }
        }
    }

}
