// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: downloads and installs app packages
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVResourceManager {
    void deleteDownloadPackage(AppModel appModel);

    void deleteInstallStatus(String appId);

    void downloadApp(AppModel appModel, boolean isInterrupt, PackageDownloadCallback downloadCallback);

    void downloadApp(AppModel appModel, boolean isInterrupt, PackageDownloadCallback downloadCallback, Bundle bundle);

    String getInstallPath(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void installApp(AppModel appModel, PackageInstallCallback installCallback);

    boolean isAvailable(AppModel appModel);

    boolean isDownloaded(AppModel appModel);
}
