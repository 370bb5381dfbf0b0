// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: a file upload or download request (cloud id, local path)
package com.mpaas.multimedia.adapter.api.file;

import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadReq;

public class MPFileReq {
    private String cloudId;
    private String savePath;

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    /** The local file: where a download goes, or what an upload sends. */
    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    APFileDownloadReq toAPFileDownloadReq() {
        APFileDownloadReq req = new APFileDownloadReq();
        req.setCloudId(cloudId);
        req.setSavePath(savePath);
        return req;
    }

    APFileUploadReq toAPFileUploadReq() {
        APFileUploadReq req = new APFileUploadReq();
        req.setCloudId(cloudId);
        req.setSavePath(savePath);
        return req;
    }
}
