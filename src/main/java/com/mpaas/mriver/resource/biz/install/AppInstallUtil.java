/*
 * Maps app and plugin models to their download archive and install directory paths, checks whether
 * those exist, and unpacks a downloaded archive into place. Both kinds of path end in the same
 * key: the MD5 of the package URL, or the version when the URL is empty. That shared key lets an
 * archive and its directory be matched. installApp ties these together: it derives the paths,
 * unzips, validates the result with isInstalledDir, and records the installed path in
 * AppStatusStorage. deleteOldInstall reads that record first to remove the previous install, and
 * the install root is resolved once and then cached for every caller.
 */
package com.mpaas.mriver.resource.biz.install;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.download.DownloadChecker;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppInstallUtil {

  /**
   * Cached result of the path proxy; null until getInstallRoot first runs.
   */
  private static String installRoot;

  /**
   * Synchronized so that concurrent first callers resolve and store the root only once; later
   * calls return the cached string.
   */
  private static synchronized String getInstallRoot() {
    if (installRoot == null) {
      installRoot = RVProxy.get(MRResourcePathProxy.class).getInstallRootPath(MRAppUtil.getAppContext());
    }
    return installRoot;
  }

  /**
   * Template apps share installRoot/<templateId>_templateCommonPkg/<key>, keyed by the old package
   * URL. Other apps use installRoot/<appId>/<key>, where the key comes from the new package URL
   * when an AppxNg solo package is required and from the old one otherwise.
   */
  public static String getInstallPath(AppModel appInfo) {
    //template common package first
    String installPath = getTemplateInstallPath(appInfo);
    if (!TextUtils.isEmpty(installPath)) {
      return installPath;
    }

    //per-app install directory
    String installRoot = getInstallRoot();
    String appId = appInfo.getAppId();
    File installFileRoot = new File(installRoot, appId);
    boolean requireAppxNg = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appInfo);
    File installFile = new File(installFileRoot, packageKey(requireAppxNg ? appInfo.getAppInfoModel().getNewPackageUrl()
        : appInfo.getAppInfoModel().getPackageUrl(), appInfo.getAppVersion()));
    String installFilePath = installFile.getAbsolutePath();
    RVLogger.d("MRV.AriverRes:InternalUtils", "getInstallpath installFile + " + installFilePath + " isSolo:" + requireAppxNg);
    return installFilePath;
  }

  /**
   * Name suffix: the MD5 of the URL when it is non-empty, else the version itself. For example, an
   * empty URL with version 1.0.0 gives 1.0.0, while two versions sharing one non-empty URL map to
   * the same key.
   */
  private static String packageKey(String packageUrl, String version) {
    return TextUtils.isEmpty(packageUrl) ? version : FileUtils.getMD5(packageUrl);
  }

  /**
   * Reads the path stored by the previous install, so it must run before the new path is recorded;
   * afterwards the stored path would equal installPath and nothing would be removed.
   */
  private static void deleteOldInstall(AppModel appInfoModel, String installPath) {
    String oldInstallPath = AppStatusStorage.getInstance().getInstalledPath(appInfoModel.getAppId());
    if (!TextUtils.equals(oldInstallPath, installPath)) {
      FileUtils.delete(oldInstallPath);
    }
  }

  /**
   * Counts a path as installed only if it is an existing, non-empty directory. With fewer than
   * four entries, one name must also contain "tar": {index.js, app.tar} passes, while {a, b, c}
   * fails.
   */
  public static boolean isInstalledDir(String installPath) {
    if (TextUtils.isEmpty(installPath)) {
      return false;
    }
    File installPathFile = new File(installPath);
    boolean result = installPathFile.isDirectory() && installPathFile.exists();
    if (result) {
      File[] files = installPathFile.listFiles();
      // install dir is empty
      if (files == null || files.length <= 0) {
        return false;
      }
      // 解开的包文件过少，文件不全的校验
      if (files.length < 4) {
        boolean hasTar = false;
        for (File file : files) {
          if (file.getName().contains("tar")) {
            hasTar = true;
          }
        }
        return hasTar;
      }
      return true;
    }
    return false;
  }


  /**
   * False for a null model; otherwise applies the same directory check used for apps to the
   * plugin's install path.
   */
  public static boolean isPluginInstalled(boolean requireNewPackage, PluginModel pluginModel) {
    if (pluginModel == null) {
      return false;
    }
    String installPath = getPluginInstallPath(requireNewPackage, pluginModel);
    return isInstalledDir(installPath);
  }

  /**
   * Merges the stored online versions with the preset version, sorts them with the version
   * comparator and walks backwards from the end of the list. The preset version is returned as
   * soon as it is reached, with no availability check; any other version is returned only if the
   * resource manager reports its stored app info as available. Example, assuming the comparator
   * orders ascending: online 1.0 and 1.2, preset 1.1, 1.2 unavailable, so 1.2 is skipped and 1.1
   * is returned. Returns null when nothing qualifies.
   */
  public static String getLatestAvailableVersion(String appId) {
    List<String> versions = AppInfoStorage.getInstance().getSortedAppVersions(appId, AppInfoScene.ONLINE);
    // A null result from storage is replaced so the preset can still be added and checked.
    if (versions == null) {
      versions = new ArrayList<>();
    }
    String presetVersion = PresetVersionUtil.getPresetVersion(appId);
    if (!TextUtils.isEmpty(presetVersion)) {
      versions.add(presetVersion);
    }
    Collections.sort(versions, AppInfoUtil.VERSION_COMPARATOR);
    for (int i = versions.size() - 1; i >= 0; i--) {
      String version = versions.get(i);
      if (!TextUtils.isEmpty(presetVersion) && version.equals(presetVersion)) {
        return presetVersion;
      }
      AppModel appInfo = AppInfoStorage.getInstance().getAppInfo(AppInfoQuery.make(appId).version(version));
      if (RVProxy.get(RVResourceManager.class).isAvailable(appInfo)) {
        return version;
      }
    }
    return null;
  }

  /**
   * Plugin解压路径规则：installRoot/appId/MD5(packageUrl)，
   * packageUrl为空时使用installRoot/appId/version
   */
  public static String getPluginInstallPath(boolean requireNewPackage, PluginModel pluginModel) {
    // Expects a non-null pluginModel; isPluginInstalled performs that check before calling here.
    File installFileRoot = new File(getInstallRoot(), pluginModel.getAppId());
    File installFile = new File(installFileRoot, packageKey(getPluginPackageUrl(requireNewPackage, pluginModel), pluginModel.getVersion()));
    return installFile.getAbsolutePath();
  }


  /**
   * Answers from the download archive rather than the install directory. It is true when the
   * archive exists and no download of the app's package URL is running, because a file still being
   * written is incomplete.
   */
  public static boolean isInstalled(AppModel appInfoModel) {
    if (appInfoModel == null) {
      return false;
    }
    boolean isExist;
    File downloadFile = getDownloadFile(appInfoModel);
    isExist = downloadFile.exists();
    if (isExist && isDownloading(appInfoModel)) {
      RVLogger.d("MRV.AriverRes:InternalUtils", "isDownloading when exist: " + appInfoModel.getAppId());
      return false;
    }
    return isExist;
  }


  /**
   * A flat file in the download root named <appId>-<key>, using the same URL choice as
   * getInstallPath but without the template case.
   */
  public static File getDownloadFile(AppModel appModel) {
    String tempPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
    boolean isSoloDownload = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
    File tempFile = new File(tempPath, appModel.getAppId() + "-" + packageKey(isSoloDownload ? appModel.getAppInfoModel().getNewPackageUrl()
        : appModel.getAppInfoModel().getPackageUrl(), appModel.getAppVersion()));
    RVLogger.d("MRV.AriverRes:InternalUtils",
        "getDownloadFile fileName is " + tempFile.getName() + " appInfo is " + appModel + " " + isSoloDownload);
    return tempFile;
  }

  public static boolean isPluginDownloaded(boolean requireNewPackage, PluginModel pluginModel) {
    if (pluginModel == null) {
      return false;
    }
    return getPluginDownloadFile(requireNewPackage, pluginModel).exists();
  }

  /**
   * Same naming as getDownloadFile, with the URL chosen by getPluginPackageUrl and the plugin
   * version as the fallback key.
   */
  public static File getPluginDownloadFile(boolean requireNewPackage, PluginModel pluginModel) {
    String tempPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
    String fileName = pluginModel.getAppId() + "-" + packageKey(getPluginPackageUrl(requireNewPackage, pluginModel), pluginModel.getVersion());
    RVLogger.d("MRV.AriverRes:InternalUtils",
        "solo getPlugin DownloadFile " + requireNewPackage + " fileName:" + tempPath + fileName);
    return new File(tempPath, fileName);
  }

  /**
   * Returns true at once when the target directory already validates, refreshing only the status
   * record. Otherwise it needs the downloaded archive: it unzips into a freshly cleared install
   * path, revalidates, deletes the archive, removes the previous install and records the new path.
   * The record carries a flag of 1 for a solo package, 0 otherwise.
   */
  public static boolean installApp(AppModel appInfo) {
    if (appInfo == null) {
      return false;
    }

    boolean result = true;
    ProcessLock commonLock = null;
    try {

      // On this path the archive is left in place and only the status row is rewritten.
      if (isInstallPathExist(appInfo)) {
        boolean requireNewPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appInfo);
        RVLogger.w("MRV.AriverRes:InternalUtils", appInfo.getAppId() + " is install return " + appInfo);
        String oldInstallPath = getInstallPath(appInfo);

        AppStatusStorage.getInstance()
            .createOrUpdateAppInstalled(appInfo.getAppId(), appInfo.getAppVersion(), oldInstallPath, requireNewPackage ? 1 : 0);
        return true;
      }

      File filePath = getDownloadFile(appInfo);
      String installPath = getInstallPath(appInfo);
      RVLogger.d("MRV.AriverRes:InternalUtils", "installApp filePath:" + filePath + " usingInputStream: false");
      //filePath不存在直接返回false
      if (!filePath.exists()) {
        return false;
      }
      RVTraceUtils.traceBeginSection("NX_ResourceManager_installApp_" + appInfo.getAppId());
      // Common resources are locked on the archive file across processes, so two processes do not
      // unzip the same package at once; the lock is released in finally.
      if (MRResourceUtil.isCommonResource(appInfo.getAppId())) {
        commonLock = new ProcessLock(filePath);
      }
      if (commonLock != null) {
        commonLock.lock();
        RVLogger.d("MRV.AriverRes:InternalUtils", " common resource locked!");
      }
      long startUnZip = System.currentTimeMillis();
      // Clearing the directory first keeps stale files from an earlier partial unzip out of the
      // new install.
      if (FileUtils.exists(installPath)) {
        FileUtils.delete(installPath);
      }
      boolean unZipResult = ZipUtils.unZip(filePath.getAbsolutePath(), installPath);
      RVLogger.d("MRV.AriverRes:InternalUtils",
          "installApp " + appInfo.getAppId() + " unzip (" + unZipResult + ") " + installPath + " spend " + (System.currentTimeMillis()
              - startUnZip));
      // A successful unzip is not enough on its own; the directory must also pass isInstalledDir,
      // otherwise both the directory and the archive are removed.
      if (!unZipResult || !isInstallPathExist(appInfo)) {
        RVLogger.e("MRV.AriverRes:InternalUtils", "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
        FileUtils.delete(installPath);
        FileUtils.delete(filePath);
        RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appInfo.getAppId());
        return false;
      }
      FileUtils.delete(filePath);
      //清理老版本安装目录
      deleteOldInstall(appInfo, installPath);

      //更新安装状态到表
      AppStatusStorage.getInstance().createOrUpdateAppInstalled(appInfo.getAppId(), appInfo.getAppVersion(), installPath,
          AppxNgRuntimeChecker.requireAppxNgSoloPackage(appInfo) ? 1 : 0);
      RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appInfo.getAppId());
    } catch (Exception e) {
      result = false;
      RVLogger.e("MRV.AriverRes:InternalUtils", "error", e);
      //出现异常时删除安装目录和下载文件
      FileUtils.delete(getInstallPath(appInfo));
      FileUtils.delete(getDownloadFile(appInfo));
    } finally {
      // commonLock is non-null only for common resources that reached the lock step.
      if (commonLock != null) {
        commonLock.unlock();
        RVLogger.d("MRV.AriverRes:InternalUtils", " common resource unlocked!");
      }
    }
    return result;
  }

  /**
   * When a new package is required, returns the new URL if it is non-empty; otherwise returns the
   * old URL. The two fallback cases are logged differently depending on whether the extend info
   * has appxRouteFramework set to YES (in any case). Without that requirement the old URL is used,
   * so the result can be empty, in which case packageKey falls back to the version.
   */
  private static String getPluginPackageUrl(boolean requireNewPackage, PluginModel pluginModel) {
    String packageUrl;
    if (requireNewPackage) {
      if (!TextUtils.isEmpty(pluginModel.getNewPackageUrl())) {
        packageUrl = pluginModel.getNewPackageUrl();
        RVLogger.d("MRV.AriverRes:InternalUtils", "solo getPluginPackageUrl retrn new PackageUrl " + packageUrl);
        return packageUrl;
      } else if ("YES".equalsIgnoreCase(JSONUtils.getString(pluginModel.getExtendInfo(), "appxRouteFramework"))) {
        //如果新包不存在，但是需要路由框架，还是使用老包
        packageUrl = pluginModel.getPackageUrl();
        RVLogger.d("MRV.AriverRes:InternalUtils", "solo plugin requre new Packageurl is empty,but support appxrouteframeworke" + packageUrl);
        return packageUrl;
      } else {
        RVLogger.w("MRV.AriverRes:InternalUtils", "warning, required newPacakgeUrl,but pluginModel.getNewPackageUrl is null");
      }
    }
    packageUrl = pluginModel.getPackageUrl();
    return packageUrl;
  }

  private static boolean isInstallPathExist(AppModel appInfoModel) {
    if (appInfoModel == null) {
      return false;
    }
    String installPath = getInstallPath(appInfoModel);
    return isInstalledDir(installPath);
  }


  /**
   * Returns null when the model, its app info, template config or template id is missing, or when
   * an exception is thrown; getInstallPath then uses the per-app path.
   */
  private static String getTemplateInstallPath(AppModel appInfoModel) {
    if (appInfoModel == null) {
      return null;
    }
    try {
      AppInfoModel appInfoModel1 = appInfoModel.getAppInfoModel();
      if (appInfoModel1 == null || appInfoModel1.getTemplateConfig() == null) {
        return null;
      }
      String templateId = appInfoModel1.getTemplateConfig().getTemplateId();
      if (TextUtils.isEmpty(templateId)) {
        return null;
      }
      String installRoot = getInstallRoot();
      File installFileRoot = new File(installRoot, templateId + "_templateCommonPkg");
      File installFile = new File(installFileRoot, packageKey(appInfoModel1.getPackageUrl(), appInfoModel.getAppVersion()));
      String templateInstallPath = installFile.getAbsolutePath();
      if (!TextUtils.isEmpty(templateInstallPath)) {
        RVLogger.d("getTemplateAppInstallPath = " + templateInstallPath);
        return templateInstallPath;
      }
    } catch (Exception e) {
      RVLogger.e("getTemplateAppInstallPath exception ", e);
    }
    return null;
  }

  /**
   * Same URL choice as getInstallPath and getDownloadFile; null when the model or its app info is
   * missing.
   */
  private static String getAppPackageUrl(AppModel appInfo) {
    if (appInfo == null || appInfo.getAppInfoModel() == null) {
      return null;
    }
    boolean requireNewPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appInfo);
    return requireNewPackage ? appInfo.getAppInfoModel().getNewPackageUrl() : appInfo.getAppInfoModel().getPackageUrl();
  }

  /**
   * Asks DownloadChecker about the same package URL that the download file name was derived from.
   */
  private static boolean isDownloading(AppModel appInfoModel) {
    String packageUrl = getAppPackageUrl(appInfoModel);
    return DownloadChecker.isDownloading(packageUrl);
  }
}
