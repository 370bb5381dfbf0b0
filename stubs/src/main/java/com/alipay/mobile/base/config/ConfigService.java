// Stand-in for the mPaaS framework services (com.alipay.mobile), which no registry serves: the framework's config service
package com.alipay.mobile.base.config;

public interface ConfigService {
    String getConfig(String key);
}
