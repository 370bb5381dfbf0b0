/*
 * Implements the resource manager that downloads, locates, installs and deletes mini-app packages
 * for an AppModel. Downloads are built from the model's package URL, which a registered download
 * proxy may rewrite, and are queued on the shared PackageDownloader singleton. Install directories
 * come from the install status store when it holds a usable path, and are otherwise computed by
 * AppInstallUtil. isAvailable checks that resolved directory, and installApp uses isAvailable to
 * decide whether to unpack again. AppInstallUtil.isInstalled is the check behind isDownloaded, and
 * both downloadApp overloads use it to skip a download.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.mpaas.mriver.resource.biz.install.AppInstallUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.List;

public class ResourceManagerImpl implements RVResourceManager {

    /**
     * Does nothing when appModel is null, so downloadCallback is never invoked in that case.
     * Solo-package apps take the new package URL and others take the plain package URL; a
     * non-empty URL returned by the download proxy then replaces it.
     */
    private static void downloadPackage(AppModel appModel, boolean isInterrupt, final PackageDownloadCallback downloadCallback, Bundle bundle) {
        if (appModel != null) {
            PackageDownloadRequest downloadRequest = new PackageDownloadRequest();
            downloadRequest.setAppId(appModel.getAppId());
            downloadRequest.setVersion(appModel.getAppVersion());
            // Solo package apps download from the new package url
            String downloadUrl = null;
            if(AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel)){
                downloadUrl = appModel.getAppInfoModel().getNewPackageUrl();
            }else{
                downloadUrl = appModel.getAppInfoModel().getPackageUrl();
            }

            RVResourceDownloadProxy downloadProxy = RVProxy.get(RVResourceDownloadProxy.class);
            if (downloadProxy != null) {
                // An empty or null answer from the proxy keeps the URL chosen above.
                String newDownloadUrl = downloadProxy.checkDownloadUrl(bundle, downloadUrl, true);
                if (!TextUtils.isEmpty(newDownloadUrl)) {
                    downloadUrl = newDownloadUrl;
                }
            }

            downloadRequest.setDownloadUrl(downloadUrl);
            downloadRequest.setIsUrgentResource(isInterrupt);
            // pass the scene on to the download request
            String scene = BundleUtils.getString(bundle, "scene");
            if(!TextUtils.isEmpty(scene)){
                downloadRequest.getRequestParam().putString("scene", scene);
            }
            // The target file is the one AppInstallUtil.getDownloadFile gives, which is also the
            // file deleteDownloadPackage removes.
            File downloadFile = AppInstallUtil.getDownloadFile(appModel);
            downloadRequest.setFileName(downloadFile.getName());
            downloadRequest.setFilePath(downloadFile.getAbsolutePath());

            PackageDownloader.getInstance().addDownload(downloadRequest, downloadCallback);
        }
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        File downloadFile = AppInstallUtil.getDownloadFile(appModel);
        // The delete result is only logged; a missing file yields false and nothing else happens.
        boolean success = downloadFile.delete();
        RVLogger.d("AriverRes:ResourceManagerImpl", "deleteDownloadPackage " + downloadFile + " success: " + success);
    }

    @Override
    public void deleteInstallStatus(String appId) {
        // Removes the install directory of every stored version of the app before clearing its
        // install status record. When no app info is stored, only the status record is cleared.
        List<AppModel> appModels = AppInfoStorage.getInstance().getAllAppInfo(appId);
        if (appModels != null) {
            for (AppModel appModel : appModels) {
                String path = getInstallPath(appModel);
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.delete(path);
                }
            }
        }
        AppStatusStorage.getInstance().deleteAppInstall(appId, null);
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isInterrupt, PackageDownloadCallback downloadCallback) {
        // When AppInstallUtil.isInstalled reports the package present, the callback gets
        // onFinish(null) at once and no download is queued.
        if (!AppInstallUtil.isInstalled(appModel)) {
            downloadPackage(appModel, isInterrupt, downloadCallback, null);
        } else {
            if (downloadCallback != null) {
                downloadCallback.onFinish(null);
            }
        }
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isInterrupt, PackageDownloadCallback downloadCallback,Bundle bundle) {
        if (!AppInstallUtil.isInstalled(appModel)) {
            downloadPackage(appModel, isInterrupt, downloadCallback,bundle);
        } else {
            if (downloadCallback != null) {
                downloadCallback.onFinish(null);
            }
        }
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        if (appModel == null) {
            return null;
        }
        boolean requireSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        String path = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId(), appModel.getAppVersion() , requireSoloPackage ? 1 : 0);
        RVLogger.d("AriverRes:ResourceManagerImpl", "intallPath " + path + " soloPackage:" + requireSoloPackage);
        if (TextUtils.isEmpty(path)|| !path.contains("MriverInstallApps")) {
            path = AppInstallUtil.getInstallPath(appModel);
            if (RVKernelUtils.isDebug()) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "getInstalledPath from appInfo md5: "
                        + appModel.getAppId() + " " + appModel.getAppVersion() + " " + path);
            }
        } else {
            if (RVKernelUtils.isDebug()) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "getInstalledPath from install DB: " + appModel.getAppId() + " "
                        + appModel.getAppVersion() + " " + path);
            }
        }
        return path;
    }


    @Override
    public String getInstalledAppVersion(String appId) {
        // Delegates entirely to AppInstallUtil, which decides what counts as the latest available
        // version.
        return AppInstallUtil.getLatestAvailableVersion(appId);
    }

    @Override
    public void installApp(AppModel appModel, PackageInstallCallback installCallback) {
        if (appModel == null || !isAvailable(appModel)) {
            RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, new PrepareStatus(4, "0"));
            boolean ok = AppInstallUtil.installApp(appModel);
            RVProxy.get(RVPrepareStateProxy.class).notifyStatus(appModel, new PrepareStatus(5, ok ? "0" : "6"));
            if (installCallback != null) {
                installCallback.onResult(ok, appModel == null ? null : AppInstallUtil.getInstallPath(appModel));
            }
        } else {
            if (installCallback != null) {
                installCallback.onResult(true, AppInstallUtil.getInstallPath(appModel));
            }
        }
    }

    @Override
    public boolean isAvailable(AppModel appModel) {
        // A null model gives a null path here, which is passed as is to isInstalledDir.
        String installPath = getInstallPath(appModel);
        boolean installed = AppInstallUtil.isInstalledDir(installPath);
        if (RVKernelUtils.isDebug() && appModel != null) {
            RVLogger.d("AriverRes:ResourceManagerImpl", "isInstalled appId: " + appModel.getAppId() + " version: "
                + appModel.getAppVersion() + " isInstalled: " + installed);
        }
        return installed;
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return AppInstallUtil.isInstalled(appModel);
    }
}
