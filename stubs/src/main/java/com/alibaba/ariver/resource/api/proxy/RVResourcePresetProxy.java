// Stand-in for the mini-program container (com.alibaba.ariver), which no registry serves: the app packages shipped with the host
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.InputStream;
import java.util.Map;

public interface RVResourcePresetProxy {
    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();

    interface InputStreamGetter {
        InputStream onGetInputStream();
    }

    class PresetPackage {
        private final String appId;
        private final String version;
        private final InputStreamGetter inputStreamGetter;

        public PresetPackage(String appId, String version, InputStreamGetter inputStreamGetter) {
            this.appId = appId;
            this.version = version;
            this.inputStreamGetter = inputStreamGetter;
        }

        public String getAppId() {
            return appId;
        }

        public String getVersion() {
            return version;
        }

        public InputStream getInputStream() {
            return inputStreamGetter == null ? null : inputStreamGetter.onGetInputStream();
        }
    }
}
