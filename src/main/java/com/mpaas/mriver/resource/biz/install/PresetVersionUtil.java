/*
 * Looks up the version of the preset package for an app id through the preset proxy, returning
 * null when there is no preset map or no entry for that id.
 */
package com.mpaas.mriver.resource.biz.install;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourcePresetProxy;

import java.util.Map;

public final class PresetVersionUtil {

  public static String getPresetVersion(String appId) {
    Map<String, RVResourcePresetProxy.PresetPackage> presetPackages = RVProxy.get(RVResourcePresetProxy.class).getPresetPackage();
    if (presetPackages != null) {
      RVResourcePresetProxy.PresetPackage presetPackage = presetPackages.get(appId);
      if (presetPackage != null) {
        return presetPackage.getVersion();
      }
    }
    return null;
  }

}
