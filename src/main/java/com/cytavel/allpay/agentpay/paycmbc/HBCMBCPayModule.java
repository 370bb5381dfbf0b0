/*
 * Pays through a web page. doPay opens WebActivity on the credential's URL and params, then waits
 * for a local broadcast on action_pay_status, which PayStatusReceiver turns into a callback. The
 * receiver is registered just before the page opens. As soon as one result has been delivered it
 * is unregistered and its field cleared, so each doPay gets one outcome. Success goes out as
 * channel result SUCCESS and payListener success; failure passes the result code and message
 * through.
 */
package com.cytavel.allpay.agentpay.paycmbc;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.web.WebActivity;
import com.cytavel.evehicle.receiver.PayStatusReceiver;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class HBCMBCPayModule extends BasePayModule {

    private PayStatusReceiver payStatusReceiver;

    public HBCMBCPayModule(Activity activity) {
        super(activity);
    }

    /**
     * Reuses the receiver still held from an earlier doPay instead of creating another, so the
     * callback set later replaces the previous one on that instance.
     */
    private void registerStatusReceiver() {
        if (payStatusReceiver == null) {
            payStatusReceiver = new PayStatusReceiver();
        }
        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(payStatusReceiver, new IntentFilter("action_pay_status"));
    }

    private void unregisterStatusReceiver(){
        if (payStatusReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity)
                    .unregisterReceiver(payStatusReceiver);
            payStatusReceiver = null;
        }
    }

    @Override
    public void doPay(Bundle extra) {
        if (extra == null) {
            return;
        }
        ComponentData preOrderInfo = (ComponentData) extra.getSerializable("preOrderInfo");
        if (preOrderInfo == null) {
            return;
        }
        String url = "";
        String nonceStr = "";
        CredentialData credential = preOrderInfo.getCredential();
        // Without a credential, the URL and params stay empty strings and the page is still opened
        // with them.
        if (credential != null) {
            nonceStr = credential.getParams();
            url = credential.getUrl();
        }
        registerStatusReceiver();
        WebActivity.start(mActivity, url, "民生银行",
                nonceStr, "Origin", preOrderInfo.getOriginUrl());
        // payStatusReceiver is non-null here because registerStatusReceiver has just assigned it.
        payStatusReceiver.setCallback(new Function3<Boolean, Integer, String, Unit>() {
            @Override
            public Unit invoke(Boolean isSuccess, Integer resultCode, String msg) {
                if (isSuccess) {
                    if (channelResultListener != null) {
                        channelResultListener.onChannelResult("SUCCESS");
                    }
                    if (payListener != null) {
                        payListener.onSuccess("支付成功");
                    }
                } else {
                    if (channelResultListener != null) {
                        channelResultListener.onChannelResult(String.valueOf(resultCode));
                    }
                    if (payListener != null) {
                        payListener.onFail(resultCode,msg);
                    }
                }
                // Runs after either branch, so the receiver stops listening after the first result
                // and the next doPay builds a fresh one.
                unregisterStatusReceiver();
                return null;
            }
        });
    }
}
