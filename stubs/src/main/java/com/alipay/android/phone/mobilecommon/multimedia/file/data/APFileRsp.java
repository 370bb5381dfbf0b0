// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the result of a file task (code 0 is success)
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileRsp {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_PARAM_ERROR = 1;
    public static final int CODE_FILE_NOT_FOUND = 2;
    public static final int CODE_IO_ERROR = 3;
    public static final int CODE_CANCELED = 4;
    private int retCode;
    private String msg;
    private String traceId;
    private APFileReq fileReq;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public APFileReq getFileReq() {
        return fileReq;
    }

    public void setFileReq(APFileReq fileReq) {
        this.fileReq = fileReq;
    }
}
