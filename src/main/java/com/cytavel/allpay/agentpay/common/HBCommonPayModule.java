/*
 * Hands an order to a third-party payment app. doPay maps the order's channel to a platform type,
 * fetches the matching BasePayPlatform from HelloThirdPartyPay and starts payment with the
 * credential params as the trade data. Channel codes from the platform are relayed to
 * channelResultListener, and its success or failure is relayed to payListener.
 */
package com.cytavel.allpay.agentpay.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.contanst.PayContants;
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

public class HBCommonPayModule extends BasePayModule {

    public HBCommonPayModule(Activity activity) {
        super(activity);
    }

    @Override
    public void doPay(Bundle args) {
        if (args == null) {
            return;
        }
        ComponentData orderInfo = (ComponentData) args.getSerializable("preOrderInfo");
        if (orderInfo == null) {
            return;
        }
        CredentialData credentialData = orderInfo.getCredential();
        // Stays empty when the order has no credential, and the empty string is still passed to
        // startPay.
        String tradeNo = "";
        if (credentialData != null) {
            tradeNo = credentialData.getParams();
        }

        String platformType = PayPlatformTypeTransfer.mapChannelToPlatform(orderInfo.getChannel());
        // An unmapped channel ends doPay without notifying any listener, as does a null platform
        // below.
        if (TextUtils.isEmpty(platformType)) {
            return;
        }
        BasePayPlatform payPlatform = HelloThirdPartyPay.getPlatform(mActivity, platformType);
        if (payPlatform != null) {
            // When the platform reports it cannot pay, fail with ERROR_CODE_NOT_INSTALLED. ABC_PAY
            // gets its own message naming its app; every other type gets a generic install prompt.
            if (!payPlatform.isSupportPay()) {
                if (payListener != null) {
                    payListener.onFail(PayContants.ERROR_CODE_NOT_INSTALLED, platformType.equals("ABC_PAY") ?
                            "您未安装农行APP，请使用其他方式支付" : "您未安装该支付渠道APP，请使用其他方式支付");
                }
                return;
            }
            // Registered before startPay, so channel codes emitted during payment reach
            // channelResultListener unchanged.
            payPlatform.setChannelResultListener(new PayChannelResultListener() {
                @Override
                public void onResult(String code) {
                    if (channelResultListener != null) {
                        channelResultListener.onChannelResult(code);
                    }
                }
            });
            Bundle startPayBundle = new Bundle();
            // The platform receives the trade params as a String under the same key that held a
            // ComponentData on the way in.
            startPayBundle.putString("preOrderInfo", tradeNo);
            payPlatform.startPay(mActivity, startPayBundle, new PayListener<String>() {
                @Override
                public void onSuccess(String data) {
                    if (payListener != null) {
                        // Success always forwards an empty string and drops the platform's data.
                        payListener.onSuccess("");
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    if (payListener != null) {
                        // The platform's message is kept, but its errorCode is replaced with
                        // ERROR_CODE_NOT_INSTALLED.
                        payListener.onFail(PayContants.ERROR_CODE_NOT_INSTALLED, message);
                    }
                }
            });
        }

    }
}
