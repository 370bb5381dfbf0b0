// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: hears of an image load
package com.mpaas.multimedia.adapter.api.image;

import com.mpaas.multimedia.adapter.api.MPMediaTask;

public interface MPImageDownloadCallback {
    void onProcess(int progress);

    void onFinish(MPMediaTask task, MPImageRes res);

    void onError(MPMediaTask task, MPImageRes res);
}
