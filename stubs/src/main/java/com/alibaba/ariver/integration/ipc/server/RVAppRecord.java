// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the record of one app start
package com.alibaba.ariver.integration.ipc.server;

import android.os.Bundle;

public class RVAppRecord {
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams;

    public RVAppRecord(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }
}
