// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the registry of the container's proxies, by interface
package com.alibaba.ariver.kernel.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class RVProxy {
    private static final Map<Class<?>, Object> proxies = new ConcurrentHashMap<>();

    private RVProxy() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> clazz) {
        return (T) proxies.get(clazz);
    }

    public static <T> void set(Class<T> clazz, T impl) {
        if (impl == null) {
            proxies.remove(clazz);
        } else {
            proxies.put(clazz, impl);
        }
    }
}
