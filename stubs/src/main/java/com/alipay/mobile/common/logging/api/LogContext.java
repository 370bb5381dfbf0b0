// Stand-in for the mPaaS framework services (com.alipay.mobile), which no registry serves: the log context (the signed-in user the host sets)
package com.alipay.mobile.common.logging.api;

public class LogContext {
    private volatile String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
