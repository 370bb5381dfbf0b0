// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: stream helpers
package com.alibaba.ariver.kernel.common.utils;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
                // quiet
            }
        }
    }

    /** The asset's text, or null when it can't be read. */
    public static String readAsset(Resources resources, String path) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            RVLogger.e("IOUtils", "readAsset " + path, e);
            return null;
        } finally {
            closeQuietly(in);
        }
    }
}
