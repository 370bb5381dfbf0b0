// Stand-in for the Alibaba real-identity (face verification) SDK, which no registry serves. There is
// no camera scan or liveness check here: every start answers not verified (AUDIT_FAIL), on the main
// thread; a start before init or without a token is refused the same way with its own code.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {
    public static final String CODE_NOT_VERIFIED = "-10";
    public static final String CODE_NOT_INITIALIZED = "-1";
    public static final String CODE_NO_TOKEN = "-2";

    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void start(Context context, String token, RPConfig config, final RPEventListener listener) {
        final String code;
        if (!initialized) {
            code = CODE_NOT_INITIALIZED;
        } else if (token == null || token.isEmpty()) {
            code = CODE_NO_TOKEN;
        } else {
            code = CODE_NOT_VERIFIED;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_FAIL, code, "not verified");
            }
        });
    }
}
