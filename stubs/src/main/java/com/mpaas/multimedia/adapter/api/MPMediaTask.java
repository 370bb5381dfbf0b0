// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: a media task as the adapter reports it
package com.mpaas.multimedia.adapter.api;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;

public class MPMediaTask {
    private String taskId;
    private String cloudId;
    private int status;

    private MPMediaTask() {
    }

    /** Null for a null task. */
    public static MPMediaTask from(APMultimediaTaskModel model) {
        if (model == null) {
            return null;
        }
        MPMediaTask task = new MPMediaTask();
        task.taskId = model.getTaskId();
        task.cloudId = model.getCloudId();
        task.status = model.getStatus();
        return task;
    }
}
