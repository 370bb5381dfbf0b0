package com.cytavel.allpay.init

/**
 * Shows the pay component's messages.
 */
interface IToastMsgListener {
    fun showToast(msg: String)
}
