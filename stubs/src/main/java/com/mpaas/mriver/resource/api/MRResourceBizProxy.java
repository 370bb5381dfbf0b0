// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the host's say on which apps are Nebula apps
package com.mpaas.mriver.resource.api;

public interface MRResourceBizProxy {
    boolean isNebulaApp(String appId);
}
