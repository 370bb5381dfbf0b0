// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: finds app infos, and asks the server for one it lacks
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVAppInfoManager {
    AppModel getAppModel(AppInfoQuery query);

    /** Asks the mini-program server for the app's info and stores it; null when it has none. */
    AppModel requestAppModel(AppInfoQuery query);
}
