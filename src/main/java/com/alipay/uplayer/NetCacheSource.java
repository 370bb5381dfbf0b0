/*
 * Sets up a native network video cache and preloader and hands its preload results back to a
 * listener on the main thread. The constructor reads player config values and works out the cache
 * directories and size limits through the static helpers. It passes them to native_preload_init,
 * then gives native_preload_setup a weak reference to itself. preloadUrl starts a native preload
 * and stores the URL and a weakly held listener. postEventFromNative takes that weak reference
 * back, posts the event to PreloadEventHandler on the main looper, and the handler reports success
 * or failure for the stored URL.
 */
package com.alipay.uplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.player.util.LocalPathProxy;
import com.alipay.player.util.Logger;
import com.alipay.player.util.OrangeConfigProxy;
import com.alipay.player.util.OrangeNamespaceConfig;
import com.alipay.player.util.SysLoadLibsUtil;

import java.io.File;
import java.lang.ref.WeakReference;

@MpaasClassInfo(BundleName = "multimedia-youku-youkuplayer", ExportJarName = "unknown", Level = "base-component", Product = "视频播放")
public class NetCacheSource {
    private static final String TAG = "NetCacheSource";
    /**
     * postEventFromNative drops every event while both context fields are zero; the constructor
     * sets both to zero and no Java statement in this class changes them.
     */
    private int mNativeContext;
    private long mNativeContextArm64;
    private Handler eventHandler;
    /**
     * Held as a field so the WeakReference object passed to native_preload_setup stays reachable
     * as long as this instance does.
     */
    WeakReference<NetCacheSource> wk;

    /**
     * Only one listener is kept; each preloadUrl call with a non-empty URL replaces it, and a null
     * listener clears it.
     */
    private WeakReference<OnPreLoadDoneListener> mPreloadListener;
    /**
     * Success and failure callbacks report this field, not a URL carried by the message, so
     * overlapping preloads all report the most recent URL.
     */
    private String mPreloadUrl;

    private static final int MSG_PRELOAD_SUCCESS = 3001;
    private static final int MSG_PRELOAD_FAIL = 3002;

    public static native void cleanCache();

    /**
     * getInstance reads and writes this only inside a lock on the class; release sets it to null
     * without that lock.
     */
    private static volatile NetCacheSource netcachesource = null;

    static {
        SysLoadLibsUtil.loadLibrariesForPlayer();
    }

    /**
     * Uses the path LocalPathProxy already holds. Otherwise it falls back to the app cache dir
     * plus "/videos", but only if that directory already exists, and stores it back in the proxy.
     * If neither is found, the proxy's empty or null value is returned.
     */
    private static String getCacheRootDir() {
        String rootDir = LocalPathProxy.getInstance().getLocalStoragePath();
        if (TextUtils.isEmpty(rootDir)) {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            if (context != null) {
                String cacheDir = context.getCacheDir().getPath() + "/videos";
                File file = new File(cacheDir);
                if (file.isDirectory()) {
                    rootDir = file.getAbsolutePath();
                    Logger.d(TAG, "getCacheRootDir rootDir=" + rootDir);
                    LocalPathProxy.getInstance().setLocalStoragePath(rootDir);
                }
            }
        }
        return rootDir;
    }

