// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the package urls being downloaded now
package com.mpaas.mriver.resource.biz.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DownloadChecker {
    private static final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    private DownloadChecker() {
    }

    public static boolean isDownloading(String url) {
        return url != null && downloading.contains(url);
    }

    public static void start(String url) {
        if (url != null) {
            downloading.add(url);
        }
    }

    public static void finish(String url) {
        if (url != null) {
            downloading.remove(url);
        }
    }
}
