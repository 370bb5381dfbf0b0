/*
 * Drives the payment of one order, either through a WeChat mini program module or through a
 * channel configured by the server, and reports the outcome to an AggregateResultListener. Callers
 * set the order with setAggregateData, and optionally a PayTypeBean, before calling startPay,
 * which does nothing when no order is set. When the PayTypeBean carries a user name, the request
 * is serialized into a Bundle and passed straight to loadPayModel. Otherwise it goes to the
 * pay-config endpoint behind a loading dialog and PayObserver handles the reply. loadPayModel
 * wires each module's callbacks to the listener and normalizes error codes per channel.
 */
package com.cytavel.allpay

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.HBAllPayModuleFactoryKt.createPayModule
import com.cytavel.allpay.agentpay.listener.IAllPayListener
import com.cytavel.allpay.agentpay.listener.IChannelResultListener
import com.cytavel.allpay.net.HelloAllPayNetClient
import com.cytavel.allpay.net.PayComponetService
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.helper.ConfirmPayHelper
import com.cytavel.allpay.paycomponent.listener.AgentArearCallBackListener
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.utils.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HBAllPayManagerKt(context: Activity) {
    private var activity: Activity = context

    private var payTypeBean: PayTypeBean? = null

    fun getActivity() = activity

    fun setActivity(activity: Activity) {
        this.activity = activity
    }


    private var aggregateListener: AggregateResultListener? = null

    fun getAggregateListener() = aggregateListener

    fun setAggregateListener(aggregateResultListener: AggregateResultListener?) {
        this.aggregateListener = aggregateResultListener
    }

    private var aggregateDataBean: AggregateData? = null

    fun getAggregateData() = aggregateDataBean


    internal fun loadPayModel(activity: Activity, channelCode: String, bundle: Bundle, aggregateResultListener: AggregateResultListener?) {
        // When no module exists for the channel, nothing starts and the listener hears a failure.
        createPayModule(activity, channelCode)?.also { payModule ->
            payModule.bundle = bundle
            payModule.payTypeBean = payTypeBean
            payModule.payListener = object : IAllPayListener {
                override fun onFail(code: Int, message: String) {
                    // For the four bank channels a -1008 becomes -1001 and other codes pass
                    // through, while every other channel reports -1999 whatever its code; for
                    // example -1008 from BCM_RMB_PAY arrives as -1001, and -1008 from the mini
                    // program channel as -1999.
                    var errorCode = code
                    if (channelCode == PayTypeEnum.BOC_BANK_PAY.channelCode) {
                        if (errorCode == -1008) {
                            errorCode = -1001
                        }
                    } else if (channelCode == PayTypeEnum.CCB_RMB_PAY.channelCode) {
                        if (errorCode == -1008) {
                            errorCode = -1001
                        }
                    } else if (channelCode == PayTypeEnum.CCB_DC_PAY.channelCode) {
                        if (errorCode == -1008) {
                            errorCode = -1001
                        }
                    } else if (channelCode == PayTypeEnum.BCM_RMB_PAY.channelCode) {
                        if (errorCode == -1008) {
                            errorCode = -1001
                        }
                    } else {
                        errorCode = -1999
                    }
                    aggregateResultListener?.onFail(errorCode, message)
                }

                // The module's result string is dropped; the listener learns only that the payment
                // succeeded.
                override fun onSuccess(result: String) {
                    aggregateResultListener?.onSuccess()
                }
            }
            payModule.channelResultListener = object : IChannelResultListener {
                override fun onChannelResult(payMold: String?) {
                    // Reads aggregateDataBean when the callback fires, so the trace uses whatever
                    // order is set at that moment.
                    HBAllPayManagerTrack.traceChannelResult(payMold, aggregateDataBean)
                }

            }
            payModule.start()
        } ?: aggregateResultListener?.onFail(-1001, "不支持的渠道")
    }

    fun setPayTypeBean(payTypeBean: PayTypeBean?) {
        this.payTypeBean = payTypeBean
    }

    fun getPayTypeBean() = payTypeBean

    /**
     * Merges the two extension maps with the PayTypeBean's entries put last, so they win on a
     * shared key; for example request {a=1} and bean {a=2,b=3} give {a=2,b=3}.
     */
    private fun startWXMiniProgram(cCbPayConfigRequest: CCbPayConfigRequest) {
        val extension = HashMap<String, Any>()
        cCbPayConfigRequest.extension?.also {
            if (it.isNotEmpty()) {
                extension.putAll(it)
            }
        }
        payTypeBean?.extension?.also {
            if (it.isNotEmpty()) {
                extension.putAll(it)
            }
        }
        cCbPayConfigRequest.extension = extension
        // These fields are blanked before the request is serialized to JSON under the
        // "preOrderInfo" key for the mini program module.
        cCbPayConfigRequest.actionOrigin = ""
        cCbPayConfigRequest.currentSdkOS = ""
        cCbPayConfigRequest.action = ""
        cCbPayConfigRequest.token = ""
        cCbPayConfigRequest.ticket = ""
        cCbPayConfigRequest.version = ""

        val preOrderString = JsonUtils.toJson(cCbPayConfigRequest)
        val bundle = Bundle().apply {
            putString("preOrderInfo", preOrderString)
        }
        // Passes the current activity and listener values, so setters called afterwards do not
        // change this payment.
        loadPayModel(activity, PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode, bundle, aggregateListener)


    }

    /**
     * True only when a PayTypeBean is set and its userName is non-empty; this alone selects the
     * mini program path in startPay.
     */
    private fun isHaveUserName(): Boolean =
        if (payTypeBean != null && !payTypeBean!!.userName.isNullOrEmpty()) true else false


    @SuppressLint("CheckResult")
    fun startPay() {
        if (aggregateDataBean == null) {
            return
        }
        val cCbPayConfigRequest = ConfirmPayHelper.buildCCbPayConfigRequest(getActivity(), aggregateDataBean!!)
        if (isHaveUserName()) {
            //微信小程序支付
            startWXMiniProgram(cCbPayConfigRequest)
            return
        }
        // The dialog goes to PayObserver together with this manager, and PayObserver receives the
        // config response on the main thread.
        val loading = PayLoading(getActivity())
        loading.showLoading(false)
        HelloAllPayNetClient
            .create(PayComponetService::class.java)
            .requestPayConfig(cCbPayConfigRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PayObserver(loading, this))

    }

    fun setAgentAreaListener(agentAreaListener: AgentArearCallBackListener?) {
        this.agentAreaListener = agentAreaListener
    }

    private var agentAreaListener: AgentArearCallBackListener? = null

    fun getAgentAreaListener() = agentAreaListener

    fun setAggregateData(aggregateDataBean: AggregateData?) {
        this.aggregateDataBean = aggregateDataBean
    }



}
