// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: the file transfer service
package com.alipay.android.phone.mobilecommon.multimedia.api.transfer;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadReq;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileUploadRsp;

public interface APMFileService {
    APMultimediaTaskModel downLoad(APFileDownloadReq req, APFileDownCallback callback, String business);

    APFileDownloadRsp downLoadSync(APFileDownloadReq req, APFileDownCallback callback, String business);

    APMultimediaTaskModel upLoad(APFileUploadReq req, APFileUploadCallback callback, String business);

    APFileUploadRsp upLoadSync(APFileUploadReq req, APFileUploadCallback callback, String business);

    void cancelLoad(String taskId);

    void cancelUp(String taskId);

    boolean deleteFileCache(String cloudId);
}
