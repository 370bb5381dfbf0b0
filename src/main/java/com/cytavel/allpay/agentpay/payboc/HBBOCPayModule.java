/*
 * Starts a third-party app payment for the channel named in a pre-order bundle and reports the
 * outcome to the inherited payListener. doPay maps the channel to a platform, hands it the
 * credential params and relays the platform's channel results. When the platform fails with code
 * -110, doPay calls queryPayStatus, which asks the server for the first order's status on an IO
 * thread and delivers the answer on the main thread. startTime is set when a query starts and read
 * by reportQueryResult, so each query outcome is tracked with its elapsed milliseconds.
 */
package com.cytavel.allpay.agentpay.payboc;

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

public class HBBOCPayModule extends BasePayModule {
    /**
     * Millisecond timestamp of the latest server query start, read by reportQueryResult to compute
     * the tracked duration.
     */
    private Long startTime = 0L;

    public HBBOCPayModule(Activity context) {
        super(context);
    }

    /**
     * Sends an inquiry-time tracking event in which needJump becomes the string True or False. The
     * duration is now minus startTime, so a start at 1000 and a report at 1450 tracks 450.
     */
    private void reportQueryResult(Boolean needJump, String channel){
        String duration = String.valueOf(System.currentTimeMillis() - startTime);
        StandardCashierTrack.INSTANCE.trackResultInquireTime("com.alphapay.paymentOrder.singleQuery",channel,0,
                needJump?"True":"False",duration );
    }

    private void queryPayStatus(List<OrderInfoBean> orders, final String channel) {
        startTime = System.currentTimeMillis();
        // Only the first order is queried, and the caller has already checked that the list is
        // non-empty and that its first entry is non-null.
        OrderInfoBean orderInfoBean = orders.get(0);
        BOCPayConfigRequest alipayWalletPayConfigRequest = new BOCPayConfigRequest();
        alipayWalletPayConfigRequest.setGuid(orderInfoBean.getGuid());
        alipayWalletPayConfigRequest.setOrderId(orderInfoBean.getOrderId());
        alipayWalletPayConfigRequest.setBusinessType(orderInfoBean.getBusinessType());
        // The request runs on an IO thread and the callbacks run on the main thread, so the
        // listeners may update the UI.
        HelloAllPayNetClient.INSTANCE.create(PayComponetService.class).queryBocPayResult(alipayWalletPayConfigRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiObserver() {
            public void handleResult(BocPayResultBean o) {
                // Calls the base onApiSuccess directly, because this class's own onApiSuccess
                // override forwards here and calling it would loop.
                super.onApiSuccess(o);
                // Only status 1 counts as paid. Any other value is reported as -1008, meaning the
                // result is still being confirmed, and is tracked with needJump false.
                if (o.getPayStatus() == 1) {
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
                // Casts the untyped result to BocPayResultBean, so a response of any other type
                // throws ClassCastException here.
                handleResult((BocPayResultBean) o);
            }
        });
    }

    @Override
    public void doPay(Bundle data) {
        // doPay returns without notifying payListener when the bundle, the component data or the
        // mapped platform type is missing.
        if (data == null) {
            return;
        }
        ComponentData payPreOrderData = (ComponentData) data.getSerializable("preOrderInfo");
        if (payPreOrderData == null) {
            return;
        }
        CredentialData credentialData = payPreOrderData.getCredential();
        // Stays empty when no credential is attached.
        String preOrderInfo = "";
        if (credentialData != null) {
            preOrderInfo = credentialData.getParams();
        }
        String payPlatformType = PayPlatformTypeTransfer.mapChannelToPlatform(payPreOrderData.getChannel());
        if (TextUtils.isEmpty(payPlatformType)) {
            return;
        }
        final List<OrderInfoBean> orders = payPreOrderData.getOrders();
        // When no platform exists for the type, nothing is reported to payListener.
        BasePayPlatform payPlatform = HelloThirdPartyPay.getPlatform(this.mActivity, payPlatformType);
        if (payPlatform != null) {
            if (payPlatform.isSupportPay()) {
                // Relays the platform's raw channel results to the inherited
                // channelResultListener, separately from the final pay outcome.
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
                payPlatform.startPay(mActivity, bundle, new PayListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // Casts the platform result to String, but onConfirming ignores it and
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
                        // On -110 the pay status is looked up from the server
                        if (errorCode == -110) {
                            // Without a usable first order the server cannot be queried, so the
                            // flow ends with -1003 and an empty message.
                            if (EmptyUtils.isEmpty(orders) || orders.get(0) == null) {
                                if (payListener != null) {
                                    payListener.onFail(-1003, "");
                                }
                                return;
                            }
                            queryPayStatus(orders, payPreOrderData.getChannel());
                        } else {
                            // Every other platform error becomes -1999, keeping the platform's own
                            // message.
                            if (payListener != null) {
                                payListener.onFail(-1999, errorMsg);
                            }
                        }
                    }
                });
            } else {
                // When isSupportPay is false, the module reports -1999 with a message asking the
                // user to choose another payment method.
                if (payListener != null) {
                    payListener.onFail(-1999, "您未安装该支付渠道APP，请使用其他方式支付");
                }
            }
        }
    }
}
