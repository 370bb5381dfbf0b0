/*
 * Holds the result of a file upload or download as plain values copied from the multimedia
 * library's response objects. Callers of the file service can then read a code, message, trace id
 * and, for uploads, a cloud id without touching library types. Instances come only from the two
 * package-private factories; the setters can change values afterwards.
 */
package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

/**
 * 文件上传下载结果
 */
public class MPFileRes {

    private String  cloudId;
    private int     code;
    private String  msg;
    private String  traceId;

    private MPFileRes() {
    }

    /**
     * Download results carry no cloud id, so cloudId stays null here.
     */
    static MPFileRes from(APFileDownloadRsp rsp) {
        MPFileRes res = new MPFileRes();
        res.code = rsp.getRetCode();
        res.msg = rsp.getMsg();
        res.traceId = rsp.getTraceId();
        return res;
    }

    static MPFileRes from(APFileUploadRsp rsp) {
        MPFileRes res = new MPFileRes();
        // The cloud id is read from the request echoed back inside the upload response, not from a
        // field of the response itself.
        res.cloudId = rsp.getFileReq().getCloudId();
        res.code = rsp.getRetCode();
        res.msg = rsp.getMsg();
        res.traceId = rsp.getTraceId();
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
     * @return msg
     */
    public String getMsg() {
        return this.msg;
    }

    /**
     * @return traceId
     */
    public String getTraceId() {
        return this.traceId;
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
     * @param msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * @param traceId
     */
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