    /**
     * @return
     *  net cache path
     */
    public static String getLocalCachePath() {
        String cachedPath = getCacheRootDir();
        if (TextUtils.isEmpty(cachedPath)) {
            return "";
        }
        try {
            Logger.d(TAG, "getLocalCachePath, path=" + cachedPath);
            // The trailing slash matters: getPreloadCachePath appends "preload/" directly to this
            // string.
            cachedPath = cachedPath + "/mediaop/cache/";
            File file = new File(cachedPath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Logger.d(TAG, "initPlayer().Exception");
            e.printStackTrace();
        }
        Logger.d(TAG, "getLocalCachePath, path=" + cachedPath);
        return cachedPath;
    }

    public static long getLocalCacheSize() {
        // Two percent of local storage, lowered to the "netcache_disksize" config value if that is
        // smaller; the default "85" caps it at 85 MB.
        return internalGetCacheSize(0.02f, "netcache_disksize", "85");
    }

    public static String getPreloadCachePath() {
        String localPath = getLocalCachePath();
        if (TextUtils.isEmpty(localPath)) {
            return "";
        }
        String preload = localPath + "preload/";
        try {
            File filePreload = new File(preload);
            if (filePreload == null || !filePreload.exists()) {
                filePreload.mkdirs();
            }
        } catch(Exception e) {
            Logger.d(TAG, e);
        }
        return preload;
    }

    public static long getPreloadCacheSize() {
        // An empty default means that with no config value set, the ratio-based size (or 128) is
        // used unchanged.
        return internalGetCacheSize(0.02f, "netcache_preload_disksize", "");
    }

    /**
     * Example: storage of 10737418240 bytes gives 10737418240 × 0.02 / 1024 / 1024 = 204.8,
     * truncated to 204 MB; a config value of "85" then lowers it to 85. A zero storage size gives
     * 128. A config value can only lower the size, and a non-numeric one is logged and ignored.
     */
    private static long internalGetCacheSize(float ratio, String key, String keyDefValue) {
        // diskCacheSize is MB
        long diskCacheSize = (long)(LocalPathProxy.getInstance().getLocalStorageSize() * ratio / 1024 / 1024);
        if (diskCacheSize <= 0) {
            diskCacheSize = 128;
        }
        if (!TextUtils.isEmpty(key)) {
            String size = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getPlayerCoreConfig(), key,
                    keyDefValue);
            if (!TextUtils.isEmpty(size)) {
                try {
                    long size_user = Long.parseLong(size);
                    if (size_user < diskCacheSize) {
                        diskCacheSize = size_user;
                    }
                } catch (Throwable e) {
                    Logger.e(TAG, e);
                }
            }
        }
        Logger.d(TAG, "internalGetCacheSize, key=" + key + ", diskCacheSize=" + diskCacheSize);
        return diskCacheSize;
    }

    /**
     * The first call runs the constructor, which performs the native init, so later calls reuse an
     * initialised instance until release.
     */
    public static NetCacheSource getInstance() {
        synchronized(NetCacheSource.class) {
            if (netcachesource == null) {
                netcachesource = new NetCacheSource();
            }
            return netcachesource;
        }
    }

    public static native void native_preload_init(String netcache_path, long netcache_size,
                                                  String netcache_preload_path, long netcache_preload_size,
                                                  int netmode, String h2, int netcacheMemsize);

    public static native int addPreloadTask(String url, long duration);

    public native int preloadNetCacheSource(String url, boolean optimize);

    public native void preloadNetCacheSourceRelease();

    public native void native_preload_setup(Object weakThiz);

    /**
     * An empty URL returns at once and leaves the previous URL and listener in place.
     */
    public void preloadUrl(String url, OnPreLoadDoneListener l) {
        Logger.d(TAG, "preloadUrl, url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mPreloadUrl = url;
        String opt = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getPlayerCoreConfig(),
                "tab3_preload_opt", "true");
        // Boolean.parseBoolean yields true only for "true" in any letter case, so any other config
        // value turns the optimisation off.
        int ret = preloadNetCacheSource(url, Boolean.parseBoolean(opt));
        Logger.d(TAG, "preloadUrl, call preloadNetCacheSource return=" + ret);
        mPreloadListener = l == null ? null : new WeakReference<OnPreLoadDoneListener>(l);
        if (l != null) {
            // A negative native result is reported at once on the calling thread, not through the
            // handler.
            if (ret < 0) {
                l.onPreloadFail(mPreloadUrl);
            }
        }
    }

