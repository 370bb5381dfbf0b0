// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: a file upload request
package com.alipay.android.phone.mobilecommon.multimedia.file.data;

public class APFileUploadReq extends APFileReq {
}
