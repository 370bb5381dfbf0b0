/*
 * Sends a freeze request to the payment service and, for the one supported channel, passes the
 * returned parameters to a payment module. startFreeze copies the FreezeModel fields into a
 * FreezeRequest. A success response is routed by channel code to startAliPay, which wraps the
 * parameters in a bundle and starts the module. Network failures, unsupported channels and module
 * results are reported to the optional AggregateResultListener through onSuccess or onFail.
 */
package com.cytavel.allpay.freeze

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.HBAllPayModuleFactoryKt.createPayModule
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.freeze.model.api.FreezeRequest
import com.cytavel.allpay.freeze.model.api.FreezeResponse
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.CredentialData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FreezeBridge(var freezeModel: FreezeModel, var listener: AggregateResultListener? = null) {

    fun startFreeze(context: Activity) {
        val request: FreezeRequest = FreezeRequest()
        request.freezeOrderVoucherNo = freezeModel.freezeOrderVoucherNo
        request.channelCode = freezeModel.channelCode
        request.freezeAmount = freezeModel.freezeAmount
        request.freezeModel = freezeModel.freezeModel
        request.adCode = freezeModel.adCode
        request.cityCode = freezeModel.cityCode
        request.riskSchemeId = freezeModel.riskSchemeId
        request.freezeExtraAmount = freezeModel.freezeExtraAmount

        // subscribeOn runs the request on the IO scheduler wherever it sits in the chain, and
        // observeOn delivers the observer callbacks, and so the listener calls, on the main
        // thread.
        HelloAllPayNetClient
            .create(PayComponetService::class.java)
            .freeze(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : ApiObserver<FreezeResponse>() {

                override fun onApiSuccess(response: FreezeResponse?) {
                    var canHandle = false
                    if (response != null) {
                        // Routing uses the request's channelCode, copied from freezeModel. Only
                        // "106" goes on to startAliPay; every other code is reported as a failure
                        // with -1001.
                        when (request.channelCode) {
                            // 支付宝渠道
                            "106" -> {
                                canHandle = true
                                startAliPay(context, response.freezeParams)
                            }
                            else -> {
                                canHandle = true
                                listener?.onFail(-1001, "不支持的渠道")
                            }
                        }
                    }

                    // Both branches set canHandle, so this failure is reached only when the
                    // response is null.
                    if (canHandle != true) {
                        listener?.onFail(-1001, "授权失败")
                    }
                }

                override fun onApiFailed(code: Int, message: String?) {
                    listener?.onFail(code, message)
                }

            })
    }

    private fun startAliPay(activity: Activity, params: String?) {
        // When createPayModule returns null, the else branch reports -1001 and no module is
        // started.
        val module = createPayModule(activity, PayTypeEnum.ALI_PAY.channelCode)
        if (module != null) {
            val bundle = Bundle()
            val componentData = ComponentData()
            val credential = CredentialData()
            credential.params = params
            componentData.credential = credential
            // The freeze parameters are carried as the credential params of a ComponentData stored
            // under the "preOrderInfo" key.
            bundle.putSerializable("preOrderInfo", componentData)
            module.bundle = bundle
            // Forwards the module's callbacks to the aggregate listener; the success result string
            // is dropped.
            module.payListener = object : IAllPayListener {
                override fun onSuccess(result: String?) {
                    listener?.onSuccess()
                }

                override fun onFail(code: Int, msg: String?) {
                    listener?.onFail(code, msg)
                }
            }
            module.start()
        } else {
            listener?.onFail(-1001, "不支持的渠道")
        }
    }
}
