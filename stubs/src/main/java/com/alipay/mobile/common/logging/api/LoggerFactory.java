// Stand-in for the mPaaS framework services (com.alipay.mobile), which no registry serves: the log framework's entry
package com.alipay.mobile.common.logging.api;

public final class LoggerFactory {
    private static final LogContext LOG_CONTEXT = new LogContext();

    private LoggerFactory() {
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }
}
