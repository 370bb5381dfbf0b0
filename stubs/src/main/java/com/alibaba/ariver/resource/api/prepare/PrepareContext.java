// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: what one app preparation works on
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppModel;

public class PrepareContext {
    private final String appId;
    private final Bundle startParams;
    private final Bundle sceneParams;
    private AppModel appModel;

    public PrepareContext(String appId, Bundle startParams, Bundle sceneParams) {
        this.appId = appId;
        this.startParams = startParams;
        this.sceneParams = sceneParams;
    }

    public String getAppId() { return appId; }
    public void setAppModel(AppModel appModel) { this.appModel = appModel; }
}
