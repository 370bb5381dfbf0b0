/*
 * Polls the order voucher result for one voucher number until a final status arrives or the
 * retries run out. startPolling stores the callbacks, stamps the start time on the first attempt
 * and posts queryResult to a main-looper Handler. queryResult sends the request on the io
 * scheduler and handles the reply on the main thread. It then either finishes through
 * notifySuccess or notifyFailure or calls startPolling again. attemptCount, startTime and the two
 * callbacks are shared across that loop, and each finish resets attemptCount to 0 so the instance
 * can start a new run.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.api.GetOrderVoucherResultRequest
import com.cytavel.allpay.sign.model.entity.OrderVoucherResultData
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

/**
 * maxRetryCount counts retries after the first query, so a value of 3 allows up to 4 requests;
 * activityReference is checked before each poll and in every response, so a gone screen ends the
 * loop with no callback.
 */
internal class GetOrderVoucherResultHelper(
    var activityReference: WeakReference<Activity>,
    var maxRetryCount: Int
) {
    //当前查询次数
    private var attemptCount = 0
    // 轮训查询结果结果
    private var handler: Handler? = null
    //记录耗时
    private var startTime: Long = 0
    //失败回调
    private var failureCallback: ((code: Int, msg: String) -> Unit)? = null
    //成功回调
    private var successCallback: (() -> Unit)? = null

    //失败处理
    private fun notifyFailure(code: Int, msg: String) {
        // Tracking runs before the reset so the reported attemptCount and duration belong to the
        // run that just ended.
        trackInquireTime(false)
        attemptCount = 0
        failureCallback?.invoke(code, msg)
    }

    //成功处理
    private fun notifySuccess() {
        trackInquireTime(true)
        successCallback?.invoke()
        attemptCount = 0
    }

    /**
     * Reports attemptCount as the number of retries already made, e.g. 0 when the first query
     * returned a final status.
     */
    private fun trackInquireTime(success: Boolean) {
        StandardCashierTrack.trackResultInquireTime(
            scenario = "alphapay.ordervoucher.query",
            busPayType = "107",
            attemptCount = attemptCount,
            success = if (success) "True" else "False",
            duration = (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * True when the Activity was collected, is finishing or is destroyed; callers then return
     * without invoking either callback.
     */
    private fun isActivityInvalid(activityReference: WeakReference<Activity>): Boolean {
        activityReference.get().also {
            if (it == null || it.isDestroyed || it.isFinishing) {
                return true
            }
        }
        return false
    }

    private fun queryResult(
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String) -> Unit
    ) {
        HelloAllPayNetClient.create(PayComponetService::class.java).getOrderVoucherResult(
            GetOrderVoucherResultRequest().also { request ->
                request.orderVoucherNo = orderVoucherNo
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<OrderVoucherResultData>() {
                override fun onApiSuccess(data: OrderVoucherResultData) {
                    super.onApiSuccess(data)
                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    // Only SUCCESS, CLOSE and FAIL end the run; any other status, including null,
                    // falls through to the retry check below.
                    when (data.orderStatus) {
                        "SUCCESS" -> {
                            notifySuccess()
                            return
                        }

                        "CLOSE" -> {
                            notifyFailure(
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_CLOSE_ERROR.errorMsg
                            )
                            return
                        }

                        "FAIL" -> {
                            notifyFailure(
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorCode,
                                ZMPayAfterUseError.ORDER_FAILED_ERROR.errorMsg
                            )
                            return
                        }
                    }
                    // With maxRetryCount = 3, a still-pending status at attemptCount 0, 1 and 2
                    // triggers another poll, and at 3 the run ends with TIMEOUT_ERROR.
                    if (attemptCount < maxRetryCount) {
                        attemptCount++
                        startPolling(orderVoucherNo, onSuccess, onFailed)
                        return
                    }
                    notifyFailure(
                        ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                        ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg
                    )
                }

                // A login or token problem ends the run at once with NOT_LOGIN instead of
                // retrying.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    notifyFailure(
                        ZMPayAfterUseError.NOT_LOGIN.errorCode,
                        ZMPayAfterUseError.NOT_LOGIN.errorMsg
                    )
                }

                // Request or API errors count as attempts just like a pending status, so they use
                // the same retry budget before timing out.
                override fun onApiFailed(code: Int, msg: String) {
                    super.onApiFailed(code, msg)
                    if (isActivityInvalid(activityReference)) {
                        return
                    }
                    if (attemptCount < maxRetryCount) {
                        attemptCount++
                        startPolling(orderVoucherNo, onSuccess, onFailed)
                    } else {
                        notifyFailure(
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorCode,
                            ZMPayAfterUseError.TIMEOUT_ERROR.errorMsg
                        )
                    }
                }
            })

    }

    /**
     * The handler is created once and reused, while the callbacks are overwritten on every call;
     * notifySuccess and notifyFailure invoke these stored ones, not the parameters that
     * queryResult passes along.
     */
    fun startPolling(
        orderVoucherNo: String,
        onSuccess: () -> Unit,
        onFailed: (code: Int, msg: String) -> Unit
    ) {
        if (isActivityInvalid(activityReference)) {
            return
        }
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        failureCallback = onFailed
        successCallback = onSuccess
        // The first poll runs at once and each retry waits 1500 ms, so maxRetryCount = 3 spends at
        // least 4500 ms waiting before a timeout.
        val delay = if (attemptCount == 0) 0L else 1500L
        // This is set only on the first poll of each run, so the tracked duration covers every retry.
        if (attemptCount == 0) startTime = System.currentTimeMillis()
        handler?.postDelayed({
            queryResult(orderVoucherNo, onSuccess, onFailed)
        }, delay)
    }
}
