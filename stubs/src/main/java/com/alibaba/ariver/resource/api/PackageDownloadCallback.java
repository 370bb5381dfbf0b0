// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears of one package download
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    void onPrepare(String fileUrl);

    void onProgress(String fileUrl, int percent);

    void onCancel(String fileUrl);

    void onFinish(String fileUrl);

    void onFailed(String fileUrl, int errorCode, String errorMessage);
}
