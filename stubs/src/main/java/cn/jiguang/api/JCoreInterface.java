// Stand-in for the JCore SDK (cn.jiguang), which no registry serves: core switches of the push SDK.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
