// Stand-in for the JPush SDK (cn.jpush), which no registry serves: its log helper.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
