// Stand-in for the mPaaS framework services (com.alipay.mobile), which no registry serves: the Cube engine's app keys
package com.alipay.mobile.antcube;

public final class AntCube {
    private AntCube() {
    }

    /** The engine's key of an app instance. */
    public static String wrapAppId(String appId) {
        return appId == null ? null : "cube_" + appId;
    }
}
