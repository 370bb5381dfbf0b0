/*
 * Loads the native libraries a video player needs and checks for a dynamically released bundle.
 * checkSlamBundleExist builds a bundle name, asks DynamicReleaseApi whether that bundle exists and
 * requests a download when it does not. It caches success in hasDownloadedBundle, which the
 * download callbacks also set and clear. loadLibrariesForPlayer loads its libraries in a fixed
 * order once, guarded by isLoaded. Both flags are volatile static state shared by every caller.
 */
package com.alipay.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.callback.DynamicReleaseCallback;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.common.utils.load.LibraryLoadUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.nativeplayer.Profile;

public class SysLoadLibsUtil
{
    private static final String TAG = "SysLoadLibsUtil";
    private static volatile boolean hasDownloadedBundle = false;
    private static volatile boolean isLoaded = false;

    // Returns true when the bundle was missing and a download has been requested.
    private static boolean bundleCheckThenDownload(Context context, String packageName, String bundleSuffix)
    {
        // Builds the bundle name. For example, "com.alipay.android.phone.wallet" with "slam-build"
        // becomes "android-phone-wallet" plus "-slam", giving "android-phone-wallet-slam".
        String shortName = packageName.replace("com.alipay.", "");
        StringBuilder builder = new StringBuilder().append(shortName.replace(".", "-"));
        final String bundleName = builder.append("-").append(bundleSuffix.replace("-build", "")).toString();
        boolean needsDownload = !DynamicReleaseApi.getInstance(context).isBundleExist(bundleName);
        if (needsDownload)
        {
            Logger.e("SysLoadLibsUtil", "bundleCheckThenDownload, download bundleName: " + bundleName);
            DynamicReleaseApi.getInstance(context).requireBundle(bundleName, new DynamicReleaseCallback()
            {
                public void onCancelled()
                {
                    Logger.d("SysLoadLibsUtil", "bundleCheckThenDownload, " + bundleName + " download onCancelled");
                    // Clearing the flag makes the next checkSlamBundleExist call query
                    // DynamicReleaseApi again and request the bundle again if it is still absent.
                    SysLoadLibsUtil.hasDownloadedBundle = false;
                }

                public void onFailed(int code, String message)
                {
                    Logger.e("SysLoadLibsUtil", "bundleCheckThenDownload, " + bundleName + " onFailed: " + code + "," + message);
                    SysLoadLibsUtil.hasDownloadedBundle = false;
                }

                public void onFinish()
                {
                    Logger.d("SysLoadLibsUtil", "bundleCheckThenDownload, " + bundleName + " onFinish");
                }

                public void onPostExecute()
                {
                    Logger.d("SysLoadLibsUtil", "bundleCheckThenDownload, " + bundleName + " onPostExecute");
                }

                public void onPreExecute()
                {
                    Logger.d("SysLoadLibsUtil", "bundleCheckThenDownload, " + bundleName + " onPreExecute");
                    // Set as soon as a download starts. Later checkSlamBundleExist calls then
                    // return true without asking DynamicReleaseApi again, until onFailed or
                    // onCancelled clears it.
                    SysLoadLibsUtil.hasDownloadedBundle = true;
                }

                public void onProgressUpdate(double progress)
                {
                }
            });
        }
        return needsDownload;
    }

    /**
     * Returns true when the bundle was already marked as present or is found now. Returns false
     * only on the call that had to request a download.
     */
    public static boolean checkSlamBundleExist()
    {
        boolean exists = true;
        boolean downloadRequested;
        if (!hasDownloadedBundle)
        {
            downloadRequested = bundleCheckThenDownload(LauncherApplicationAgent.getInstance().getApplicationContext(), "com.alipay.android.phone.wallet", "slam-build");
            if (!downloadRequested)
            {
                Logger.d("SysLoadLibsUtil", "checkSlamBundleExist, " + "com.alipay.android.phone.wallet" + " " + "slam-build" + " exsits");
                // Caches the positive result so that later calls skip the DynamicReleaseApi
                // lookup.
                hasDownloadedBundle = true;
            }
            else
            {
                Logger.e("SysLoadLibsUtil", "checkSlamBundleExist, " + "com.alipay.android.phone.wallet" + " " + "slam-build" + " not exsits now!");
                exists = false;
            }
        }
        else
        {
            Logger.d("SysLoadLibsUtil", "checkSlamBundleExist, hasDownloadedBundle = " + hasDownloadedBundle);
        }
        return exists;
    }

    public static boolean loadLibrariesForPlayer()
    {
        try
        {
            // Once a pass completes, later calls return true at once without touching any library.
            if (!isLoaded)
            {
                Logger.d("SysLoadLibsUtil", "loadLibrariesForPlayer enter");
                // The DRM library is loaded only when Profile enables it, and it comes before all
                // the others.
                if (Profile.isLoadChinaDrm)
                    loadLibrary("irdetodrm");
                // Libraries load strictly in the order written: the shared C++ runtime and the net
                // cache come before the codec and the player libraries.
                loadLibrary("c++_shared");
                loadLibrary("antplayer-netcache");
                boolean loadDynamicSo = false;
                ConfigService configService = (ConfigService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
                if (configService != null)
                {
                    String config = configService.getConfig("beevideo_use_dynamic_so_for_player");
                    // Only the exact string "true" enables the flag; null, an empty string or
                    // other casing leaves it false.
                    if (!TextUtils.isEmpty(config) && config.equals("true"))
                        loadDynamicSo = true;
                }
                Logger.d("SysLoadLibsUtil", "loadLibrariesForPlayer enter, loadDynamicSo=" + loadDynamicSo + ", slamBundleExist=false");
                Logger.d("SysLoadLibsUtil", "loadLibrariesForPlayer enter, load static libraries");
                loadLibrary("antcodec");
                loadLibrary("antplayer-2.0");
                loadLibrary("antplayerinf-2.0");
                Logger.d("SysLoadLibsUtil", "loadLibrariesForPlayer enter, load static libraries done");
                // loadLibrary swallows every Exception, so a library that fails that way still
                // lets isLoaded become true. An Error such as UnsatisfiedLinkError escapes
                // loadLibrary instead, skips the remaining loads and leaves isLoaded false.
                isLoaded = true;
            }
        }
        catch (Throwable throwable)
        {
            Logger.e("SysLoadLibsUtil", throwable);
        }
        // After a Throwable this returns false, and the next call starts over from the first
        // library.
        return isLoaded;
    }

    private static void loadLibrary(String libName)
    {
        try
        {
            LibraryLoadUtils.loadLibrary(libName, false);
            return;
        }
        catch (Exception exception)
        {
            // The failure is only logged; the caller gets no signal and continues with the next
            // library.
            Logger.e("SysLoadLibsUtil", "loadLibrary failed, libName=" + libName);
        }
    }
}
