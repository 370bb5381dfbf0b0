// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: null-safe bundle reads
package com.alibaba.ariver.kernel.common.utils;

import android.os.Bundle;
import android.os.Parcelable;

public final class BundleUtils {
    private BundleUtils() {
    }

    public static long getLong(Bundle bundle, String key, long def) {
        return bundle == null ? def : bundle.getLong(key, def);
    }

    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean def) {
        return bundle == null ? def : bundle.getBoolean(key, def);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        return bundle == null ? null : (T) bundle.getParcelable(key);
    }
}
