// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: how an image is loaded and shown
package com.alipay.android.phone.mobilecommon.multimedia.graphics.load;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;

public class DisplayImageOptions {
    private Context context;
    private int width = -1;
    private int height = -1;
    private Drawable imageOnLoading;
    private CutScaleType scaleType = CutScaleType.KEEP_RATIO;
    private ImageWorkerPlugin processor;
    private boolean cacheInMem;

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Drawable getImageOnLoading() { return imageOnLoading; }
    public ImageWorkerPlugin getProcessor() { return processor; }
    public boolean isCacheInMem() { return cacheInMem; }

    public static class Builder {
        private final DisplayImageOptions options = new DisplayImageOptions();

        public Builder setContext(Context context) {
            options.context = context;
            return this;
        }

        public Builder width(int width) {
            options.width = width;
            return this;
        }

        public Builder height(int height) {
            options.height = height;
            return this;
        }

        public Builder showImageOnLoading(Drawable drawable) {
            options.imageOnLoading = drawable;
            return this;
        }

        public Builder imageScaleType(CutScaleType scaleType) {
            options.scaleType = scaleType;
            return this;
        }

        public Builder setProcessor(ImageWorkerPlugin processor) {
            options.processor = processor;
            return this;
        }

        public Builder cacheInMem(boolean cacheInMem) {
            options.cacheInMem = cacheInMem;
            return this;
        }

        public DisplayImageOptions build() {
            return options;
        }
    }
}