    public NetCacheSource() {
        mNativeContext = 0;
        mNativeContextArm64 = 0;
        // Binding the handler to the main looper makes listener callbacks run on the main thread,
        // whatever thread posts the event.
        Looper looper = Looper.getMainLooper();
        if (looper != null) {
            eventHandler = new PreloadEventHandler(looper);
        }
        Logger.d(TAG, "NetCacheSource construct");
        int net_mode = 0;
        String net_mode_str = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getPlayerCoreConfig(),
                "netcache_net_mode", "0");
        try {
            // A missing or non-numeric config value falls back to mode 0; the same applies to the
            // memory size below.
            net_mode = Integer.parseInt(net_mode_str);
        } catch (Throwable e) {
            net_mode = 0;
        }
        String net_h2_list = OrangeConfigProxy.getInstance().getConfig(OrangeNamespaceConfig.getPlayerCoreConfig(),
                "netcache_alipay_net_h2_list", "");
        String str_netcache_memsize = OrangeConfigProxy.getInstance().getConfig(
                OrangeNamespaceConfig.getPlayerCoreConfig(), "netcache_memsize", "0");
        int netcacheMemsize = 0;
        try {
            netcacheMemsize = Integer.parseInt(str_netcache_memsize);
        } catch (Throwable e) {
            netcacheMemsize = 0;
        }
        // The path helpers create the cache and preload directories before native init receives
        // them; either path may be empty if no storage root was found.
        native_preload_init(getLocalCachePath(), getLocalCacheSize(), getPreloadCachePath(),
                getPreloadCacheSize(), net_mode, net_h2_list, netcacheMemsize);
        Logger.w(TAG, "native_init_wrapper, net_mode=" + net_mode + ", h2_list=" + net_h2_list +
                ",netcacheMemsize=" + netcacheMemsize);
        // Native setup requires a weak reference to this object.
        wk = new WeakReference<NetCacheSource>(this);
        native_preload_setup(wk);
    }

    // Post selected events from the native layer.
    public static void postEventFromNative(Object weakThiz, int what,
                                           int arg1, int arg2, Object obj) {
        // weakThiz must be the WeakReference given to native_preload_setup; a collected instance
        // yields null and the event is dropped.
        NetCacheSource mp = (NetCacheSource) ((WeakReference) weakThiz).get();
        Logger.d(TAG, "postEventFromNative, mp=" + mp + ", what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2 + ", obj=" + obj);
        if (mp == null || (mp.mNativeContext == 0 && mp.mNativeContextArm64 == 0)) {
            Logger.d(TAG, "postEventFromNative  mp == null|| mp.mNativeContext == 0");
            return;
        }

        if (mp.eventHandler != null) {
            // what, arg1, arg2 and obj are forwarded unchanged; the handler acts only on the
            // preload success and failure codes.
            Message m = mp.eventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.eventHandler.sendMessage(m);
        } else {
            Logger.d(TAG, "postEventFromNative  mp.eventHandler == null");
        }
    }

    public void release() {
        Logger.d(TAG, "netcache release");
        // Clearing the singleton makes the next getInstance build a new instance and run native
        // init again.
        netcachesource = null;
        preloadNetCacheSourceRelease();
    }

    private final class PreloadEventHandler extends Handler {
        public PreloadEventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PRELOAD_SUCCESS:
                    Logger.d(TAG, "handleMessage, MSG_PRELOAD_SUCCESS, arg1=" + msg.arg1 + ", arg2=" + msg.arg2);
                    // The listener may already have been garbage-collected, in which case the
                    // event is silently dropped.
                    if (mPreloadListener != null && mPreloadListener.get() != null) {
                        mPreloadListener.get().onPreloadSuccess(mPreloadUrl);
                    }
                    break;

                case MSG_PRELOAD_FAIL:
                    Logger.d(TAG, "handleMessage, MSG_PRELOAD_FAIL, arg1=" + msg.arg1 + ", arg2=" + msg.arg2);
                    if (mPreloadListener != null && mPreloadListener.get() != null) {
                        mPreloadListener.get().onPreloadFail(mPreloadUrl);
                    }
                    break;

                default:
                    // Any other event code from native is only logged.
                    Logger.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }
}
