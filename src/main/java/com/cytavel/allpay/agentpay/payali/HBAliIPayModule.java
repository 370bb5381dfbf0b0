/*
 * Pays through Alipay in one of two ways, chosen by the credential's method. For "HERF" it opens
 * SignAndGrantActivity with the credential params; otherwise it runs PayTask.payV2 on a new
 * thread. The SDK result returns through ResultHandler, which turns the result status into a
 * channel code for channelResultListener and a success or coded failure for payListener. The sign
 * path reports only to payListener, through the activity's callback.
 */
package com.cytavel.allpay.agentpay.payali;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.contanst.PayContants;
import com.cytavel.allpay.agentpay.payali.model.entity.PayResult;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.CredentialData;
import com.cytavel.allpay.sign.SignAndGrantActivity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class HBAliIPayModule extends BasePayModule {

    /**
     * The only message type ResultHandler acts on; any other message is ignored.
     */
    private static final int MESSAGE_PAY_RESULT = 1;


    private ResultHandler resultHandler = null;

    public HBAliIPayModule(Activity activity) {
        super(activity);
    }


    private void payWithAliSdk(final String payInfo) {
        // Created on the thread that calls this method, so the default Handler constructor binds
        // it to that thread's Looper and results are handled there, not on the worker thread.
        resultHandler = new ResultHandler(mActivity);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);

                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = MESSAGE_PAY_RESULT;
                // The raw result map travels as msg.obj and is cast back in
                // ResultHandler.PayResult.
                msg.obj = result;
                resultHandler.sendMessage(msg);

            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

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
        // Both stay empty without a credential, which selects the SDK path with an empty payInfo.
        String tradeNo = "";
        String method = "";
        if (credentialData != null) {
            tradeNo = credentialData.getParams();
            method = credentialData.getMethod();
        }

        // Any method other than "HERF", including the empty default, takes the SDK path.
        if (!"HERF".equals(method)) {
            payWithAliSdk(tradeNo);
        } else {
            Intent aliSignInIntent = new Intent(mActivity, SignAndGrantActivity.class);
            try {
                // Checks the manifest first. With no resolvable activity it fails with
                // ERROR_CODE_ACTIVITY_MISSING instead of starting.
                ResolveInfo resolveInfo = mActivity.getPackageManager().resolveActivity(aliSignInIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfo == null) {
                    if (payListener != null) {
                        payListener.onFail(PayContants.ERROR_CODE_ACTIVITY_MISSING, PayContants.SIGN_ACTIVITY_NOT_REGISTERED_MESSAGE);
                    }
                    return;
                }

                // channelResultListener gets nothing on this path; only payListener is told.
                SignAndGrantActivity.start(mActivity, tradeNo, new SignAndGrantActivity.Callback() {
                    @Override
                    public void onSuccess() {
                        if (payListener != null) {
                            payListener.onSuccess("SUCCESS");
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String message) {
                        if (payListener != null) {
                            // The activity's error code and message are forwarded unchanged.
                            payListener.onFail(errorCode, message);
                        }
                    }
                });


            } catch (ActivityNotFoundException e) {
                // An ActivityNotFoundException is only logged, so payListener gets no result in
                // that case.
                e.printStackTrace();
            }

        }

    }

    /**
     * Overrides the base check so this module always reports that it can start.
     */
    @Override
    protected boolean canStart() {
        return true;
    }

    /**
     * An inner class, so it reads the outer module's payListener and channelResultListener when a
     * result arrives.
     */
    private class ResultHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep the activity alive. A cleared reference
         * drops the result silently.
         */
        private WeakReference<Context> contextRef;

        ResultHandler(Context activity) {
            contextRef = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == MESSAGE_PAY_RESULT) {
                PayResult(message);

            }
        }

        private void PayResult(Message message) {
            PayResult payResult = new PayResult((Map<String, String>) message.obj);
            payResult.getResult();
            // Only resultStatus decides the outcome.
            String resultStatus = payResult.getResultStatus();
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            // With no payListener, the method returns before channelResultListener too, so neither
            // is notified.
            if (payListener == null) {
                return;
            }

            if (channelResultListener != null) {
                // For example, status "9000" sends "SUCCESS" to the channel listener, while "6001"
                // is sent as "6001" unchanged.
                channelResultListener.onChannelResult(TextUtils.equals(resultStatus, "9000") ? "SUCCESS" : resultStatus);
            }

            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                payListener.onSuccess(PayContants.PAY_SUCCESS_MESSAGE);
            } else {
                // 8000 and 5000 map to ERROR_CODE_PROCESSING. 6004 shares the 8000 message but
                // uses ERROR_CODE_PAY_FAILED.
                if (TextUtils.equals(resultStatus, "8000")) {
                    payListener.onFail(PayContants.ERROR_CODE_PROCESSING, "支付结果处理中，请勿重复支付，稍后再查询支付结果");
                } else if (TextUtils.equals(resultStatus, "4000")) {
                    payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, "支付失败");
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    payListener.onFail(PayContants.ERROR_CODE_PROCESSING, "支付失败，错误码5000");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, PayContants.PAY_CANCELLED_MESSAGE);
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, "网络异常，请稍后再试");
                } else if (TextUtils.equals(resultStatus, "6004")) {
                    payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, "支付结果处理中，请勿重复支付，稍后再查询支付结果");
                } else {
                    // Any other status, including null, fails with the status appended to the
                    // message. For example, "7000" ends the message with 7000.
                    payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, "支付失败，错误码" + resultStatus);
                }
            }
        }
    }


}
