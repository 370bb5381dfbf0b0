/*
 * Finishes a payment from a pre-order result, either at once or by polling. doPay reads a
 * ComponentData from the bundle under "preOrderInfo". A status of "success" or "fail", in any
 * case, goes straight to payListener. Any other status shows a loading bar and polls
 * CheckOrderStatusHelper for the first order. The polling callbacks hide the bar and report to
 * payListener only while the activity is neither destroyed nor finishing.
 */
package com.cytavel.allpay.agentpay.common

import android.app.Activity
import android.os.Bundle

import com.hello.pet.R
import com.cytavel.allpay.agentpay.base.BasePayModule
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.order.CheckOrderStatusHelper

import java.lang.ref.WeakReference

class HbCommonDCEPPayModule(activity: Activity) : BasePayModule(activity) {
    private var loading: PayLoading? = null
    var activity = activity

    private fun isActivityInvalid(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    override fun doPay(bundle: Bundle?) {
        if (bundle == null) {
            return;
        }
        // If the bundle has no such entry, doPay returns without calling any listener.
        val preOrderInfo = bundle.getSerializable("preOrderInfo") as ComponentData? ?: return
        val status = preOrderInfo.status

        if (status.equals("success", ignoreCase = true)) {
            payListener?.onSuccess("SUCCESS")
            return
        }

        if (status.equals("fail", ignoreCase = true)) {
            payListener?.onFail(-1999, preOrderInfo.payFailMsg)
            return
        }

        // Only the first order is polled. With an empty or null list, businessType, orderId and
        // guid are all passed as null.
        val orderInfo = preOrderInfo.orders?.getOrNull(0)

        loading = PayLoading(activity)
        loading?.showHorizontalLoading(activity.getString(R.string.all_pay_pay_checking))
        CheckOrderStatusHelper(WeakReference(activity))
            .startPolling(preOrderInfo.channel,InitDataHolder.config?.paySwitchConfig?.payWithSignHandler?.getSignCode()?:3, orderInfo?.businessType, 3 * 1000L, orderInfo?.orderId, orderInfo?.guid, {
                if (isActivityInvalid(activity)) {
                    return@startPolling
                }
                loading?.dismissHorizontalLoading()
                payListener?.onSuccess("SUCCESS")
            }, { errorCode, errorMsg ->
                if (isActivityInvalid(activity)) {
                    return@startPolling
                }
                loading?.dismissHorizontalLoading()
                // The polled errorMsg is dropped, and a fixed string is sent with the errorCode.
                payListener?.onFail(errorCode, activity.getString(R.string.all_pay_error_text))
            })
    }
}
