/*
 * Stand-in for the maker's bank pay SDK bridge (com.cytavel.thirdpartypay): one bank platform
 * (CCB, CMBC, BOC, CMB, ABC, SPDB, UnionPay cloud pay). The bank SDKs are not served, so no bank
 * app is reached: startPay answers unpaid (RESULT_UNPAID) on the main thread and reports that
 * code to the channel result listener. Only test code may make it answer paid
 * (HelloThirdPartyPay.setPaidForTest).
 */
package com.cytavel.thirdpartypay.module.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;

public class BasePayPlatform {
    public static final int RESULT_UNPAID = -1;

    private final String platformType;
    private PayChannelResultListener channelResultListener;

    public BasePayPlatform(String platformType) {
        this.platformType = platformType;
    }

    /** Whether the platform can take a payment here; the stand-in has nothing to check. */
    public boolean isSupportPay() {
        return true;
    }

    public void setChannelResultListener(PayChannelResultListener listener) {
        channelResultListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void startPay(Activity activity, Bundle bundle, PayListener listener) {
        String orderInfo = bundle == null ? null : bundle.getString("preOrderInfo");
        boolean paid = HelloThirdPartyPay.isPaidForTest() && !TextUtils.isEmpty(orderInfo);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (channelResultListener != null) {
                channelResultListener.onResult(paid ? "SUCCESS" : String.valueOf(RESULT_UNPAID));
            }
            if (listener == null) {
                return;
            }
            if (paid) {
                listener.onSuccess(platformType);
            } else {
                listener.onFailed(RESULT_UNPAID, "未完成支付");
            }
        });
    }
}
