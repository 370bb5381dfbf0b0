/*
 * Asks the server for the pay-result-page switch of a list of trade numbers and shows a loading
 * dialog while the request runs. The request runs on the IO scheduler and its result comes back on
 * the main thread. Each callback first checks that the host activity is still alive, then
 * dismisses the loader and forwards the outcome to the caller's lambdas. Input that is empty or
 * cannot be converted fails at once with -9999, before any dialog or request.
 */
package com.cytavel.allpay.paycomponent.dialog

import android.app.Activity
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckPayResultPageSwitchHelper(context: Activity) {

    /**
     * Hosts the loading dialog and is checked for liveness before any callback result is
     * forwarded.
     */
    private var pageActivity: Activity = context
    /**
     * Recreated on every query, so only the most recent dialog can be dismissed.
     */
    private var loading: PayLoading? = null

    /**
     * Activity 是否已销毁或正在销毁
     */
    private fun isActivityUnavailable(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * 查询支付结果开关
     * @param businessTradeNos 交易号
     * @param onFailed 对可能存在的异常返回加了个全局唯一Code -9999
     */
    fun queryPayResultSwitch(
        businessTradeNos: ArrayList<String>,
        onSuccess: (PayResultData) -> Unit,
        onFailed: (Int, String?) -> Unit
    ) {
        // A failed conversion gives null, which the check below treats the same as an empty list.
        val businessTradeNoArray = try {
            businessTradeNos.toTypedArray()
        } catch (e: Exception) {
            null
        }
        // For example, an empty list calls onFailed(-9999, "") and returns, with no loader shown
        // and no request sent.
        if (businessTradeNoArray.isNullOrEmpty()) {
            onFailed.invoke(-9999, "")
            return
        }
        loading = PayLoading(pageActivity)
        loading?.showLoading()
        val service = HelloAllPayNetClient.create(PayComponetService::class.java)
        val requestContract = GetPayResultSwitchRequest().apply {
            this.businessTradeNos = businessTradeNoArray
        }
        service.getPayResultSwitch(requestContract)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayResultData>() {
                override fun onApiSuccess(response: PayResultData) {
                    super.onApiSuccess(response)
                    // If the activity is finishing or destroyed, this returns early: the loader is
                    // not dismissed and the caller gets no callback at all.
                    if (isActivityUnavailable(pageActivity)) {
                        return
                    }
                    loading?.dismissLoading()
                    onSuccess.invoke(response)
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    if (isActivityUnavailable(pageActivity)) {
                        return
                    }
                    loading?.dismissLoading()
                    onFailed.invoke(code, msg)
                }

                // A login or token failure goes through onFailed with the fixed code -1002, so
                // callers can tell it apart from ordinary API failures.
                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    if (isActivityUnavailable(pageActivity)) {
                        return
                    }
                    loading?.dismissLoading()
                    onFailed.invoke(-1002, "用户未登录")
                }
            })
    }
}
