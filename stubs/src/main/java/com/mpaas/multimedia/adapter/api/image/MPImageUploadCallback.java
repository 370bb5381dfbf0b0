// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: hears of an image upload
package com.mpaas.multimedia.adapter.api.image;

import android.graphics.drawable.Drawable;

import com.mpaas.multimedia.adapter.api.MPMediaTask;

public interface MPImageUploadCallback {
    void onCompress(Drawable drawable);

    void onStart(MPMediaTask task);

    void onProgress(MPMediaTask task, int progress);

    void onFinish(MPMediaTask task, MPImageRes res);

    void onError(MPMediaTask task, MPImageRes res);
}
