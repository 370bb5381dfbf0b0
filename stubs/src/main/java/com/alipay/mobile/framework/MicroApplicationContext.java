// Stand-in for the mPaaS framework (com.alipay.mobile.framework), which no registry serves: the framework's services, by interface name
package com.alipay.mobile.framework;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();
    private final MicroApplication topApplication = new MicroApplication();

    public Object findServiceByInterface(String name) {
        return services.get(name);
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    public MicroApplication getTopApplication() {
        return topApplication;
    }
}
