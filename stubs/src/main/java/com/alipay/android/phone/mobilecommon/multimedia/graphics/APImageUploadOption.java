// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: how an image is compressed for upload
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

public class APImageUploadOption {
    public enum QUALITITY {
        ORIGINAL,
        HIGH,
        MIDDLE,
        LOW,
        WEBP,
        DEFAULT
    }

    private int image_x;
    private int image_y;
    private QUALITITY qua = QUALITITY.DEFAULT;

    public int getImage_x() {
        return image_x;
    }

    public void setImage_x(int image_x) {
        this.image_x = image_x;
    }

    public int getImage_y() {
        return image_y;
    }

    public void setImage_y(int image_y) {
        this.image_y = image_y;
    }

    public QUALITITY getQua() {
        return qua;
    }

    public void setQua(QUALITITY qua) {
        this.qua = qua;
    }
}
