// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: processes a loaded image before it shows
package com.mpaas.multimedia.adapter.api.image;

import android.graphics.Bitmap;

public interface MPImagePlugin {
    Bitmap process(Bitmap bitmap);
}
