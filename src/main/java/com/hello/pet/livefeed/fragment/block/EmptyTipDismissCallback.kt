/*
 * Dismiss handler for the empty tip; invoking it has no effect.
 */
package com.hello.pet.livefeed.fragment.block

internal object EmptyTipDismissCallback : () -> Unit {
    override fun invoke() {
    }
}
