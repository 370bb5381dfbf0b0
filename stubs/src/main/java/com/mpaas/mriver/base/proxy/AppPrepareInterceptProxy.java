// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: lets the host add a step interceptor to app preparation
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

public interface AppPrepareInterceptProxy {
    StepInterceptor createInterceptor();
}
