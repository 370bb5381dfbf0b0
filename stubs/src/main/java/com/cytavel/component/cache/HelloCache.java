/*
 * Stand-in for the maker's cache component (com.cytavel.component.cache): an in-memory key ->
 * value cache per data space.
 */
package com.cytavel.component.cache;

import com.cytavel.component.cache.contract.HelloCacheDataSpace;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HelloCache {
    public static final HelloCache INSTANCE = new HelloCache();
    private final Map<HelloCacheDataSpace, Map<String, Object>> spaces = new EnumMap<>(HelloCacheDataSpace.class);

    private HelloCache() {
    }

    public synchronized void put(String key, HelloCacheDataSpace space, Object value) {
        spaces.computeIfAbsent(space, s -> new ConcurrentHashMap<>()).put(key, value);
    }
}
