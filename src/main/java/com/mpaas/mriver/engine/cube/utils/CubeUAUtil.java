/*
 * Builds the Cube user-agent string: a fixed client prefix, then CKEnvironment.getCubeUaInfo(),
 * then a trailing space.
 */
package com.mpaas.mriver.engine.cube.utils;

import android.content.Context;
import android.os.Bundle;

import com.antfin.cube.platform.api.CKEnvironment;

public class CubeUAUtil {

    public static String getUA(Context context, Bundle sceneParams) {
        return getUA(context, sceneParams, false);
    }

    public static String getUA(Context context, Bundle sceneParams, boolean wrap) {
        return "AlipayDefined AriverApp(mPaaSClient/10.2.8) " + CKEnvironment.getCubeUaInfo() + " ";
    }
}
