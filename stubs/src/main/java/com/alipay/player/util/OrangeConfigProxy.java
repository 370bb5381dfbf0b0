// Stand-in for the mPaaS video player core (com.alipay.player), which no registry serves: the player's remote config, by namespace and key
package com.alipay.player.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OrangeConfigProxy {
    private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public static OrangeConfigProxy getInstance() {
        return INSTANCE;
    }

    public void putConfig(String namespace, String key, String value) {
        configs.put(namespace + "/" + key, value);
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        String value = configs.get(namespace + "/" + key);
        return value == null ? defaultValue : value;
    }
}
