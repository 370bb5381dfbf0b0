/*
 * Polls the server for a balance-payment signing result until it reads "Y", runs out of retries,
 * or hits a login failure. It reports the outcome through the onSuccess/onFailed lambdas. Each
 * retry calls startQuery again after a 3000 ms delay on the main-thread handler. attemptCount
 * carries the state between attempts and drives the delay, the retry limit and the tracked attempt
 * number. On every terminal outcome the helper records tracking with the elapsed time since the
 * first attempt and resets attemptCount to 0, so the same instance can run another query.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.model.entity.BalanceSignResultData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.api.GetBalanceSignResultRequest
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class GetBalanceSignResultHelper(activityReference: WeakReference<Activity>, retryCount: Int) {

    var activityRef: WeakReference<Activity>
    /**
     * The number of retries after the first request; maxRetry 3 allows up to 4 requests.
     */
    var maxRetry: Int
    private var attemptCount = 0
    private var handler: Handler? = null
    private var startTime = 0L

    init {
        this.activityRef = activityReference
        this.maxRetry = retryCount
    }

    private fun trackResultInquire(isSuccess: Boolean) {
        StandardCashierTrack.trackResultInquireTime(
            "com.alphapay.authSignQuery",
            PayTypeEnum.ALL_BALANCE_PAY.channelCode,
            attemptCount,
            if (isSuccess) "True" else "False",
            (System.currentTimeMillis() - startTime).toString()
        )
    }

    /**
     * 检查Activity是否已被销毁
     */
    private fun checkActivityGone(reference: WeakReference<Activity>): Boolean {
        val activity = reference.get()
        // A cleared reference counts as gone, just like a destroyed or finishing activity.
        return activity?.isDestroyed ?: true || activity?.isFinishing ?: true
    }

    /**
     * 初始化及开始查询
     */
    fun startQuery(queryId: String?, onSuccess: () -> Unit, onFailed: (errorCode: Int, errorMsg: String) -> Unit) {
        // The first attempt runs at once and each retry waits 3000 ms; for maxRetry 3 the last
        // request goes out about 9 s after the first.
        val delayMillis = if (attemptCount == 0) 0L else 3000L

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // When the activity is gone, polling stops silently and neither lambda is called.
        if (checkActivityGone(activityRef)) return

        // Set on the first request of each query, so the tracked duration spans all its attempts.
        if (attemptCount == 0) {
            startTime = System.currentTimeMillis()
        }
        handler?.postDelayed({
            HelloAllPayNetClient.create(PayComponetService::class.java)
                .getBalanceSignResult(GetBalanceSignResultRequest(queryId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<BalanceSignResultData>() {
                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()
                        // A login or token failure is not retried; it fails at once with
                        // NOT_LOGIN.
                        if (checkActivityGone(activityRef)) return
                        // Tracking reads attemptCount, so it must run before the reset to 0.
                        trackResultInquire(false)
                        attemptCount = 0
                        onFailed(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
                    }

                    override fun onApiFailed(errorCode: Int, errorMsg: String?) {
                        super.onApiFailed(errorCode, errorMsg)
                        if (checkActivityGone(activityRef)) return
                        // With maxRetry 2: attemptCount 0 fails, becomes 1 and retries; 1 becomes
                        // 2 and retries; at 2 the limit is reached and TIMEOUT_ERROR is reported.
                        if (attemptCount < maxRetry) {
                            attemptCount++
                            startQuery(queryId, onSuccess, onFailed)
                        } else {
                            trackResultInquire(false)
                            attemptCount = 0
                            onFailed(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                        }
                    }

                    override fun onApiSuccess(data: BalanceSignResultData) {
                        super.onApiSuccess(data)
                        if (checkActivityGone(activityRef)) return
                        // Only the exact string "Y" counts as signed; any other value, including
                        // null, is retried like a failure.
                        if ("Y" == data.signResult) {
                            trackResultInquire(true)
                            onSuccess()
                            attemptCount = 0
                        } else if (attemptCount < maxRetry) {
                            attemptCount++
                            startQuery(queryId, onSuccess, onFailed)
                        } else {
                            trackResultInquire(false)
                            attemptCount = 0
                            onFailed(BalanceSignError.TIMEOUT_ERROR.errorCode, BalanceSignError.TIMEOUT_ERROR.errorMsg)
                        }
                    }

                })
        }, delayMillis)
    }
}
