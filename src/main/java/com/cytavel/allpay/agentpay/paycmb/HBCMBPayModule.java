/*
 * Runs a payment through the third-party pay library for the channel named in the pre-order. doPay
 * turns the order's extra data into JSON, maps its channel to a platform type and asks
 * HelloThirdPartyPay for that platform. The platform's raw channel results go to
 * channelResultListener, while its outcome is reduced to payListener success with an empty string,
 * or failure with code -1999. A missing bundle, order, platform type or platform ends the call
 * without any callback.
 */
package com.cytavel.allpay.agentpay.paycmb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.utils.JsonUtils;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

public class HBCMBPayModule extends BasePayModule {

    public HBCMBPayModule(Activity activity) {
        super(activity);
    }

    @Override
    public void doPay(Bundle extra) {
        if (extra == null) {
            return;
        }
        ComponentData preOrderInfo = (ComponentData)extra.getSerializable("preOrderInfo");
        if (preOrderInfo == null) {
            return;
        }
        String preOrderString = JsonUtils.toJson(preOrderInfo.getExtra());
        String platformType = PayPlatformTypeTransfer.mapChannelToPlatform(preOrderInfo.getChannel());
        if (TextUtils.isEmpty(platformType)) {
            return;
        }

        BasePayPlatform basePayPlatform =HelloThirdPartyPay.getPlatform(mActivity, platformType);
        if (basePayPlatform != null) {
            // A platform that reports it cannot pay, such as when its app is absent, fails at once
            // with -1999. ABC_PAY gets its own message and every other type gets the generic one.
            if (!basePayPlatform.isSupportPay()) {
                if (payListener != null) {
                    //支持农行,但未安装ABC app
                    payListener.onFail(-1999,
                            platformType.equals("ABC_PAY") ?
                                    "您未安装农行APP，请使用其他方式支付" :
                                    "您未安装该支付渠道APP，请使用其他方式支付");
                }
                return;
            }
            // Registered before startPay, so results the platform emits during the payment reach
            // the channel listener unchanged.
            basePayPlatform.setChannelResultListener(new PayChannelResultListener() {
                @Override
                public void onResult(String channelResultJson) {
                    if (channelResultListener != null) {
                        channelResultListener.onChannelResult(channelResultJson);
                    }
                }
            });
            Bundle bundle = new Bundle();
            // The same key is reused, but the order now travels as the JSON string built above
            // rather than as the serialized ComponentData.
            bundle.putString("preOrderInfo", preOrderString);
            basePayPlatform.startPay(mActivity, bundle, new PayListener() {
                public void onPayDone(String platformType) {
                    if (payListener != null) {
                        payListener.onSuccess("");
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (payListener != null) {
                        payListener.onFail(-1999, message);
                    }
                }

                @Override
                public void onSuccess(Object orderInfo) {
                    onPayDone((String) orderInfo);
                }
            });
        }
    }
}
