// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the container's config (values the host puts, read by key)
package com.mpaas.mriver.base.config;

import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds host-put config strings in a map every getter reads; a null value removes the key, and
 * listeners are ignored.
 */
public class MRConfigService implements RVConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();

    public void putConfig(String key, String value) {
        if (value == null) {
            configs.remove(key);
        } else {
            configs.put(key, value);
        }
    }

    @Override
    public String getConfig(String key, String defaultValue) {
        String value = configs.get(key);
        return value == null ? defaultValue : value;
    }

    @Override
    public String getConfig(String key, String defaultValue, OnConfigChangeListener listener) {
        return getConfig(key, defaultValue);
    }

    @Override
    public String getConfigWithProcessCache(String key, String defaultValue) {
        return getConfig(key, defaultValue);
    }

    @Override
    public JSONObject getConfigJSONObject(String key) {
        return JSONUtils.parseObject(configs.get(key));
    }
}
