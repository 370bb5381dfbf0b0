// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears the outcome of an app preparation
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

public interface PrepareCallback {
    void prepareFinish(AppModel appModel);

    void prepareFail(String errorCode, String errorMessage);
}
