// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the config service
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.fastjson.JSONObject;

public interface RVConfigService {
    String getConfig(String key, String defaultValue);

    String getConfig(String key, String defaultValue, OnConfigChangeListener listener);

    String getConfigWithProcessCache(String key, String defaultValue);

    JSONObject getConfigJSONObject(String key);

    interface OnConfigChangeListener {
        void onChange(String value);
    }
}
