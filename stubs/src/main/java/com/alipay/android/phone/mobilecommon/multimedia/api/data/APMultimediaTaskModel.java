// Stand-in for the mPaaS multimedia SDK (com.alipay.android.phone.mobilecommon.multimedia), which no registry serves: one media task
package com.alipay.android.phone.mobilecommon.multimedia.api.data;

public class APMultimediaTaskModel {
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_CANCEL = 4;
    private String taskId;
    private String cloudId;
    private volatile int status;

    public APMultimediaTaskModel(String taskId) {
        this.taskId = taskId;
        this.status = STATUS_RUNNING;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
