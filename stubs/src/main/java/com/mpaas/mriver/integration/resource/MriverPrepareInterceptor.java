// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's own step interceptor (logs each step, stops none)
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

public class MriverPrepareInterceptor implements StepInterceptor {
    @Override
    public boolean before(String step, PrepareContext context) {
        RVLogger.d("MriverPrepareInterceptor", "step " + step + " of " + context.getAppId());
        return false;
    }
}
