/*
 * Stand-in for the WMRouter library's service loader (com.sankuai.waimai.router.service), not
 * served by any registry: the generated ServiceInit_*.a() classes register implementations by
 * interface and key; callers get them back as instances (a singleton one is made once).
 */
package com.sankuai.waimai.router.service;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {
    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new LinkedHashMap<>();

    private final Map<String, Class<?>> impls = new LinkedHashMap<>();
    private final Map<String, Boolean> singletons = new LinkedHashMap<>();
    private final Map<String, Object> instances = new LinkedHashMap<>();

    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implClass, boolean singleton) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        loader.impls.put(key, implClass);
        loader.singletons.put(key, singleton);
        loader.instances.remove(key);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        return loader == null ? new ServiceLoader<>() : (ServiceLoader<T>) loader;
    }

    /** The instance registered under key, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends I> T get(String key) {
        Class<?> impl = impls.get(key);
        if (impl == null) return null;
        if (Boolean.TRUE.equals(singletons.get(key))) {
            Object cached = instances.get(key);
            if (cached == null) {
                cached = create(impl);
                if (cached != null) instances.put(key, cached);
            }
            return (T) cached;
        }
        return (T) create(impl);
    }

    /** One instance of each registered implementation, in registration order. */
    public synchronized <T extends I> List<T> getAll() {
        List<T> out = new ArrayList<>();
        for (String key : new ArrayList<>(impls.keySet())) {
            T t = get(key);
            if (t != null) out.add(t);
        }
        return out;
    }

    private static Object create(Class<?> impl) {
        try {
            java.lang.reflect.Constructor<?> c = impl.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
