// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: where app packages are downloaded and installed (default: cache/MriverDownloadApps, files/MriverInstallApps)
package com.mpaas.mriver.resource.api;

import android.content.Context;

import java.io.File;

public interface MRResourcePathProxy {
    String getInstallRootPath(Context context);

    String getDownloadRootPath(Context context);

    class Default implements MRResourcePathProxy {
        @Override
        public String getInstallRootPath(Context context) {
            File root = new File(context.getFilesDir(), "MriverInstallApps");
            root.mkdirs();
            return root.getAbsolutePath();
        }

        @Override
        public String getDownloadRootPath(Context context) {
            File root = new File(context.getCacheDir(), "MriverDownloadApps");
            root.mkdirs();
            return root.getAbsolutePath();
        }
    }
}
