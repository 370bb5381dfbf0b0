/*
 * Provides two entry points for the pre-cashier step: one shows a payment-method dialog through
 * PreCashierDialogHelper, and the other fetches the available payment channels and returns a
 * result on the main thread. The fetch builds its request with PreCashierDataHelper, sends it on
 * an IO thread, and turns each outcome into a single callback call carrying a built result, a
 * default result, or null.
 */
package com.cytavel.allpay.precashier

import android.app.Activity

import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierDialogRequest
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.precashier.helper.PreCashierDataHelper
import com.cytavel.allpay.precashier.helper.PreCashierDialogHelper
import com.cytavel.networking.http.core.callback.ApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PreCashier {

    /**
     * 显示弹窗
     *@param context 当前页面的上下文Activity,
     *@param request 业务的参数
     *@param callback 弹窗选择后的回调方法，回调中会携带付费方式信息至调用方
     */
    fun showDialog(context: Activity, request: PreCashierDialogRequest, callback: ((PayTypeBean?) -> Unit)) {
        // A new helper is created for each call, so this object keeps no dialog state.
        val preCashierDialogHelper = PreCashierDialogHelper()
        preCashierDialogHelper.showDialog(context, request, callback)
    }

    /**
     *@param context 当前页面的上下文Activity,
     *@param model 业务的参数
     *@param callback 支付方式请求后的回调方法
     */
    fun getPreCashierChannelData(context: Activity, model: PreCashierRequest, callback: ((PreCashierChannelDataResult?) -> Unit)){
        // The request model is built from the Activity and the caller's request before
        // subscribing.
        HelloAllPayNetClient.create(PayComponetService::class.java)
            .getPayTypeList(PreCashierDataHelper.getPayTypeRequestModel(context, model))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PayTypeData>() {
                override fun onApiSuccess(o: PayTypeData) {
                    handleChannelData(o)
                }

                private fun handleChannelData(data: PayTypeData) {
                    // super.onApiSuccess runs first, so any base-class handling happens before the
                    // caller receives the data.
                    super.onApiSuccess(data)
                    val channelList = data.channelList
                    // A null or empty channel list gives null, the same value a 4005 failure
                    // gives, so the caller cannot tell these two cases apart.
                    if (channelList == null || channelList.isEmpty()){
                        callback.invoke(null)
                    }else{
                        // The result is built from the request's amount and the full response.
                        callback.invoke(PreCashierDataHelper.getPreCashierChannelDataResult(model.amount, data))
                    }
                }

                override fun notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid()
                    // A login or token problem falls back to the default channel data instead of
                    // null.
                    callback.invoke(PreCashierDataHelper.getDefaultChannelDataResult())
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    // Only code 4005 yields null; every other failure code yields the default
                    // result, so 4005 gives null while 500 gives the default result.
                    val result = 4005 == code

                    callback.invoke(if (result){
                        null //直接返回null
                    } else PreCashierDataHelper.getDefaultChannelDataResult())
                }
            })
    }
}
