// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: hears of a file download
package com.mpaas.multimedia.adapter.api.file;

import com.mpaas.multimedia.adapter.api.MPMediaTask;

public interface MPFileDownloadCallback {
    void onStart(MPMediaTask task);

    void onProgress(MPMediaTask task, int progress);

    void onFinish(MPMediaTask task, MPFileRes res);

    void onError(MPMediaTask task, MPFileRes res);
}
