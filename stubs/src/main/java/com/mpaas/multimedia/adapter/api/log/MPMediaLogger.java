// Stand-in for the mPaaS mini-program container and media adapter (com.mpaas), which no registry serves: the media adapter's log, handed on to android.util.Log
package com.mpaas.multimedia.adapter.api.log;

import android.util.Log;

public final class MPMediaLogger {
    private MPMediaLogger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
