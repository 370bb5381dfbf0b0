/*
 * Receives a pay-status broadcast and passes its status, code and message to an optional callback.
 */
package com.cytavel.evehicle.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PayStatusReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_PAY_STATUS = "action_pay_status"
        const val EXTRA_PAY_STATUS = "extra_pay_status"
        const val EXTRA_PAY_CODE = "extra_pay_code"
        const val EXTRA_PAY_MSG = "extra_pay_msg"
    }

    /**
     * 支付结果回调
     * */
    var callback: ((Boolean, Int, String?) -> Unit)? = null

    override fun onReceive(context: Context, intent: Intent) {
        val status = intent.getBooleanExtra(EXTRA_PAY_STATUS, false)
        // Missing extras fall back to false and -1001, and the message may be null; if callback is
        // unset, the broadcast is dropped.
        val payCode = intent.getIntExtra(EXTRA_PAY_CODE, -1001)
        val payMsg = intent.getStringExtra(EXTRA_PAY_MSG)
        callback?.invoke(status, payCode, payMsg)
    }
}
