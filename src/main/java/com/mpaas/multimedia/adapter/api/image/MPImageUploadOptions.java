/*
 * Holds compression settings and a timeout for an image upload. MPImageService converts the
 * compression part with toAPImageUploadOption and sets the timeout on the request on its own.
 * Fields start at Java defaults, so an untouched instance means width and height 0, quality null
 * and timeout 0.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadOption;

/**
 * 上传图片时的压缩选项
 */
public class MPImageUploadOptions {

    public enum Quality {
        ORIGINAL,
        HIGH,
        MIDDLE,
        LOW,
        WEBP,
        DEFAULT;
    }

    private int     compressedHeight;
    private int     compressedWidth;
    private Quality quality;
    /**
     * Not copied into the upload option; MPImageService sets it on the request only when it is
     * above zero.
     */
    private int timeout;

    public int getCompressedHeight() {
        return this.compressedHeight;
    }

    public int getCompressedWidth() {
        return this.compressedWidth;
    }

    /**
     * @return quality
     */
    public Quality getQuality() {
        return this.quality;
    }

    /**
     * 超时时间
     * @return timeout
     */
    public int getTimeout() {
        return this.timeout;
    }

    public void setCompressedHeight(int compressedHeight) {
        this.compressedHeight = compressedHeight;
    }

    public void setCompressedWidth(int compressedWidth){
        this.compressedWidth = compressedWidth;
    }

    /**
     * @param quality
     */
    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    /**
     * 超时时间
     * @param timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Width and height are passed through unchanged as image_x and image_y, including 0 when they
     * were never set.
     */
    APImageUploadOption toAPImageUploadOption() {
        APImageUploadOption option = new APImageUploadOption();
        option.setImage_x(compressedWidth);
        option.setImage_y(compressedHeight);
        // Each public quality maps to the library constant of the same name; for example, HIGH
        // becomes QUALITITY.HIGH.
        APImageUploadOption.QUALITITY qualitity;
        // 未设置质量时按 DEFAULT 处理
        switch (quality == null ? Quality.DEFAULT : quality) {
            case ORIGINAL:
                qualitity = APImageUploadOption.QUALITITY.ORIGINAL;
                break;
            case HIGH:
                qualitity = APImageUploadOption.QUALITITY.HIGH;
                break;
            case MIDDLE:
                qualitity = APImageUploadOption.QUALITITY.MIDDLE;
                break;
            case LOW:
                qualitity = APImageUploadOption.QUALITITY.LOW;
                break;
            case WEBP:
                qualitity = APImageUploadOption.QUALITITY.WEBP;
                break;
            case DEFAULT:
            default:
                qualitity = APImageUploadOption.QUALITITY.DEFAULT;
                break;
        }
        option.setQua(qualitity);
        return option;
    }
}
