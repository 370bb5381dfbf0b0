// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which no registry serves: the framework's task scheduling
package com.alipay.mobile.framework.service.common;

public class TaskScheduleService {
    public OrderedExecutor acquireOrderedExecutor() {
        return new OrderedExecutor();
    }
}
