// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: hears the status reports of app preparations
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVPrepareStateProxy {
    void notifyStatus(AppModel appModel, PrepareStatus status);
}
