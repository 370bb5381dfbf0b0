/*
 * Click handler for the empty tip; it takes no action on the clicked view.
 */
package com.hello.pet.livefeed.fragment.block

import android.view.View

internal object EmptyTipClickCallback : (View) -> Unit {
    override fun invoke(it: View) {
    }
}
