/*
 * Carries the outcome of an image load or upload as plain values copied from the library's
 * response objects. Instances come only from the two package-private factories. Any field a
 * factory does not fill keeps its Java default, null or 0.
 */
package com.mpaas.multimedia.adapter.api.image;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;

/**
 * 加载或上传图片时返回的结构
 */
public class MPImageRes {

    private String  cloudId;
    private int     code;
    private byte[]  data;
    private int     loadFrom;
    private String  msg;

    private MPImageRes() {
    }

    /**
     * Load results fill data and loadFrom but leave cloudId null. The code is the numeric value of
     * the response's return code, and msg comes from the same return-message object.
     */
    static MPImageRes from(APImageDownloadRsp rsp) {
        MPImageRes res = new MPImageRes();
        res.data = rsp.imageData;
        res.loadFrom = rsp.loadFrom;
        res.code = rsp.getRetmsg().getCode().value();
        res.msg = rsp.getRetmsg().getMsg();
        return res;
    }

    /**
     * Upload results take the cloud id from the response's task status and leave data null and
     * loadFrom 0.
     */
    static MPImageRes from(APImageUploadRsp rsp) {
        MPImageRes res = new MPImageRes();
        res.cloudId = rsp.getTaskStatus().getCloudId();
        res.code = rsp.getRetmsg().getCode().value();
        res.msg = rsp.getRetmsg().getMsg();
        return res;
    }

    /**
     * @return cloudId
     */
    public String getCloudId() {
        return this.cloudId;
    }

    /**
     * @return code
     */
    public int getCode() {
        return this.code;
    }

    /**
     * @return data
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * @return loadFrom
     */
    public int getLoadFrom() {
        return this.loadFrom;
    }

    /**
     * @return msg
     */
    public String getMsg() {
        return this.msg;
    }

    /**
     * @param cloudId
     */
    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    /**
     * @param code
     */
    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @param data
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @param loadFrom
     */
    public void setLoadFrom(int loadFrom) {
        this.loadFrom = loadFrom;
    }

    /**
     * @param msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }
}
