/*
 * Describes how a loaded image is shown: target size, placeholder, scale mode, post-load bitmap
 * processing and memory caching. It turns these into the library's DisplayImageOptions. The
 * private constructor leaves Builder.build as the only way to create an instance, and build copies
 * each builder field. toDisplayImageOptions, called by the image service, forwards only values
 * that were actually set. Unset width, height, placeholder, scale type and plugin therefore fall
 * back to the library builder's defaults.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.ImageWorkerPlugin;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.CutScaleType;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;

/**
 * 加载图片的显示选项
 */
public class MPImageDisplayOptions {

    /**
     * Public scale modes mapped one-to-one onto the library's CutScaleType. The int value is
     * exposed through getValue but plays no part in the mapping.
     */
    public enum ScaleType {
        NONE(0),
        KEEP_RATIO(1),
        CENTER_CROP(2),
        EXACTLY_STRETCHED(3),
        SCALE_AUTO_LIMIT(4),
        ;

        private int value;

        ScaleType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * NONE becomes NONE_SAFE rather than a same-named constant, and SCALE_AUTO_LIMIT shares
         * the default branch.
         */
        final CutScaleType toCutScaleType() {
            switch (this) {
                case NONE:
                    return CutScaleType.NONE_SAFE;
                case KEEP_RATIO:
                    return CutScaleType.KEEP_RATIO;
                case CENTER_CROP:
                    return CutScaleType.CENTER_CROP;
                case EXACTLY_STRETCHED:
                    return CutScaleType.EXACTLY_STRETCHED;
                case SCALE_AUTO_LIMIT:
                default:
                    return CutScaleType.SCALE_AUTO_LIMIT;
            }
        }
    }

    private int             height;
    private MPImagePlugin   imagePlugin;
    private Drawable        placeholder;
    /**
     * Stays null unless the builder set one; in that case no scale type is passed to the library.
     */
    private ScaleType        scaleType;
    private int             width;
    private boolean         cacheInMem;

    private MPImageDisplayOptions() {
    }

    /**
     * @return height
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * @return imagePlugin
     * @see MPImagePlugin
     */
    public MPImagePlugin getImagePlugin() {
        return this.imagePlugin;
    }

    /**
     * @return placeholder
     */
    public Drawable getPlaceholder() {
        return this.placeholder;
    }

    /**
     * @return scaleType
     * @see ScaleType
     */
    public ScaleType getScaleType() {
        return this.scaleType;
    }

    /**
     * @return width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @return cacheInMem
     */
    public boolean isCacheInMem() {
        return this.cacheInMem;
    }

    DisplayImageOptions toDisplayImageOptions(Context context) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The image service passes null here, so on that path no context is set on the library
        // builder.
        if (context != null) {
            builder.setContext(context);
        }
        // Width and height are forwarded only when positive, so the builder's default of -1, or 0,
        // leaves the choice to the library. For example, width 200 with height -1 calls only
        // width(200).
        if (width > 0) {
            builder.width(width);
        }
        if (height > 0) {
            builder.height(height);
        }
        if (placeholder != null) {
            builder.showImageOnLoading(placeholder);
        }
        if (scaleType != null) {
            builder.imageScaleType(scaleType.toCutScaleType());
        }
        if (imagePlugin != null) {
            // Adapts the caller's MPImagePlugin to the library's processor interface. The task
            // model is ignored, only the bitmap is handed over, and the plugin key is null.
            builder.setProcessor(new ImageWorkerPlugin() {
                @Override
                public String getPluginKey() {
                    return null;
                }

                @Override
                public Bitmap process(APMultimediaTaskModel apMultimediaTaskModel,
                                      Bitmap bitmap) {
                    return imagePlugin.process(bitmap);
                }
            });
        }
        // Always forwarded, so a builder that never set it sends false and turns memory caching
        // off explicitly.
        builder.cacheInMem(cacheInMem);
        return builder.build();
    }

    public static final class Builder {
        /**
         * -1 marks width and height as unset; toDisplayImageOptions skips any value not above
         * zero.
         */
        private int             width = -1;
        private int             height = -1;
        private Drawable        placeholder;
        private ScaleType        scaleType;
        private MPImagePlugin   imagePlugin;
        private boolean         cacheInMem;

        public Builder() {
        }

        /**
         * 图片显示成功之前使用
         * @param placeholder
         * @return
         */
        public final Builder placeholder(Drawable placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        /**
         * 打开图片后的裁剪方式
         * @param scaleType
         * @return
         */
        public final Builder scaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public final Builder width(int width) {
            this.width = width;
            return this;
        }

        public final Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * 图片加载后的处理插件
         * @param imagePlugin
         * @return
         */
        public final Builder imagePlugin(MPImagePlugin imagePlugin) {
            this.imagePlugin = imagePlugin;
            return this;
        }

        /**
         * 图片是否在内存缓存
         * @param cacheInMem
         * @return
         */
        public final Builder cacheInMem(boolean cacheInMem) {
            this.cacheInMem = cacheInMem;
            return this;
        }

        /**
         * Copies every field, so later builder calls do not change options already built. The
         * Drawable and plugin references are shared rather than copied.
         */
        public final MPImageDisplayOptions build() {
            MPImageDisplayOptions options = new MPImageDisplayOptions();
            options.height = this.height;
            options.imagePlugin = this.imagePlugin;
            options.placeholder = this.placeholder;
            options.scaleType = this.scaleType;
            options.width = this.width;
            options.cacheInMem = this.cacheInMem;
            return options;
        }
    }
}
