/*
 * Completes a balance payment whose outcome is already given in the pre-order data. doPay reads
 * the status from the "preOrderInfo" bundle entry and does one of three things: it reports
 * success, reports failure, or, for "processing", polls the order through CheckOrderStatusHelper
 * while a loading dialog shows. notifySuccess and notifyFailure send a result to payListener and
 * channelResultListener, skipping whichever is null. The polling callbacks check that mActivity is
 * still alive before they touch the dialog or report anything.
 */
package com.cytavel.allpay.agentpay.balance;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.hello.pet.R;
import com.cytavel.allpay.agentpay.base.BasePayModule;
import com.cytavel.allpay.agentpay.contanst.PayContants;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.allpay.paycomponent.dialog.PayLoading;
import com.cytavel.allpay.paycomponent.model.entity.ComponentData;
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean;
import com.cytavel.allpay.paycomponent.order.CheckOrderStatusHelper;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public class HBBalancePayModule extends BasePayModule {

    public HBBalancePayModule(Activity activity) {
        super(activity);
    }

    /**
     * Polls only the first order in data. When data has no orders, no polling starts, the loading
     * dialog is dismissed and failure is reported.
     */
    private void checkOrderStatus(ComponentData data) {
        final PayLoading loading = new PayLoading(mActivity);
        String msg = mActivity.getString(R.string.all_pay_balance_pay_checking);
        // The dialog is shown before any order check, so every branch below must dismiss it.
        loading.showHorizontalLoading(msg, true);
        // Default of 3 attempts. It is replaced by the configured value unless any step of the
        // config chain throws, for example when an object along the chain is null.
        int maxRetry = 3;
        try {
            maxRetry = InitDataHolder.getConfig()
                    .getPaySwitchConfig()
                    .getPayWithSignHandler()
                    .getSignCode();
        } catch (Exception ex) {
            // keep the default retry count
        }
        if (data.getOrders() != null && !data.getOrders().isEmpty()) {
            // Orders after the first are never polled.
            final OrderInfoBean orderInfo = data.getOrders().get(0);
            // The helper holds the activity only weakly.
            CheckOrderStatusHelper checkOrderStatusHelper = new CheckOrderStatusHelper(new WeakReference<>(mActivity));
            // Passes the channel, the retry limit and the first order's business type, id and
            // guid. The first callback reports success and the second reports failure.
            checkOrderStatusHelper.startPolling(data.getChannel(), maxRetry, orderInfo.getBusinessType(),
                    3000L, orderInfo.getOrderId(), orderInfo.getGuid(), new Function0() {
                        @Override
                        public Object invoke() {
                            if (isActivityFinishing(mActivity)) {
                                return null;
                            }
                            // Dismissing only after the liveness check avoids touching a dialog
                            // whose activity is gone.
                            loading.dismissHorizontalLoading();
                            notifySuccess();
                            return null;
                        }
                    }, new Function2<Integer, String, Unit>() {
                        @Override
                        public Unit invoke(Integer code, String message) {
                            // Returns before getString, which needs a live activity. A closed
                            // screen therefore gets no failure report.
                            if (isActivityFinishing(mActivity)) {
                                return null;
                            }
                            loading.dismissHorizontalLoading();
                            // The helper's code is kept but paired with a fixed check-failed
                            // message. channelResultListener is not told, unlike in notifyFailure.
                            if (payListener != null) {
                                payListener.onFail(
                                        code,
                                        mActivity.getString(R.string.all_pay_balance_pay_check_failed)
                                );
                            }
                            return null;
                        }
                    });
        } else {
            loading.dismissHorizontalLoading();
            notifyFailure();
        }
    }

    /**
     * Success carries an empty string to payListener and the literal "SUCCESS" to the channel
     * listener.
     */
    private void notifySuccess() {
        if (payListener != null) {
            payListener.onSuccess("");
        }
        if (channelResultListener != null) {
            channelResultListener.onChannelResult("SUCCESS");
        }
    }

    private void notifyFailure() {
        if (payListener != null) {
            payListener.onFail(PayContants.ERROR_CODE_PAY_FAILED, "支付失败");
        }
        if (channelResultListener != null) {
            channelResultListener.onChannelResult(PayContants.FAILURE_CODE);
        }
    }

    @Override
    public void doPay(Bundle args) {
        // A null bundle or a missing preOrderInfo returns without any callback, so the caller
        // hears nothing.
        if (args == null) {
            return;
        }

        ComponentData orderInfo = (ComponentData) args.getSerializable("preOrderInfo");
        if (orderInfo == null) {
            return;
        }

        String status = orderInfo.getStatus();
        // A null or empty status counts as failure.
        if (TextUtils.isEmpty(status)) {
            notifyFailure();
            return;
        }

        // Matching ignores case, so "Success" and "PROCESSING" both match. Any other value, such
        // as "failed", falls through to notifyFailure.
        if (status.equalsIgnoreCase("success")) {
            notifySuccess();
        } else if (status.equalsIgnoreCase("processing")) {
            checkOrderStatus(orderInfo);
        } else {
            notifyFailure();
        }
    }

    /**
     * Returns true once the activity is finishing or already destroyed. The polling callbacks use
     * it to drop late results.
     */
    public boolean isActivityFinishing(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
