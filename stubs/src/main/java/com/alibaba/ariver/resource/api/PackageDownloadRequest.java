// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: one package download
package com.alibaba.ariver.resource.api;

import android.os.Bundle;

public class PackageDownloadRequest {
    private String appId;
    private String version;
    private String downloadUrl;
    private boolean isUrgentResource;
    private String fileName;
    private String filePath;
    private final Bundle requestParam = new Bundle();

    public void setAppId(String appId) { this.appId = appId; }
    public void setVersion(String version) { this.version = version; }
    public String getDownloadUrl() { return downloadUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setIsUrgentResource(boolean urgent) { this.isUrgentResource = urgent; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String filePath) { this.filePath = filePath; }
    public Bundle getRequestParam() { return requestParam; }
}
