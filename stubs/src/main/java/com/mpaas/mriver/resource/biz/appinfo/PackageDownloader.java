// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: downloads packages (any URL the JDK opens: http to this machine's backend, file) into the request's file, on the IO pool
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.mpaas.mriver.resource.biz.download.DownloadChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public final class PackageDownloader {
    private static final PackageDownloader INSTANCE = new PackageDownloader();

    public static PackageDownloader getInstance() {
        return INSTANCE;
    }

    public void addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
        download(request, callback);
    }

    public void download(final PackageDownloadRequest request, final PackageDownloadCallback callback) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.IO).execute(new Runnable() {
            @Override
            public void run() {
                downloadNow(request, callback);
            }
        });
    }

    private static void downloadNow(PackageDownloadRequest request, PackageDownloadCallback callback) {
        String url = request.getDownloadUrl();
        DownloadChecker.start(url);
        File target = new File(request.getFilePath());
        File part = new File(target.getAbsolutePath() + ".part");
        try {
            if (callback != null) {
                callback.onPrepare(url);
            }
            target.getParentFile().mkdirs();
            URLConnection connection = new URL(url).openConnection();
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (callback != null && total > 0) {
                        callback.onProgress(url, (int) (done * 100 / total));
                    }
                }
            }
            if (!part.renameTo(target)) {
                throw new java.io.IOException("can't move " + part + " to " + target);
            }
            DownloadChecker.finish(url);
            if (callback != null) {
                callback.onFinish(url);
            }
        } catch (Exception e) {
            RVLogger.e("MRV.AriverRes:PackageDownloader", "download " + url, e);
            part.delete();
            DownloadChecker.finish(url);
            if (callback != null) {
                callback.onFailed(url, 1, String.valueOf(e));
            }
        }
    }
}
