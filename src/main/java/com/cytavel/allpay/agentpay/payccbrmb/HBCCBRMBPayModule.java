/*
 * Runs a third-party app payment for a pre-order bundle, tags the request as CCB_RMB_PAY, and
 * reports the outcome to the inherited payListener. doPay maps the channel to a platform, passes
 * the credential params and relays channel results. Any platform failure falls back to
 * queryPayStatus, which asks the server for the first order's status on an IO thread and answers
 * on the main thread. startTime is written when a query begins and read by reportQueryResult,
 * which tracks each query outcome with its elapsed milliseconds. The status query uses the BOC
 * request and result types.
 */
package com.cytavel.allpay.agentpay.payccbrmb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.payboc.model.api.BOCPayConfigRequest;
import com.cytavel.allpay.agentpay.payboc.model.entity.BocPayResultBean;
import com.cytavel.allpay.agentpay.utils.PayPlatformTypeTransfer;
import com.cytavel.allpay.net.HelloAllPayNetClient;
import com.cytavel.allpay.net.PayComponetService;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack;
import com.cytavel.allpay.utils.EmptyUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.thirdpartypay.listener.PayChannelResultListener;
import com.cytavel.thirdpartypay.listener.PayListener;
import com.cytavel.thirdpartypay.module.base.BasePayPlatform;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HBCCBRMBPayModule extends BasePayModule {
    /**
     * Millisecond timestamp of the latest server query start, which reportQueryResult subtracts
     * from the current time.
     */
    private Long startTime = 0L;

    public HBCCBRMBPayModule(Activity context) {
        super(context);
    }

    /**
     * Tracks the inquiry with needJump written as True or False. A query started at 2000 and
     * answered at 2300 reports a duration of 300.
     */
    private void reportQueryResult(Boolean needJump, String channel){
        String duration = String.valueOf(System.currentTimeMillis() - startTime);
        StandardCashierTrack.INSTANCE.trackResultInquireTime("com.alphapay.paymentOrder.singleQuery",channel,0,
                needJump?"True":"False",duration);
    }

    private void queryPayStatus(List<OrderInfoBean> orders, final String channel) {
        startTime = System.currentTimeMillis();
        // Reads only the first order, which doPay has already checked is present and non-null.
        OrderInfoBean orderInfoBean = orders.get(0);
        BOCPayConfigRequest alipayWalletPayConfigRequest = new BOCPayConfigRequest();
        alipayWalletPayConfigRequest.setGuid(orderInfoBean.getGuid());
        alipayWalletPayConfigRequest.setOrderId(orderInfoBean.getOrderId());
        alipayWalletPayConfigRequest.setBusinessType(orderInfoBean.getBusinessType());
        // The request is subscribed on an IO thread and observed on the main thread, so listener
        // callbacks arrive on the UI thread.
        HelloAllPayNetClient.INSTANCE.create(PayComponetService.class).queryBocPayResult(alipayWalletPayConfigRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
            public void handleResult(BocPayResultBean result) {
                // Uses super.onApiSuccess because this observer's onApiSuccess override calls
                // handleResult, and a plain call would recurse.
                super.onApiSuccess(result);
                // Status 1 is the only paid value. Anything else yields -1008, meaning the result
                // is still being confirmed, with needJump false.
                if (result.getPayStatus() == 1) {
                    if (payListener != null) {
                        payListener.onSuccess("");
                    }
                    reportQueryResult(true, channel);

                } else {
                    if (payListener != null) {
                        payListener.onFail(-1008, "支付结果确认中，如已支付请勿重试");
                    }
                    reportQueryResult(false, channel);
                }
            }

            @Override
            public void notLoginOrTokenInvalid() {
                super.notLoginOrTokenInvalid();
                if (payListener != null) {
                    payListener.onFail(-1002, "用户未登录");
                }
                reportQueryResult(false, channel);
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                super.onApiFailed(errorCode, errorMsg);
                if (payListener != null) {
                    payListener.onFail(errorCode, errorMsg);
                }
                reportQueryResult(false, channel);
            }

            @Override
            public void onApiSuccess(Object o) {
                // The untyped success result is cast to BocPayResultBean, so a body of any other
                // type throws ClassCastException.
                handleResult((BocPayResultBean) o);
            }
        });
    }

    @Override
    public void doPay(Bundle data) {
        // A null bundle, null component data or unmapped channel ends doPay silently, with no
        // listener call.
        if (data == null) {
            return;
        }
        final ComponentData payPreOrderData = (ComponentData) data.getSerializable("preOrderInfo");
        if (payPreOrderData == null) {
            return;
        }
        CredentialData credentialData = payPreOrderData.getCredential();
        // Remains empty if the pre-order carries no credential.
        String preOrderInfo = "";
        if (credentialData != null) {
            preOrderInfo = credentialData.getParams();
        }
        String payPlatformType = PayPlatformTypeTransfer.mapChannelToPlatform(payPreOrderData.getChannel());
        if (TextUtils.isEmpty(payPlatformType)) {
            return;
        }
        final List<OrderInfoBean> orders = payPreOrderData.getOrders();
        // A null platform for the type also ends the flow without notifying payListener.
        BasePayPlatform payPlatform = HelloThirdPartyPay.getPlatform(this.mActivity, payPlatformType);
        if (payPlatform != null) {
            if (payPlatform.isSupportPay()) {
                // Forwards intermediate channel results to the inherited channelResultListener,
                // apart from the final success or failure.
                payPlatform.setChannelResultListener(new PayChannelResultListener() {
                    @Override
                    public void onResult(String result) {
                        if (channelResultListener != null) {
                            channelResultListener.onChannelResult(result);
                        }
                    }
                });
                Bundle bundle = new Bundle();
                bundle.putString("preOrderInfo", preOrderInfo);
                // Marks the request with this extra key so the platform can tell this payment flow
                // apart from others.
                bundle.putString("from", "CCB_RMB_PAY");
                payPlatform.startPay(mActivity, bundle, new PayListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // The String cast result is passed to onConfirming, which discards it and
                        // reports success with an empty string.
                        onConfirming((String) o);
                    }

                    public void onConfirming(String s) {
                        if (payListener != null) {
                            payListener.onSuccess("");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Any failure falls back to looking up the pay status from the server
                        if (EmptyUtils.isEmpty(orders) || orders.get(0) == null) {
                            // With no usable first order there is nothing to query, so the failure
                            // is reported as -1003 with an empty message.
                            if (payListener != null) {
                                payListener.onFail(-1003, "");
                            }
                            return;
                        }
                        // Reached for every platform error code, so the server status, not the
                        // platform error, decides the reported outcome.
                        queryPayStatus(orders, payPreOrderData.getChannel());
                    }
                });
            } else {
                // An unsupported platform is reported as -1999 with a message telling the user to
                // choose another payment method.
                if (payListener != null) {
                    payListener.onFail(-1999, "您未安装该支付渠道APP，请使用其他方式支付");
                }
            }
        }
    }

}
