/*
 * Carries an optional PayWithSignHandler; the companion flag is a constant true.
 */
package com.cytavel.allpay.init

class PaySwitchConfig {
    var payWithSignHandler: PayWithSignHandler? = null

    companion object {
        const val enabled = true
    }
}
