// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which no registry serves: the framework's services, by interface name
// (of its own services only the task scheduling one is here; there is no config service)
package com.alipay.mobile.framework;

import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final MicroApplication topApplication = new MicroApplication();

    public MicroApplicationContext() {
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
    }

    public Object findServiceByInterface(String name) {
        return services.get(name);
    }

    public MicroApplication getTopApplication() {
        return topApplication;
    }
}
