/*
 * Sends analytics events for internal payment failures through HiUBT, using the first order in the
 * AggregateData when there is one. Each method builds an event, adds the status and order fields,
 * and tracks it inside a try block with an empty catch, so a tracking error never reaches the
 * caller.
 */
package com.cytavel.allpay.paycomponent.ubt

import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.PageViewEvent

import kotlin.jvm.JvmStatic

/**
 * 内部异常埋点
 */
object HBAllPayManagerTrack {

    /**
     * 内部合并接口异常埋点
     */
    @JvmStatic
    fun traceChannelResult(code: String?, aggregateData: AggregateData?) {
        try {
            val pointUbtEvent = BasePointUbtEvent("apmError_PaySdk", "platform")
            // With null aggregateData only statusCode is added; business line and channel are
            // added even when there are no orders.
            aggregateData?.let { data ->
                pointUbtEvent.putParam("business_line_code", data.businessType)
                pointUbtEvent.putParam("fund_channels", data.channel)
                if (!data.ordersData.isNullOrEmpty()) {
                    // Only the first order is recorded, even when ordersData holds several.
                    pointUbtEvent.putParam("business_trade_no", data.ordersData[0].orderId)
                    pointUbtEvent.putParam("order_voucher_no", data.ordersData[0].guid)
                }
            }
            pointUbtEvent.putParam("statusCode", code ?: "")
            HiUBT.getInstance().track(pointUbtEvent)
        } catch (e: Exception) {
        }
    }


    /**
     * 内部业务异常埋点
     */
    @JvmStatic
    fun traceConfirmPayFail(code: String?, msg: String?, aggregateData: AggregateData?) {
        try {
            val ubtPageEvent = PageViewEvent("platform", "PaymentError")
            ubtPageEvent.putBusinessInfo("ApiName", "com.alphapay.paymentOrder.pay")
            // A null code becomes the text "null" through Kotlin's nullable toString.
            ubtPageEvent.putBusinessInfo("ErrorCode", code.toString())
            ubtPageEvent.putBusinessInfo("ErrorMsg", msg ?: "")
            aggregateData?.let { data ->
                data.ordersData?.takeIf { it.isNotEmpty() }?.let {
                    ubtPageEvent.putBusinessInfo("business_trade_no", data.ordersData[0].orderId)
                    ubtPageEvent.putBusinessInfo("order_voucher_no", data.ordersData[0].guid)
                    ubtPageEvent.putBusinessInfo("business_line_code", data.businessType)
                    ubtPageEvent.putBusinessInfo("order_amount", data.amount.toString())
                    ubtPageEvent.putBusinessInfo("fund_channels", data.channel)
                }
            }
            HiUBT.getInstance().track(ubtPageEvent as BaseUbtEvent)
        } catch (e: Exception) {
        }
    }
}
