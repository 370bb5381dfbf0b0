/*
 * Base for the signing channels: callers set channel, signParams and listener, then call start(),
 * which runs sign() only when canStart() returns true.
 */
package com.cytavel.allpay.sign.module

import com.cytavel.allpay.sign.OnSignResultListener

abstract class BaseSignModule {

    var channel: String = ""
    var signParams: String = ""
    var listener: OnSignResultListener? = null

    open fun onDestroy() {
    }

    fun start() {
        if (!canStart()) {
            return
        }
        sign()
    }

    open fun canStart(): Boolean {
        return true
    }

    abstract fun sign()
}
