package com.cytavel.bifrost.model;

import android.text.TextUtils;

import java.util.List;

/**
 * The offline H5 package config: which page urls open from which offline app, per environment.
 */
public class OfflineConfig {
    private String version;
    private List<MPaasOfflineItem> mPaaSOfflineList;

    public String getVersion() {
        return version;
    }

    public List<MPaasOfflineItem> getMPaaSOfflineList() {
        return mPaaSOfflineList;
    }

    /** A config with a version and at least one entry. */
    public boolean isValid() {
        return !TextUtils.isEmpty(version) && mPaaSOfflineList != null && !mPaaSOfflineList.isEmpty();
    }

    public static class MPaasOfflineItem {
        private String env;
        private String baseUrl;
        private List<String> offlineUrl;
        private String entryPath;
        private String h5Id;
        private String version;

        public String getEnv() {
            return env;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        /** Url prefixes this entry is limited to; none means any url under the base. */
        public List<String> getOfflineUrl() {
            return offlineUrl;
        }

        public String getEntryPath() {
            return entryPath;
        }

        public String getH5Id() {
            return h5Id;
        }

        public String getVersion() {
            return version;
        }
    }
}
