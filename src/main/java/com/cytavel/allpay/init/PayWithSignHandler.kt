/*
 * Callback contract for signing: a session id, asynchronous verification reporting a Boolean, and
 * four integer sign readings.
 */
package com.cytavel.allpay.init

interface PayWithSignHandler {
    fun getSessionId(): String

    fun verifySign(signId: String, callback: (Boolean) -> Unit)

    fun getSignResult(): Int

    fun getSignState(): Int

    fun getSignCode(): Int

    fun getSignStatus(): Int
}
