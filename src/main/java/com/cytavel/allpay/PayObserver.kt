package com.cytavel.allpay

import android.os.Bundle
import com.cytavel.allpay.paycomponent.dialog.PayLoading
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.ubt.HBAllPayManagerTrack
import com.cytavel.networking.http.core.callback.ApiObserver

/**
 * Takes the server's confirm-pay answer for a HBAllPayManagerKt: closes the loading, hands the
 * answer to the agent-area listener, then pays it through the answer's channel module. A failed
 * request goes to the aggregate listener with the server's code (not logged in: -1002).
 */
internal class PayObserver(
    private val loading: PayLoading,
    private val manager: HBAllPayManagerKt
) : ApiObserver<ComponentData>() {

    override fun onApiSuccess(data: ComponentData?) {
        super.onApiSuccess(data)
        loading.dismissLoading()
        if (data == null) {
            fail(-1001, "支付失败")
            return
        }
        manager.getAgentAreaListener()?.onConfirmPay(data)
        val channel = if (data.channel.isNullOrEmpty()) manager.getAggregateData()?.channel ?: "" else data.channel
        val bundle = Bundle().apply {
            putSerializable("preOrderInfo", data)
        }
        manager.loadPayModel(manager.getActivity(), channel, bundle, manager.getAggregateListener())
    }

    override fun onApiFailed(code: Int, msg: String?) {
        super.onApiFailed(code, msg)
        loading.dismissLoading()
        fail(code, msg ?: "")
    }

    override fun notLoginOrTokenInvalid() {
        super.notLoginOrTokenInvalid()
        loading.dismissLoading()
        fail(-1002, "用户未登录")
    }

    private fun fail(code: Int, msg: String) {
        HBAllPayManagerTrack.traceConfirmPayFail(code.toString(), msg, manager.getAggregateData())
        manager.getAggregateListener()?.onFail(code, msg)
    }
}
