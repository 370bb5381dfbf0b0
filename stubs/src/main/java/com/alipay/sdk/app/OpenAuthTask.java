/*
 * Stand-in for the Alipay SDK's OpenAuthTask (com.alipay.sdk.app), which no registry serves. No
 * Alipay app is reached here: execute answers on the main thread as when the user left the
 * authorization without signing (code NOT_SIGNED). Only test code may make it answer signed
 * (setSignedForTest(true): code OK with the agreement sign response code 10000).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class OpenAuthTask {
    public static final int OK = 9000;
    public static final int NOT_SIGNED = 6001;

    private static volatile boolean signedForTest;
    private final Activity activity;

    public enum BizType {
        Invoice, AccountAuth, Deduct
    }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: true makes the following authorizations answer signed. */
    public static void setSignedForTest(boolean signed) {
        signedForTest = signed;
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        boolean signed = signedForTest && params != null && params.get("sign_params") != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (signed) {
                Bundle bundle = new Bundle();
                bundle.putString("alipay_user_agreement_page_sign_response", "{\"code\":\"10000\",\"msg\":\"Success\"}");
                callback.onResult(OK, "", bundle);
            } else {
                callback.onResult(NOT_SIGNED, "用户取消签约", null);
            }
        });
    }
}
