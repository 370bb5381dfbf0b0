// Stand-in for the mPaaS video player core (com.alipay.player), which no registry serves: where the player keeps its cache
package com.alipay.player.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

public class LocalPathProxy {
    private static final LocalPathProxy INSTANCE = new LocalPathProxy();
    private volatile String localStoragePath;

    public static LocalPathProxy getInstance() {
        return INSTANCE;
    }

    public String getLocalStoragePath() {
        return localStoragePath;
    }

    public void setLocalStoragePath(String path) {
        localStoragePath = path;
    }

    /** Bytes of the storage the cache lives on. */
    public long getLocalStorageSize() {
        try {
            String path = TextUtils.isEmpty(localStoragePath) ? Environment.getDataDirectory().getPath() : localStoragePath;
            return new StatFs(path).getTotalBytes();
        } catch (Throwable t) {
            return 0;
        }
    }
}
