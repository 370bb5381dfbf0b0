/*
 * Polls the payment-result endpoint for one order until it reports a paid status or the retry
 * budget runs out, then calls at most one of the supplied success or failure callbacks.
 * startPolling schedules a query on a main-thread Handler. queryOrderStatus sends the request on
 * an IO thread and handles the answer on the main thread, and any unpaid or failed answer calls
 * startPolling again. pollCount, handler and startTime are instance state shared across these
 * rounds, and pollCount is reset to 0 at each final outcome. If the held Activity is gone,
 * finishing or destroyed, the chain stops without calling either callback.
 */
package com.cytavel.allpay.paycomponent.order

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.cytavel.allpay.agentpay.payboc.model.api.BOCPayConfigRequest
import com.cytavel.allpay.agentpay.payboc.model.entity.BocPayResultBean
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

/**
 * 轮询查询订单支付状态，直到支付成功或达到最大查询次数
 */
internal class CheckOrderStatusHelper(var activityReference: WeakReference<Activity>) {

    /**
     * Number of retries made so far in the current polling run; 0 means the next startPolling
     * queries without delay, and this count is also reported to tracking.
     */
    private var pollCount = 0
    /**
     * Created lazily on the main looper in startPolling and reused for every scheduled query.
     */
    private var handler: Handler? = null
    /**
     * Set only while it is 0, so the tracked elapsed time is measured from the first startPolling
     * call on this instance.
     */
    private var startTime: Long = 0

    /**
     * 查询订单状态
     */
    private fun queryOrderStatus(
        guid: String?,
        orderId: String?,
        businessType: String?,
        onSuccess: () -> Unit,
        resultMessage: String?,
        maxCount: Int,
        interval: Long,
        onFailed: (Int, String?) -> Unit
    ) {
        val payService = HelloAllPayNetClient.create(
            PayComponetService::class.java
        )
        // Null orderId and businessType are sent as empty strings, while guid is passed through as
        // given.
        val requestEntity = BOCPayConfigRequest()
        requestEntity.guid = guid
        requestEntity.orderId = orderId ?: ""
        requestEntity.businessType = businessType ?: ""

        payService.queryBocPayResult(requestEntity)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<BocPayResultBean>() {
                override fun onApiSuccess(o: BocPayResultBean) {
                    handleBocResult(o)
                }

                private fun handleBocResult(bocPayResultBean: BocPayResultBean) {
                    super.onApiSuccess(bocPayResultBean)
                    // Checked after super.onApiSuccess, so a result that arrives after the screen
                    // is closed triggers no callback, no tracking and no further polling, and
                    // pollCount is left unchanged.
                    if (isActivityGone(activityReference)) return
                    // payStatus 1 is the only value treated as paid; any other value counts as not
                    // yet paid and may lead to a retry.
                    if (bocPayResultBean.payStatus == 1) {//支付成功
                        onSuccess()
                        // Tracked before pollCount is reset, so the event carries the number of
                        // retries that were needed.
                        trackResultInquire(true, resultMessage)
                        pollCount = 0
                    } else if (pollCount < maxCount) {
                        pollCount++
                        startPolling(
                            resultMessage,
                            maxCount,
                            businessType,
                            interval,
                            orderId,
                            guid,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        //支付状态失败
                        trackResultInquire(false, resultMessage)
                        pollCount = 0
                        // -1009 with an empty message is the only failure code this class reports,
                        // both for exhausted retries and for login failure.
                        onFailed(-1009, "")
                    }
                }

                // A login or token problem ends polling at once, without retrying and without
                // checking whether the Activity is still alive.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    trackResultInquire(false, resultMessage)
                    pollCount = 0
                    onFailed(-1009, "")
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityGone(activityReference)) return
                    // Request errors share the retry budget with not-yet-paid answers, so any mix
                    // of the two still stops after maxCount retries.
                    if (pollCount < maxCount) {
                        pollCount++
                        startPolling(
                            resultMessage,
                            maxCount,
                            businessType,
                            interval,
                            orderId,
                            guid,
                            onSuccess,
                            onFailed
                        )
                    } else {
                        trackResultInquire(false, resultMessage)
                        pollCount = 0
                        onFailed(-1009, "")
                    }
                }
            })
    }

    private fun trackResultInquire(
        isSuccessful: Boolean,
        resultMessage: String?
    ) {
        // Reports the query API name, the caller's scene text, the retry count, the outcome as
        // "True" or "False", and the milliseconds elapsed since startTime.
        StandardCashierTrack.trackResultInquireTime(
            "com.alphapay.paymentOrder.singleQuery", //参数1:查询支付状态接口名称
            resultMessage ?: "", //参数2：发出请求的场景信息
            pollCount, //参数3:支付状态查询请求次数
            if (isSuccessful) "True" else "False", //参数4:支付结果及状态查询的结果
            (System.currentTimeMillis() - startTime).toString() //参数5:支付流程结束后的响应耗时
        )
    }

    private fun isActivityGone(activityReference: WeakReference<Activity>): Boolean {
        val activity = activityReference.get()
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    fun startPolling(
        resultMessage: String?,
        maxCount: Int,
        businessType: String?,
        interval: Long,
        orderId: String?,
        guid: String?,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        // The first query of a run (pollCount 0) is posted with no delay; each retry waits
        // interval milliseconds.
        val t = if (pollCount == 0) 0L else interval
        // Checked before posting so nothing is scheduled for a closed screen, although the Handler
        // and startTime have already been set by this point.
        if (isActivityGone(activityReference)) return
        handler?.postDelayed({
            queryOrderStatus(
                guid,
                orderId,
                businessType,
                onSuccess,
                resultMessage,
                maxCount,
                interval,
                onFailed
            )
        }, t)
    }
}
